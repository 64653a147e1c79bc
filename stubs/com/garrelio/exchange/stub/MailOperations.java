/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: mail: sending (CreateItem, SendItem), replies and forwards, delivery, ExpandDL.
 */
package com.garrelio.exchange.stub;

import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;
import com.garrelio.exchange.stub.Mailbox.Item;

/** Mail: a sent message goes, without Bcc and unread, into the Inbox of each recipient user here. */
final class MailOperations
{

	private MailOperations()
	{
	}

	/** CreateItem of a t:Message to send, or of a reply or forward; false for other elements. */
	static boolean create(Call call, Element msg, Element def, String disposition, Element saved)
	{
		String name = def.getLocalName();
		boolean response = name.matches("ReplyToItem|ReplyAllToItem|ForwardItem");
		if(!Dom.T.equals(def.getNamespaceURI()) || disposition.isEmpty() || !response && !(name.equals("Message")
			&& disposition.startsWith("Send")))
			return false;
		Element m = response ? respond(call, def) : Dom.copy(call.mailbox.doc, def);
		if(disposition.equals("SaveOnly"))
			ItemOperations.answer(msg, store(folder(call, saved, "drafts"), m, true));
		else
			send(call, m, disposition.equals("SendAndSaveCopy") ? folder(call, saved, "sentitems") : null);
		return true;
	}

	private static Folder folder(Call call, Element saved, String name)
	{
		return saved == null ? call.mailbox.distinguished.get(name) : call.folder(saved);
	}

	/** SendItem: sends stored messages; with SaveItemToFolder they go to the given folder or Sent Items. */
	static void sendItem(Call call)
	{
		boolean save = "true".equals(call.request.getAttribute("SaveItemToFolder"));
		Element saved = Dom.firstChild(Dom.child(call.request, "m:SavedItemFolderId"));
		for(Element id : Dom.children(call.required(call.request, "m:ItemIds")))
			call.message(msg ->
			{
				Item it = call.item(id);
				send(call, Dom.copy(call.mailbox.doc, it.element), save ? folder(call, saved, "sentitems") : null);
				it.folder.mailbox.removeItem(it);
				NotificationOperations.event("Deleted", it.key, it.folder, null, null);
			});
	}

	/** ExpandDL: the members of the caller's t:DistributionList named by ItemId or DisplayName. */
	static void expandDL(Call call)
	{
		Element box = call.required(call.request, "m:Mailbox");
		call.message(msg ->
		{
			Element id = Dom.child(box, "t:ItemId");
			String address = Dom.childText(box, "t:EmailAddress");
			// Only distribution lists stored as items of the caller's own mailbox are searched
			// here, while Exchange also expands lists from its directory.
			for(Item it : call.mailbox.items.values())
				if(Dom.is(it.element, "t:DistributionList") && (id != null ? Mailbox.ewsId(it.key).equals(id.getAttribute("Id"))
					: String.valueOf(address).equalsIgnoreCase(Dom.childText(it.element, "t:DisplayName"))))
				{
					Element expansion = Dom.add(msg, "m:DLExpansion");
					for(Element member : Dom.children(Dom.child(it.element, "t:Members"), "t:Member"))
						for(Element b : Dom.children(member, "t:Mailbox"))
							expansion.appendChild(Dom.copy(call.doc, b));
					return;
				}
			throw Call.error("ErrorNameResolutionNoResults", "No distribution list matches the mailbox.");
		});
	}

	/** The t:Message that a reply or forward makes from its t:ReferenceItemId. */
	private static Element respond(Call call, Element def)
	{
		Element orig = call.item(call.required(def, "t:ReferenceItemId").getAttribute("Id")).element;
		String kind = def.getLocalName();
		String prefix = kind.equals("ForwardItem") ? "FW: " : "RE: ";
		String subject = or(Dom.childText(orig, "t:Subject"));
		Element m = Dom.create(call.mailbox.doc, "t:Message");
		Fields.setChild(m, "ItemClass", "IPM.Note");
		Fields.setChild(m, "Subject", subject.regionMatches(true, 0, prefix, 0, 4) ? subject : prefix + subject);
		Element fresh = Dom.child(def, "t:NewBodyContent");
		// The quoted part is only a fixed separator line followed by the original body, without
		// the From, Sent, To and Subject block Exchange puts before it.
		Dom.add(m, "t:Body", or(Dom.text(fresh)) + "\r\n\r\n-----Original Message-----\r\n"
			+ or(Dom.childText(orig, "t:Body"))).setAttribute("BodyType", fresh == null ? "Text" : fresh.getAttribute("BodyType"));
		if(!kind.equals("ForwardItem"))
		{
			Element replyTo = Dom.child(orig, "t:ReplyTo");
			add(m, "t:ToRecipients", replyTo != null ? replyTo : Dom.child(orig, "t:From"), null);
			if(kind.equals("ReplyAllToItem"))
				for(String list : new String[] { "t:ToRecipients", "t:CcRecipients" })
					add(m, list, Dom.child(orig, list), call.mailbox.smtp);
		}
		String messageId = Dom.childText(orig, "t:InternetMessageId");
		if(messageId != null)
		{
			Fields.setChild(m, "InReplyTo", messageId);
			String references = Dom.childText(orig, "t:References");
			Fields.setChild(m, "References", references == null ? messageId : references + " " + messageId);
		}
		Fields.setChild(m, "ConversationIndex", index(Dom.childText(orig, "t:ConversationIndex")));
		for(Element topic : Dom.children(orig, "t:ConversationTopic"))
			Fields.setChild(m, Dom.copy(call.mailbox.doc, topic));
		List<String> order = Fields.order("Message");
		for(Element c : Dom.children(def))
			if(c.getLocalName().endsWith("Recipients"))
				add(m, "t:" + c.getLocalName(), c, null);
			else if(order.contains(c.getLocalName()))
				Fields.setChild(m, Dom.copy(call.mailbox.doc, c));
		return m;
	}

	private static String or(String text)
	{
		return text == null ? "" : text;
	}

	/** Appends the source's mailboxes, but the excepted address, to the message's list. */
	private static void add(Element m, String list, Element source, String except)
	{
		for(Element box : Dom.children(source, "t:Mailbox"))
			if(except == null || !except.equalsIgnoreCase(Dom.childText(box, "t:EmailAddress")))
			{
				Element recipients = Dom.child(m, list);
				if(recipients == null)
					Fields.setChild(m, recipients = Dom.create(m.getOwnerDocument(), list));
				recipients.appendChild(Dom.copy(m.getOwnerDocument(), box));
			}
	}

	/** A conversation index: the base's bytes and 5 more, or 22 new bytes. */
	private static String index(String base)
	{
		// A new index is 22 bytes of a random UUID's text, not the time-and-GUID header Exchange
		// writes; the 5 bytes appended for a reply are zeros, not a time-based child block.
		byte[] head = base == null ? UUID.randomUUID().toString().getBytes() : Base64.getMimeDecoder().decode(base);
		return Base64.getEncoder().encodeToString(Arrays.copyOf(head, base == null ? 22 : head.length + 5));
	}

	/** Sends a message of the caller; a copy is kept in the folder when it is not null. */
	static void send(Call call, Element m, Folder copyTo)
	{
		Mailbox me = call.mailbox;
		Set<Mailbox> targets = new LinkedHashSet<>();
		for(String list : new String[] { "t:ToRecipients", "t:CcRecipients", "t:BccRecipients" })
			for(Element box : Dom.children(Dom.child(m, list), "t:Mailbox"))
				targets.add(call.server.mailboxBySmtp(Dom.childText(box, "t:EmailAddress")));
		if(targets.isEmpty())
			throw Call.error("ErrorInvalidRecipients", "A message needs at least one recipient.");
		// Addresses owned by no mailbox here are dropped, so nothing is delivered outside this
		// server, unlike Exchange, which routes them on; they still count toward the recipient
		// check just above.
		targets.remove(null);
		Fields.setChild(m, me.recipient(m, "Sender"));
		if(Dom.child(m, "t:From") == null)
			Fields.setChild(m, me.recipient(m, "From"));
		Fields.setChild(m, "DateTimeSent", ItemOperations.now());
		String[][] defaults = { { "ItemClass", "IPM.Note" }, { "ConversationIndex", index(null) },
			{ "InternetMessageId", "<" + UUID.randomUUID() + me.smtp.substring(me.smtp.indexOf('@')) + ">" },
			{ "ConversationTopic", or(Dom.childText(m, "t:Subject")).replaceFirst("(?i)^((re|fw|fwd):\\s*)+", "") } };
		for(String[] d : defaults)
			if(Dom.child(m, "t:" + d[0]) == null)
				Fields.setChild(m, d[0], d[1]);
		for(String list : new String[] { "t:ToRecipients", "t:CcRecipients", "t:BccRecipients", "t:ReplyTo", "t:From", "t:Sender" })
			for(Element box : Dom.children(Dom.child(m, list), "t:Mailbox"))
				resolve(call, box);
		if(copyTo != null)
			store(copyTo, m, true);
		for(Mailbox to : targets)
		{
			Element copy = (Element) m.cloneNode(true);
			Dom.remove(Dom.child(copy, "t:BccRecipients"));
			Fields.setChild(copy, to.recipient(copy, "ReceivedBy"));
			Fields.setChild(copy, to.recipient(copy, "ReceivedRepresenting"));
			Mime.headers(copy);
			store(to.distinguished.get("inbox"), copy, false);
		}
	}

	/** Resolves a recipient's t:Mailbox: a user here to its own mailbox, another address to an SMTP one-off. */
	private static void resolve(Call call, Element box)
	{
		Mailbox user = call.server.mailboxBySmtp(Dom.childText(box, "t:EmailAddress"));
		if(user != null)
		{
			box.getParentNode().replaceChild(Dom.child(user.recipient(box, "Mailbox"), "t:Mailbox"), box);
			return;
		}
		Dom.remove(Dom.child(box, "t:RoutingType"));
		Dom.remove(Dom.child(box, "t:MailboxType"));
		Dom.add(box, "t:RoutingType", "SMTP");
		Dom.add(box, "t:MailboxType", "OneOff");
	}

	/** Stores a copy of the message with the server's fields; one with a Sender is sent. */
	static Item store(Folder f, Element m, boolean read)
	{
		Element el = Dom.copy(f.mailbox.doc, m);
		String now = ItemOperations.now();
		boolean draft = Dom.child(el, "t:Sender") == null;
		for(String[] v : new String[][] { { "DateTimeReceived", now }, { "DateTimeCreated", now },
			{ "IsDraft", String.valueOf(draft) }, { "IsRead", String.valueOf(read) } })
			Fields.setChild(el, v[0], v[1]);
		if(Dom.child(el, "t:DateTimeSent") == null)
			Fields.setChild(el, "DateTimeSent", now);
		if(!draft)
		{
			Element objects = Dom.create(el.getOwnerDocument(), "t:ResponseObjects");
			for(String o : new String[] { "t:ReplyToItem", "t:ReplyAllToItem", "t:ForwardItem" })
				Dom.add(objects, o);
			Fields.setChild(el, objects);
		}
		Item it = f.mailbox.addItem(f, el);
		ItemOperations.refresh(it, now);
		NotificationOperations.event(read ? "Created" : "NewMail", it.key, f, null, null);
		return it;
	}

}
