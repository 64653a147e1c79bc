/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the attachment operations (CreateAttachment, GetAttachment, DeleteAttachment).
 */
package com.garrelio.exchange.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Item;

/** Attachments, stored whole in their item's t:Attachments with a number; their id is Base64("att:" + item key + "#" + number). */
final class AttachmentOperations
{

	private static final AtomicLong NEXT = new AtomicLong();

	/** Schema order of an attachment's children. */
	private static final List<String> ORDER = Arrays.asList("AttachmentId", "Name", "ContentType", "ContentId",
		"ContentLocation", "Size", "LastModifiedTime", "IsInline", "IsContactPhoto", "Content");
	/** The children a listing gives. */
	private static final List<String> LISTED = ORDER.subList(0, 8);

	private AttachmentOperations()
	{
	}

	/** True when one of the attachments is not shown inline. */
	static boolean visible(Element attachments)
	{
		for(Element a : Dom.children(attachments))
			if(!"true".equals(Dom.childText(a, "t:IsInline")))
				return true;
		return false;
	}

	/** Turns the attachments of an item's element in an answer into a listing. */
	static void list(Element el, Item it)
	{
		for(Element a : Dom.children(Dom.child(el, "t:Attachments")))
		{
			for(Element c : Dom.children(a))
				if(!LISTED.contains(c.getLocalName()))
					a.removeChild(c);
			giveId(a, it);
		}
	}

	/** Replaces a stored attachment's number with the id given out, with its item's id and ChangeKey. */
	private static void giveId(Element attachment, Item it)
	{
		Element id = Dom.child(attachment, "t:AttachmentId");
		id.setAttribute("Id", Mailbox.encode("att:" + it.key + "#" + id.getAttribute("Id")));
		id.setAttribute("RootItemId", Mailbox.ewsId(it.key));
		id.setAttribute("RootItemChangeKey", Mailbox.changeKey(it.key, it.version));
	}

	/** The stored attachment an id names; its item goes into found[0]. */
	private static Element find(Call call, Element id, Item[] found)
	{
		String s = Mailbox.decode(id.getAttribute("Id"));
		int hash = s == null ? -1 : s.lastIndexOf('#');
		if(hash > 0 && s.startsWith("att:"))
		{
			found[0] = call.item(Mailbox.ewsId(s.substring(4, hash)));
			for(Element a : Dom.children(Dom.child(found[0].element, "t:Attachments")))
				if(s.substring(hash + 1).equals(Dom.child(a, "t:AttachmentId").getAttribute("Id")))
					return a;
		}
		throw Call.error("ErrorInvalidAttachmentId", "The attachment id is not valid.");
	}

	/** A new ChangeKey and the computed fields after the item's attachments changed. */
	private static void changed(Item it)
	{
		it.version++;
		ItemOperations.refresh(it, ItemOperations.now());
		NotificationOperations.event("Modified", it.key, it.folder, null, null);
	}

	private static Element last(Element el)
	{
		List<Element> children = Dom.children(el);
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	/** Stores each attachment with its item: one response message for each. */
	static void createAttachment(Call call)
	{
		Element parent = call.required(call.request, "m:ParentItemId");
		for(Element def : Dom.children(call.required(call.request, "m:Attachments")))
			call.message(msg ->
			{
				Item it = call.item(parent.getAttribute("Id"));
				Document doc = it.element.getOwnerDocument();
				Element a = Dom.copy(doc, def);
				for(Element c : Dom.children(a))
					if(c.getLocalName().matches("AttachmentId|Size|LastModifiedTime"))
						a.removeChild(c);
				int size;
				if(Dom.is(def, "t:FileAttachment"))
					size = Base64.getMimeDecoder().decode(Dom.childText(a, "t:Content").trim()).length;
				else
				{
					Element item = last(a);
					for(Element c : Dom.children(item))
						if(ItemOperations.READ_ONLY.contains(c.getLocalName()) || Dom.is(c, "t:Attachments"))
							item.removeChild(c);
					Mime.apply(item, Dom.child(item, "t:MimeContent"));
					// An item attachment's Size here is the UTF-8 length of the item's text, not
					// the size Exchange reports.
					size = item.getTextContent().getBytes(StandardCharsets.UTF_8).length;
				}
				Element id = Dom.create(doc, "t:AttachmentId");
				id.setAttribute("Id", String.valueOf(NEXT.incrementAndGet()));
				a.insertBefore(id, a.getFirstChild());
				for(String[] f : new String[][] { { "Size", String.valueOf(size) },
					{ "LastModifiedTime", ItemOperations.now() }, { "IsInline", "false" } })
					if(Dom.child(a, "t:" + f[0]) == null)
						Dom.insertOrdered(a, Dom.add(a, "t:" + f[0], f[1]), ORDER);
				Element box = Dom.child(it.element, "t:Attachments");
				if(box == null)
					Fields.setChild(it.element, box = Dom.create(doc, "t:Attachments"));
				box.appendChild(a);
				changed(it);
				Element answer = Dom.add(Dom.add(msg, "m:Attachments"), "t:" + a.getLocalName());
				answer.appendChild(call.doc.importNode(id, true));
				giveId(answer, it);
			});
	}

	/** Gives each attachment whole: a file's Content, an item attachment's item (with MIME content when asked). */
	static void getAttachment(Call call)
	{
		boolean mime = "true".equals(Dom.childText(Dom.child(call.request, "m:AttachmentShape"), "t:IncludeMimeContent"));
		for(Element id : Dom.children(call.required(call.request, "m:AttachmentIds")))
			call.message(msg ->
			{
				Item[] it = new Item[1];
				Element a = (Element) call.doc.importNode(find(call, id, it), true);
				giveId(a, it[0]);
				if(mime && Dom.is(a, "t:ItemAttachment"))
					Mime.prepend(last(a), last(a));
				Dom.add(msg, "m:Attachments").appendChild(a);
			});
	}

	static void deleteAttachment(Call call)
	{
		for(Element id : Dom.children(call.required(call.request, "m:AttachmentIds")))
			call.message(msg ->
			{
				Item[] it = new Item[1];
				Dom.remove(find(call, id, it));
				changed(it[0]);
				Element root = Dom.add(msg, "m:RootItemId");
				root.setAttribute("RootItemId", Mailbox.ewsId(it[0].key));
				root.setAttribute("RootItemChangeKey", Mailbox.changeKey(it[0].key, it[0].version));
			});
	}

}
