/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: a simple RFC 822 text for t:MimeContent, and reading Subject and body back from one.
 */
package com.garrelio.exchange.stub;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/** MIME content: built from an item as one UTF-8 text part; read back as t:Subject (B-encoded words decoded) and a text t:Body. */
final class Mime
{

	private static final Pattern WORD = Pattern.compile("=\\?([^?]+)\\?[Bb]\\?([^?]*)\\?=");

	private Mime()
	{
	}

	/** Puts a t:MimeContent built from the item element first into el. */
	static void prepend(Element el, Element item)
	{
		Element mime = Dom.create(el.getOwnerDocument(), "t:MimeContent");
		mime.setAttribute("CharacterSet", "UTF-8");
		mime.setTextContent(build(item));
		el.insertBefore(mime, el.getFirstChild());
	}

	/** The base64 MIME content of an item element. */
	private static String build(Element item)
	{
		StringBuilder sb = new StringBuilder();
		header(sb, "From", addresses(Dom.child(item, "t:From") != null ? Dom.child(item, "t:From")
			: Dom.child(item, "t:Sender")));
		header(sb, "To", addresses(Dom.child(item, "t:ToRecipients")));
		header(sb, "Cc", addresses(Dom.child(item, "t:CcRecipients")));
		header(sb, "Subject", encode(Dom.childText(item, "t:Subject")));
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
		return Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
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

	/** Sets t:Subject and t:Body of an item element from a t:MimeContent element (if any), and drops the latter. */
	static void apply(Element item, Element mimeContent)
	{
		if(mimeContent == null)
			return;
		String cs = mimeContent.getAttribute("CharacterSet");
		Charset charset = cs.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(cs);
		String text = new String(Base64.getMimeDecoder().decode(mimeContent.getTextContent().trim()), charset);
		Map<String, String> headers = new HashMap<>();
		String body = split(text, headers);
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

	/** Splits headers (unfolded, names lower-cased) from the body. */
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
				name = line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.ROOT);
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

	/** The body of a single text part (8bit or base64) as {content type, text}, or null. */
	private static String[] textPart(Map<String, String> headers, String body)
	{
		String type = headers.getOrDefault("content-type", "text/plain");
		String mime = type.split(";")[0].trim().toLowerCase(Locale.ROOT);
		if(!mime.startsWith("text/"))
			return null;
		String cs = param(type, "charset");
		if("base64".equalsIgnoreCase(headers.get("content-transfer-encoding")))
			body = new String(Base64.getMimeDecoder().decode(body.trim()), cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs));
		return new String[] { mime, body };
	}

	/** Decodes RFC 2047 B-encoded words. */
	private static String decodeWords(String s)
	{
		Matcher m = WORD.matcher(s.replaceAll("\\?=\\s+=\\?", "?==?"));
		StringBuffer sb = new StringBuffer();
		while(m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Base64.getDecoder().decode(m.group(2)),
				Charset.forName(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}

}
