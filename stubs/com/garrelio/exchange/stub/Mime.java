/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: a simple RFC 822 text for t:MimeContent, and reading Subject, body and headers back from one.
 */
package com.garrelio.exchange.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/** MIME content: built from an item as one UTF-8 text part; read back as t:Subject (encoded words decoded), a text t:Body and t:InternetMessageHeaders. */
final class Mime
{

	private static final Pattern WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");

	private Mime()
	{
	}

	/** Puts a t:MimeContent built from the item element first into el. */
	static void prepend(Element el, Element item)
	{
		Element mime = Dom.create(el.getOwnerDocument(), "t:MimeContent");
		mime.setAttribute("CharacterSet", "UTF-8");
		mime.setTextContent(Base64.getEncoder().encodeToString(build(item).getBytes(StandardCharsets.UTF_8)));
		el.insertBefore(mime, el.getFirstChild());
	}

	/** Gives a delivered message the headers of its MIME text as t:InternetMessageHeaders. */
	static void headers(Element item)
	{
		Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		split(build(item), headers);
		headers(item, headers);
	}

	private static void headers(Element item, Map<String, String> headers)
	{
		Element list = Dom.create(item.getOwnerDocument(), "t:InternetMessageHeaders");
		headers.forEach((n, v) -> Dom.add(list, "t:InternetMessageHeader", v).setAttribute("HeaderName", n));
		Fields.setChild(item, list);
	}

	/** The MIME text of an item element. */
	private static String build(Element item)
	{
		// Only the recipients, subject, Message-ID, date and body go into the MIME text.
		// Attachments are left out, while Exchange adds them as further MIME parts.
		StringBuilder sb = new StringBuilder();
		header(sb, "From", addresses(Dom.child(item, "t:From") != null ? Dom.child(item, "t:From")
			: Dom.child(item, "t:Sender")));
		header(sb, "To", addresses(Dom.child(item, "t:ToRecipients")));
		header(sb, "Cc", addresses(Dom.child(item, "t:CcRecipients")));
		header(sb, "Subject", encode(Dom.childText(item, "t:Subject")));
		header(sb, "Message-ID", Dom.childText(item, "t:InternetMessageId"));
		Long sent = Restrictions.instant(Dom.childText(item, "t:DateTimeSent"));
		if(sent != null)
		{
			SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			header(sb, "Date", f.format(new Date(sent)));
		}
		Element body = Dom.child(item, "t:Body");
		boolean html = body != null && "HTML".equalsIgnoreCase(body.getAttribute("BodyType"));
		sb.append("MIME-Version: 1.0\r\n");
		sb.append("Content-Type: text/").append(html ? "html" : "plain").append("; charset=\"utf-8\"\r\n");
		sb.append("Content-Transfer-Encoding: 8bit\r\n\r\n");
		if(body != null)
			sb.append(body.getTextContent().replace("\r\n", "\n").replace("\n", "\r\n"));
		return sb.toString();
	}

	private static void header(StringBuilder sb, String name, String value)
	{
		if(value != null && !value.isEmpty())
			sb.append(name).append(": ").append(value).append("\r\n");
	}

	private static String addresses(Element el)
	{
		if(el == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for(Element mb : Dom.children(el))
		{
			Element box = Dom.is(mb, "t:Mailbox") ? mb : Dom.child(mb, "t:Mailbox");
			if(box == null)
				continue;
			String name = Dom.childText(box, "t:Name");
			String email = Dom.childText(box, "t:EmailAddress");
			if(sb.length() > 0)
				sb.append(", ");
			sb.append(name == null || name.isEmpty() ? email : "\"" + encode(name) + "\" <" + email + ">");
		}
		return sb.toString();
	}

	private static String encode(String s)
	{
		if(s == null || s.chars().allMatch(c -> c >= 32 && c < 127))
			return s;
		return "=?utf-8?B?" + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)) + "?=";
	}

	/**
	 *	Sets t:Subject, t:Body and t:InternetMessageHeaders of an item element from a t:MimeContent element (if
	 *	any), and drops the latter. The bytes are read as MIME reads them: each part by its own transfer encoding
	 *	and charset, whatever CharacterSet the element names.
	 */
	static void apply(Element item, Element mimeContent)
	{
		// Only the subject, text body and header list are taken from the MIME content. Exchange
		// also fills From, the recipients and the attachments from it.
		if(mimeContent == null)
			return;
		String text = new String(Base64.getMimeDecoder().decode(mimeContent.getTextContent().trim()), StandardCharsets.ISO_8859_1);
		Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		String body = split(text, headers);
		headers(item, headers);
		String subject = headers.get("subject");
		if(subject != null)
			Fields.setChild(item, "Subject", decodeWords(subject));
		String[] part = textPart(headers, body);
		if(part != null)
		{
			Element b = Dom.create(item.getOwnerDocument(), "t:Body");
			b.setAttribute("BodyType", part[0].equals("text/html") ? "HTML" : "Text");
			b.setTextContent(part[1]);
			Fields.setChild(item, b);
		}
		Dom.remove(Dom.child(item, "t:MimeContent"));
	}

	/** Splits headers (unfolded) from the body; lines end in \n. */
	private static String split(String text, Map<String, String> headers)
	{
		text = text.replace("\r\n", "\n");
		int end = text.indexOf("\n\n");
		String head = end < 0 ? text : text.substring(0, end);
		String body = end < 0 ? "" : text.substring(end + 2);
		String name = null;
		for(String line : head.split("\n"))
		{
			if(!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && name != null)
				headers.put(name, headers.get(name) + " " + line.trim());
			else if(line.indexOf(':') > 0)
			{
				name = line.substring(0, line.indexOf(':')).trim();
				headers.put(name, line.substring(line.indexOf(':') + 1).trim());
			}
		}
		return body;
	}

	private static String param(String header, String name)
	{
		Matcher m = Pattern.compile(";\\s*" + name + "=\"?([^\";]*)\"?", Pattern.CASE_INSENSITIVE).matcher(header);
		return m.find() ? m.group(1) : null;
	}

	/**
	 *	The decoded body of a text part as {content type, text}: of a multipart, its first text part (the last of
	 *	an alternative); null when there is none.
	 */
	private static String[] textPart(Map<String, String> headers, String body)
	{
		String type = headers.getOrDefault("content-type", "text/plain");
		String mime = type.split(";")[0].trim().toLowerCase(Locale.ROOT);
		String boundary = param(type, "boundary");
		if(mime.startsWith("multipart/") && boundary != null)
		{
			String[] found = null;
			String[] parts = body.split("(?m)^--" + Pattern.quote(boundary));
			for(int i = 1; i < parts.length && !parts[i].startsWith("--"); i++)
			{
				Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				String[] p = textPart(h, split(parts[i].substring(parts[i].indexOf('\n') + 1).replaceFirst("\n$", ""), h));
				if(p != null && (found == null || mime.equals("multipart/alternative")))
					found = p;
			}
			return found;
		}
		if(!mime.startsWith("text/"))
			return null;
		String cs = param(type, "charset");
		String encoding = headers.getOrDefault("content-transfer-encoding", "").trim();
		byte[] bytes = encoding.equalsIgnoreCase("base64") ? Base64.getMimeDecoder().decode(body.trim())
			: encoding.equalsIgnoreCase("quoted-printable") ? quoted(body) : body.getBytes(StandardCharsets.ISO_8859_1);
		// A text part with no charset is read as UTF-8, while MIME's default is US-ASCII. The two
		// agree on ASCII bytes.
		return new String[] { mime, new String(bytes, cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs)) };
	}

	/** The bytes of quoted-printable text (soft line breaks dropped, =XX decoded). */
	private static byte[] quoted(String s)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		s = s.replaceAll("=[ \t]*\n", "");
		for(int i = 0; i < s.length(); i++)
		{
			int high = s.charAt(i) == '=' && i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
			int low = high < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
			out.write(low < 0 ? s.charAt(i) : high * 16 + low);
			i += low < 0 ? 0 : 2;
		}
		return out.toByteArray();
	}

	/** Decodes RFC 2047 encoded words (B and Q). */
	private static String decodeWords(String s)
	{
		Matcher m = WORD.matcher(s.replaceAll("\\?=\\s+=\\?", "?==?"));
		StringBuffer sb = new StringBuffer();
		while(m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(m.group(2).equalsIgnoreCase("B") ? Base64.getDecoder()
				.decode(m.group(3)) : quoted(m.group(3).replace('_', ' ')), Charset.forName(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}

}
