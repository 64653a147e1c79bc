/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: id conversion (ConvertId) and impersonation (the ExchangeImpersonation SOAP header).
 */
package com.garrelio.exchange.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.w3c.dom.Element;

/** ConvertId (EwsId, EwsLegacyId, EntryId, HexEntryId of a {@link Mailbox} key; public-folder forms take own ids) and impersonation. */
final class IdOperations
{

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private IdOperations()
	{
	}

	/** ConvertId: one response message per source id, each with an m:AlternateId in the destination format. */
	static void convertId(Call call)
	{
		String destination = call.request.getAttribute("DestinationFormat");
		for(Element source : Dom.children(call.required(call.request, "m:SourceIds")))
			call.message(msg -> msg.appendChild(convert(call, source, destination)));
	}

	private static Element convert(Call call, Element source, String destination)
	{
		String format = source.getAttribute("Format");
		Element out = Dom.create(call.doc, "m:AlternateId");
		out.setAttribute("Format", destination);
		if(Dom.is(source, "t:AlternateId"))
		{
			out.setAttributeNS(XSI, "xsi:type", "t:AlternateIdType");
			String key = key(format, source.getAttribute("Id"));
			String smtp = Dom.attr(source, "Mailbox") == null ? Mailbox.smtpOfKey(key) : source.getAttribute("Mailbox");
			find(call, smtp, key);
			out.setAttribute("Id", encode(destination, key));
			out.setAttribute("Mailbox", smtp);
		}
		else if(Dom.is(source, "t:AlternatePublicFolderId") || Dom.is(source, "t:AlternatePublicFolderItemId"))
		{
			boolean item = Dom.is(source, "t:AlternatePublicFolderItemId");
			out.setAttributeNS(XSI, "xsi:type", item ? "t:AlternatePublicFolderItemIdType" : "t:AlternatePublicFolderIdType");
			String folderKey = key(format, source.getAttribute("FolderId"));
			if(Mailbox.kindOfKey(folderKey) != 'F')
				throw Call.error("ErrorInvalidIdMalformed", "The FolderId is not a folder id.");
			Mailbox.Folder folder = (Mailbox.Folder) find(call, Mailbox.smtpOfKey(folderKey), folderKey);
			out.setAttribute("FolderId", encode(destination, folderKey));
			if(item)
			{
				String itemKey = key(format, source.getAttribute("ItemId"));
				Object found = find(call, Mailbox.smtpOfKey(itemKey), itemKey);
				if(!(found instanceof Mailbox.Item) || ((Mailbox.Item) found).folder != folder)
					throw Call.error("ErrorItemNotFound", "The specified object was not found in the store.");
				out.setAttribute("ItemId", encode(destination, itemKey));
			}
		}
		else
			throw Call.invalid("An AlternateId, AlternatePublicFolderId or AlternatePublicFolderItemId was expected instead of "
				+ source.getLocalName() + ".");
		return out;
	}

	/** The key of an id in a format; an id that is not one of this server's gives ErrorInvalidIdMalformed. */
	private static String key(String format, String id)
	{
		String key = null;
		try
		{
			// Here an EntryId is the Base64, and a HexEntryId the hex, of the key's UTF-8 text,
			// not of a MAPI entry ID as in Exchange.
			key = supported(format).startsWith("Ews") ? Mailbox.keyOf(id) : new String(format.equals("EntryId")
				? Base64.getDecoder().decode(id.trim()) : new BigInteger(id.trim(), 16).toByteArray(), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
		}
		if(key == null || !key.equals(Mailbox.keyOf(Mailbox.ewsId(key))))
			throw Call.error("ErrorInvalidIdMalformed", "Id is malformed.");
		return key;
	}

	static String encode(String format, String key)
	{
		if(supported(format).startsWith("Ews"))
			return Mailbox.ewsId(key);
		if(format.equals("EntryId"))
			return Mailbox.entryId(key);
		StringBuilder hex = new StringBuilder();
		for(byte b : key.getBytes(StandardCharsets.UTF_8))
			hex.append(String.format("%02X", b));
		return hex.toString();
	}

	private static String supported(String format)
	{
		// Only these four formats convert here; EWS also converts OwaId and StoreId, which here
		// give ErrorInvalidRequest.
		if(!format.matches("Ews(Legacy)?Id|(Hex)?EntryId"))
			throw Call.error("ErrorInvalidRequest", "The stand-in does not convert ids of the format " + format + ".");
		return format;
	}

	/** The folder or item of a key in the mailbox of an SMTP address, which the caller must be able to open. */
	private static Object find(Call call, String smtp, String key)
	{
		Mailbox mb = call.mailboxOf(smtp);
		Object found = Mailbox.kindOfKey(key) == 'F' ? mb.folders.get(key) : mb.items.get(key);
		if(found == null && Mailbox.kindOfKey(key) == 'F')
			throw Call.error("ErrorFolderNotFound", "The specified folder could not be found in the store.");
		if(found == null)
			throw Call.error("ErrorItemNotFound", "The specified object was not found in the store.");
		return found;
	}

	/** The mailbox a call acts on: the login user's, or the one the t:ExchangeImpersonation's t:ConnectingSID names. */
	static Mailbox acting(StandInExchange server, Mailbox login, Element header)
	{
		Element impersonation = Dom.child(header, "t:ExchangeImpersonation");
		if(impersonation == null)
			return login;
		Element sid = Dom.child(impersonation, "t:ConnectingSID");
		if(sid == null)
			throw Call.invalid("The element ConnectingSID is missing in ExchangeImpersonation.");
		if(Dom.children(sid).size() != 1)
			throw Call.invalid("ConnectingSID must hold exactly one of PrincipalName, SID and PrimarySmtpAddress.");
		String principal = Dom.childText(sid, "t:PrincipalName");
		String sidText = Dom.childText(sid, "t:SID");
		String smtp = Dom.childText(sid, "t:PrimarySmtpAddress");
		Mailbox target = null;
		if(principal != null)
		{
			target = server.mailboxByLogin(principal);
			if(target == null)
				target = server.mailboxBySmtp(principal);
		}
		else if(sidText != null)
		{
			for(int i = 0; i < server.users.size() && target == null; i++)
				if(sid(i).equalsIgnoreCase(sidText))
					target = server.users.get(i);
		}
		else if(smtp != null)
			target = server.mailboxBySmtp(smtp);
		else
			throw Call.fault("ErrorImpersonationFailed", "ConnectingSID names no user.");
		if(target != login && !server.impersonators.contains(login))
			throw Call.fault("ErrorImpersonateUserDenied",
				"The account does not have permission to impersonate the requested user.");
		if(target == null)
			throw Call.fault("ErrorImpersonationFailed", "Impersonation failed: the user cannot be found.");
		return target;
	}

	/** The SID of the user at an index of the user list: S-1-5-21-1000-1000-1000-(1001 + index). */
	static String sid(int index)
	{
		return "S-1-5-21-1000-1000-1000-" + (1001 + index);
	}

}
