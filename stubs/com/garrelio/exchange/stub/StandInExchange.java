/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the HTTP server, Basic authentication, the SOAP envelope and the dispatch of operations.
 */
package com.garrelio.exchange.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** A stand-in for an Exchange server: an EWS endpoint on 127.0.0.1 serving the library's operations on in-memory mailboxes. */
public final class StandInExchange
{

	private static final Map<String, Consumer<Call>> OPERATIONS = new HashMap<>();

	static
	{
		OPERATIONS.put("GetFolder", FolderOperations::getFolder);
		OPERATIONS.put("FindFolder", FolderOperations::findFolder);
		OPERATIONS.put("CreateFolder", FolderOperations::createFolder);
		OPERATIONS.put("UpdateFolder", FolderOperations::updateFolder);
		OPERATIONS.put("DeleteFolder", FolderOperations::deleteFolder);
		OPERATIONS.put("MoveFolder", c -> FolderOperations.moveOrCopy(c, false));
		OPERATIONS.put("CopyFolder", c -> FolderOperations.moveOrCopy(c, true));
		OPERATIONS.put("CreateItem", ItemOperations::createItem);
		OPERATIONS.put("GetItem", ItemOperations::getItem);
		OPERATIONS.put("FindItem", ItemOperations::findItem);
		OPERATIONS.put("UpdateItem", ItemOperations::updateItem);
		OPERATIONS.put("DeleteItem", ItemOperations::deleteItem);
		OPERATIONS.put("MoveItem", c -> ItemOperations.moveOrCopy(c, false));
		OPERATIONS.put("CopyItem", c -> ItemOperations.moveOrCopy(c, true));
		OPERATIONS.put("SendItem", MailOperations::sendItem);
		OPERATIONS.put("ExpandDL", MailOperations::expandDL);
		OPERATIONS.put("CreateAttachment", AttachmentOperations::createAttachment);
		OPERATIONS.put("GetAttachment", AttachmentOperations::getAttachment);
		OPERATIONS.put("DeleteAttachment", AttachmentOperations::deleteAttachment);
		OPERATIONS.put("ConvertId", IdOperations::convertId);
		OPERATIONS.put("GetUserAvailabilityRequest", AvailabilityOperations::getUserAvailability);
		OPERATIONS.put("ResolveNames", AvailabilityOperations::resolveNames);
		OPERATIONS.put("GetUserOofSettingsRequest", AvailabilityOperations::getUserOofSettings);
		OPERATIONS.put("SetUserOofSettingsRequest", AvailabilityOperations::setUserOofSettings);
		OPERATIONS.put("Subscribe", NotificationOperations::subscribe);
		OPERATIONS.put("Unsubscribe", NotificationOperations::unsubscribe);
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, Mailbox> byLogin = new HashMap<>();
	private final Map<String, Mailbox> bySmtp = new HashMap<>();
	/** The users in the order given, which makes their SIDs. */
	final List<Mailbox> users = new ArrayList<>();
	/** The users given with ":impersonate". */
	final Set<Mailbox> impersonators = new HashSet<>();
	/** One lock for the whole store, held by every operation. */
	final Object lock = new Object();

	private StandInExchange(int port, String... users) throws IOException
	{
		for(String u : users)
		{
			boolean impersonate = u.endsWith(":impersonate") && u.split(":", -1).length > 3;
			if(impersonate)
				u = u.substring(0, u.length() - ":impersonate".length());
			int first = u.indexOf(':');
			int last = u.lastIndexOf(':');
			if(first <= 0 || last <= first)
				throw new IllegalArgumentException("A user is name:password:smtpAddress, not " + u);
			Mailbox mb = new Mailbox(u.substring(0, first), u.substring(first + 1, last), u.substring(last + 1));
			byLogin.put(mb.user.toLowerCase(), mb);
			bySmtp.put(mb.smtp.toLowerCase(), mb);
			this.users.add(mb);
			if(impersonate)
				impersonators.add(mb);
		}
		executor = Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, "stand-in-exchange");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/EWS/Exchange.asmx", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	/**
	 *	Starts a stand-in server on a port of 127.0.0.1 (0 for a free one) with users "name:password:smtpAddress",
	 *	":impersonate" added for one that may impersonate others; each gets a mailbox with the well-known folders.
	 */
	public static StandInExchange start(int port, String... users) throws IOException
	{
		return new StandInExchange(port, users);
	}

	/** The EWS URL, http://127.0.0.1:PORT/EWS/Exchange.asmx. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/EWS/Exchange.asmx";
	}

	/** Stops the server. */
	public void stop()
	{
		http.stop(0);
		executor.shutdownNow();
	}

	/** Runs a stand-in server until the process is killed; the arguments are the port, then the users. */
	public static void main(String[] args) throws Exception
	{
		if(args.length < 2)
		{
			System.err.println("usage: StandInExchange PORT NAME:PASSWORD:SMTP[:impersonate]...");
			System.exit(2);
		}
		String[] users = new String[args.length - 1];
		System.arraycopy(args, 1, users, 0, users.length);
		StandInExchange server = start(Integer.parseInt(args[0]), users);
		System.out.println(server.getUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	Mailbox mailboxBySmtp(String smtp)
	{
		return smtp == null ? null : bySmtp.get(smtp.trim().toLowerCase());
	}

	Mailbox mailboxByLogin(String name)
	{
		return name == null ? null : byLogin.get(name.trim().toLowerCase());
	}

	private Mailbox authenticate(String header)
	{
		if(header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String pair;
		try
		{
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
		int colon = pair.indexOf(':');
		if(colon < 0)
			return null;
		String name = pair.substring(0, colon).toLowerCase();
		Mailbox mb = byLogin.containsKey(name) ? byLogin.get(name) : bySmtp.get(name);
		return mb != null && mb.password.equals(pair.substring(colon + 1)) ? mb : null;
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			Mailbox mb = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
			if(mb == null)
			{
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stand-in\"");
				send(ex, 401, null);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			try
			{
				send(ex, 200, serve(mb, body));
			}
			catch(Call.EwsError f)
			{
				send(ex, 500, fault("s:Client", f.code, f.getMessage()));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			send(ex, 500, fault("s:Server", "ErrorInternalServerError", String.valueOf(e)));
		}
		finally
		{
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for(int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException
	{
		if(body == null)
		{
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try(OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	/** A new response envelope; returns its s:Body. */
	static Element envelope(Document doc)
	{
		doc.setXmlStandalone(true);
		Element env = Dom.create(doc, "s:Envelope");
		env.setAttributeNS(Dom.XMLNS, "xmlns:s", Dom.SOAP);
		env.setAttributeNS(Dom.XMLNS, "xmlns:m", Dom.M);
		env.setAttributeNS(Dom.XMLNS, "xmlns:t", Dom.T);
		doc.appendChild(env);
		Element version = Dom.add(Dom.add(env, "s:Header"), "t:ServerVersionInfo");
		// The version info is fixed at 14.1 (Exchange2010_SP1) in every response, whatever version
		// the request asks for, whereas a real Exchange server reports its own build.
		version.setAttribute("MajorVersion", "14");
		version.setAttribute("MinorVersion", "1");
		version.setAttribute("Version", "Exchange2010_SP1");
		return Dom.add(env, "s:Body");
	}

	private byte[] serve(Mailbox mb, byte[] body)
	{
		Document req;
		try
		{
			req = Dom.parse(new ByteArrayInputStream(body));
		}
		catch(Exception e)
		{
			throw Call.invalid("The request is not well-formed XML: " + e.getMessage());
		}
		Element env = req.getDocumentElement();
		Element soapBody = Dom.is(env, "s:Envelope") ? Dom.child(env, "s:Body") : null;
		Element op = Dom.firstChild(soapBody);
		if(op == null || !Dom.M.equals(op.getNamespaceURI()))
			throw Call.invalid("The request is not a SOAP envelope holding an EWS operation.");
		Consumer<Call> handler = OPERATIONS.get(op.getLocalName());
		// Only the operation names in OPERATIONS are served; any other EWS operation a real
		// Exchange server supports, such as SyncFolderItems or GetEvents, gets an
		// ErrorInvalidRequest fault here.
		if(handler == null)
			throw Call.fault("ErrorInvalidRequest", "The operation " + op.getLocalName() + " is not served by this stand-in.");
		mb = IdOperations.acting(this, mb, Dom.child(env, "s:Header"));
		Document doc = Dom.newDocument();
		Element response = Dom.add(envelope(doc), "m:" + op.getLocalName() + "Response");
		Call call = new Call(this, mb, op, Dom.add(response, "m:ResponseMessages"));
		// Every operation runs under the one store lock, so requests are handled strictly one at a
		// time, unlike a real Exchange server, which processes requests concurrently.
		synchronized(lock)
		{
			handler.accept(call);
		}
		return Dom.write(doc);
	}

	private static byte[] fault(String faultCode, String code, String text)
	{
		Document doc = Dom.newDocument();
		Element fault = Dom.add(envelope(doc), "s:Fault");
		fault.appendChild(doc.createElementNS(null, "faultcode")).setTextContent(faultCode);
		fault.appendChild(doc.createElementNS(null, "faultstring")).setTextContent(text);
		Element detail = (Element) fault.appendChild(doc.createElementNS(null, "detail"));
		for(String[] p : new String[][] { { "e:ResponseCode", code }, { "e:Message", text } })
		{
			Element e = (Element) detail.appendChild(doc.createElementNS(Dom.ERRORS, p[0]));
			e.setAttributeNS(Dom.XMLNS, "xmlns:e", Dom.ERRORS);
			e.setTextContent(p[1]);
		}
		return Dom.write(doc);
	}

}
