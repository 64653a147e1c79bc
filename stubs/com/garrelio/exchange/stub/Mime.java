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

/**
 *	MIME content. Built from an item: From, To, Cc, Subject, Date, then one text/plain or
 *	text/html part in UTF-8 (8bit). Read back: Subject (RFC 2047 words decoded) and the first
 *	text part (base64 or quoted-printable decoded, multipart followed), which become the item's
 *	t:Subject and t:Body.
 */
final class Mime
{

	private static final Pattern WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");

	private Mime()
	{
	}

	/** The base64 MIME content of an item element. */
	static String build(Element item)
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

	/** Sets t:Subject and t:Body of an item element from a t:MimeContent element, and drops the latter. */
	static void apply(Element item, Element mimeContent)
	{
		String cs = mimeContent.getAttribute("CharacterSet");
		Charset charset = cs.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(cs);
		String text;
		try
		{
			text = new String(Base64.getMimeDecoder().decode(mimeContent.getTextContent().trim()), charset);
		}
		catch(IllegalArgumentException e)
		{
			throw Call.error("ErrorCorruptData", "The MIME content is not base64.");
		}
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
		Element old = Dom.child(item, "t:MimeContent");
		if(old != null)
			item.removeChild(old);
	}

	/** Splits headers (unfolded, names lower-cased) from the body. */
	private static String split(String text, Map<String, String> headers)
	{
		text = text.replace("\r\n", "\n");
		int end = text.startsWith("\n") ? 0 : text.indexOf("\n\n");
		String head = end < 0 ? text : text.substring(0, end);
		String body = end < 0 ? "" : text.substring(end + (end == 0 ? 1 : 2));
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

	/** The first text part as {content type, text}, or null. */
	private static String[] textPart(Map<String, String> headers, String body)
	{
		String type = headers.containsKey("content-type") ? headers.get("content-type") : "text/plain";
		String mime = type.split(";")[0].trim().toLowerCase(Locale.ROOT);
		if(mime.startsWith("multipart/"))
		{
			String boundary = param(type, "boundary");
			if(boundary == null)
				return null;
			String[] parts = body.split("(^|\n)--" + Pattern.quote(boundary));
			for(int i = 1; i < parts.length; i++)
			{
				if(parts[i].startsWith("--"))
					break;
				Map<String, String> h = new HashMap<>();
				String b = split(parts[i].startsWith("\n") ? parts[i].substring(1) : parts[i], h);
				String[] found = textPart(h, b);
				if(found != null)
					return found;
			}
			return null;
		}
		if(!mime.startsWith("text/"))
			return null;
		String cs = param(type, "charset");
		Charset charset = cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
		String encoding = headers.containsKey("content-transfer-encoding")
			? headers.get("content-transfer-encoding").toLowerCase(Locale.ROOT) : "";
		if(encoding.equals("base64"))
			body = new String(Base64.getMimeDecoder().decode(body.trim()), charset);
		else if(encoding.equals("quoted-printable"))
			body = new String(quotedPrintable(body.replaceAll("=\n", "")), charset);
		return new String[] { mime, body };
	}

	private static byte[] quotedPrintable(String s)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		for(int i = 0; i < bytes.length; i++)
		{
			int hex = bytes[i] == '=' && i + 2 < bytes.length
				? Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16) : -1;
			if(hex >= 0 && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0)
			{
				out.write(hex);
				i += 2;
			}
			else
				out.write(bytes[i]);
		}
		return out.toByteArray();
	}

	/** Decodes RFC 2047 encoded words. */
	private static String decodeWords(String s)
	{
		s = s.replaceAll("\\?=\\s+=\\?", "?==?");
		Matcher m = WORD.matcher(s);
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			Charset cs = Charset.forName(m.group(1));
			byte[] bytes = m.group(2).equalsIgnoreCase("B") ? Base64.getDecoder().decode(m.group(3))
				: quotedPrintable(m.group(3).replace('_', ' '));
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(bytes, cs)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

}
