/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the item operations (CreateItem, GetItem, FindItem, UpdateItem, DeleteItem,
 * MoveItem, CopyItem).
 */
package com.garrelio.exchange.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;
import com.garrelio.exchange.stub.Mailbox.Item;

/**
 *	Item operations. An item is stored as a copy of the element CreateItem sent, with the
 *	server's children added in schema order (ItemId, ParentFolderId, ItemClass, DateTimeReceived,
 *	Size, IsDraft, DateTimeSent, DateTimeCreated, DisplayCc/DisplayTo for messages, HasAttachments,
 *	EffectiveRights, LastModifiedTime, IsRead for messages); it is answered whole, less the
 *	extended properties that were not asked for.
 */
final class ItemOperations
{

	/** Children the server sets; a client's values are dropped at CreateItem and refused at UpdateItem. */
	private static final Set<String> READ_ONLY = new HashSet<>(Arrays.asList("ItemId", "ParentFolderId",
		"DateTimeReceived", "Size", "IsDraft", "DateTimeSent", "DateTimeCreated", "DisplayCc", "DisplayTo",
		"HasAttachments", "EffectiveRights", "LastModifiedTime"));

	/** CreateItem elements that answer a message or meeting, not stored items. */
	private static final Set<String> RESPONSE_OBJECTS = new HashSet<>(Arrays.asList("AcceptItem",
		"TentativelyAcceptItem", "DeclineItem", "ReplyToItem", "ReplyAllToItem", "ForwardItem", "CancelCalendarItem",
		"RemoveItem", "SuppressReadReceipt", "PostReplyItem", "AcceptSharingInvitation"));

	private ItemOperations()
	{
	}

	static String now()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static boolean isMessage(Element el)
	{
		return Dom.is(el, "t:Message") || Dom.is(el, "t:PostItem") || el.getLocalName().startsWith("Meeting");
	}

	private static String defaultClass(String element)
	{
		switch(element)
		{
		case "CalendarItem":
			return "IPM.Appointment";
		case "Contact":
			return "IPM.Contact";
		case "DistributionList":
			return "IPM.DistList";
		case "Task":
			return "IPM.Task";
		case "PostItem":
			return "IPM.Post";
		default:
			return "IPM.Note";
		}
	}

	private static Folder defaultFolder(Mailbox mb, Element el)
	{
		String cls = Dom.childText(el, "t:ItemClass");
		switch(el.getLocalName())
		{
		case "CalendarItem":
			return mb.distinguished.get("calendar");
		case "Contact":
		case "DistributionList":
			return mb.distinguished.get("contacts");
		case "Task":
			return mb.distinguished.get("tasks");
		default:
			if(cls.startsWith("IPM.StickyNote"))
				return mb.distinguished.get("notes");
			if(cls.startsWith("IPM.Activity"))
				return mb.distinguished.get("journal");
			return mb.distinguished.get("drafts");
		}
	}

	/** Refreshes the computed children after a change: sizes, display lists, times, ids. */
	private static void refresh(Item it, String now)
	{
		Element el = it.element;
		Element attachments = Dom.child(el, "t:Attachments");
		Fields.setChild(el, "HasAttachments", String.valueOf(!Dom.children(attachments).isEmpty()));
		if(Dom.is(el, "t:Message"))
		{
			Fields.setChild(el, "DisplayTo", displayList(Dom.child(el, "t:ToRecipients")));
			Fields.setChild(el, "DisplayCc", displayList(Dom.child(el, "t:CcRecipients")));
		}
		Fields.setChild(el, "LastModifiedTime", now);
		Dom.remove(Dom.child(el, "t:Size"));
		Fields.setChild(el, "Size", String.valueOf(el.getTextContent().getBytes(StandardCharsets.UTF_8).length));
		it.folder.mailbox.stamp(it);
	}

	private static String displayList(Element recipients)
	{
		StringBuilder sb = new StringBuilder();
		for(Element box : Dom.children(recipients, "t:Mailbox"))
		{
			String name = Dom.childText(box, "t:Name");
			if(sb.length() > 0)
				sb.append("; ");
			sb.append(name == null || name.isEmpty() ? Dom.childText(box, "t:EmailAddress") : name);
		}
		return sb.toString();
	}

	private static Element answer(Element msg, Item it)
	{
		Element items = Dom.child(msg, "m:Items");
		if(items == null)
			items = Dom.add(msg, "m:Items");
		Element el = Dom.add(items, "t:" + it.element.getLocalName());
		el.appendChild(msg.getOwnerDocument().importNode(Dom.child(it.element, "t:ItemId"), true));
		return el;
	}

	/** The whole element of an item in the response document, with its computed EntryId property. */
	static Element full(Call call, Item it)
	{
		it.folder.mailbox.stamp(it);
		Element el = (Element) call.doc.importNode(it.element, true);
		Dom.insertOrdered(el, Fields.entryIdProperty(call.doc, it.key), Fields.order(el.getLocalName()));
		return el;
	}

	static void createItem(Call call)
	{
		String disposition = call.request.getAttribute("MessageDisposition");
		Element saved = Dom.firstChild(Dom.child(call.request, "m:SavedItemFolderId"));
		for(Element def : Dom.children(call.required(call.request, "m:Items")))
			call.message(msg ->
			{
				String name = def.getLocalName();
				if(!Dom.T.equals(def.getNamespaceURI()) || RESPONSE_OBJECTS.contains(name))
					throw Call.error("ErrorInvalidRequest", name + " cannot be created here.");
				if(isMessage(def) && disposition.isEmpty())
					throw Call.error("ErrorMessageDispositionRequired", "MessageDisposition is required for messages.");
				if(isMessage(def) && !disposition.equals("SaveOnly"))
					throw Call.error("ErrorInvalidRequest", "Sending is not available in this stand-in yet.");
				Folder target = saved == null ? null : call.folder(saved);
				Element el = Dom.copy(call.mailbox.doc, def);
				for(Element c : Dom.children(el))
					if(READ_ONLY.contains(c.getLocalName()))
						el.removeChild(c);
				Element mime = Dom.child(el, "t:MimeContent");
				if(mime != null)
					Mime.apply(el, mime);
				if(Dom.child(el, "t:ItemClass") == null)
					Fields.setChild(el, "ItemClass", defaultClass(name));
				if(target == null)
					target = defaultFolder(call.mailbox, el);
				if(target.mailbox != call.mailbox)
					el = Dom.copy(target.mailbox.doc, el);
				String now = now();
				Fields.setChild(el, "DateTimeReceived", now);
				Fields.setChild(el, "IsDraft", String.valueOf(Dom.is(el, "t:Message")));
				Fields.setChild(el, "DateTimeSent", now);
				Fields.setChild(el, "DateTimeCreated", now);
				Element rights = Dom.create(el.getOwnerDocument(), "t:EffectiveRights");
				for(String r : new String[] { "CreateAssociated", "CreateContents", "CreateHierarchy", "Delete",
					"Modify", "Read" })
					Dom.add(rights, "t:" + r, String.valueOf(!r.startsWith("Create")));
				Fields.setChild(el, rights);
				if(isMessage(el) && Dom.child(el, "t:IsRead") == null)
					Fields.setChild(el, "IsRead", "false");
				Item it = target.mailbox.addItem(target, el);
				refresh(it, now);
				answer(msg, it);
			});
	}

	private static void convertBody(Element el, String bodyType)
	{
		Element body = Dom.child(el, "t:Body");
		if(body == null || bodyType == null)
			return;
		String type = body.getAttribute("BodyType");
		String text = body.getTextContent();
		if(bodyType.equals("Text") && type.equalsIgnoreCase("HTML"))
			text = text.replaceAll("(?is)<(head|style|script)[^>]*>.*?</\\1>", "")
				.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]+>", "").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&").trim();
		else if(bodyType.equals("HTML") && type.equalsIgnoreCase("Text"))
			text = "<html><body>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\r\n", "\n").replace("\n", "<br>") + "</body></html>";
		else
			return;
		body.setAttribute("BodyType", bodyType);
		body.setTextContent(text);
	}

	static void getItem(Call call)
	{
		Fields.Shape shape = Fields.shape(call.required(call.request, "m:ItemShape"));
		for(Element id : Dom.children(call.required(call.request, "m:ItemIds")))
			call.message(msg ->
			{
				Item it = call.item(id);
				Element el = full(call, it);
				if(shape.mime)
				{
					Element mime = Dom.create(call.doc, "t:MimeContent");
					mime.setAttribute("CharacterSet", "UTF-8");
					mime.setTextContent(Mime.build(it.element));
					el.insertBefore(mime, el.getFirstChild());
				}
				convertBody(el, shape.bodyType);
				Fields.applyShape(el, shape, false);
				Dom.add(msg, "m:Items").appendChild(el);
			});
	}

	static void findItem(Call call)
	{
		Fields.Shape shape = Fields.shape(call.required(call.request, "m:ItemShape"));
		Element view = Dom.child(call.request, "m:IndexedPageItemView");
		Element calendar = Dom.child(call.request, "m:CalendarView");
		Element restriction = Dom.firstChild(Dom.child(call.request, "m:Restriction"));
		Element sortOrder = Dom.child(call.request, "m:SortOrder");
		for(Element id : Dom.children(call.required(call.request, "m:ParentFolderIds")))
			call.message(msg ->
			{
				for(Element p : shape.paths)
					if(Dom.is(p, "t:FieldURI") && Fields.NOT_IN_FIND.contains(Fields.name(p)))
						throw Call.error("ErrorInvalidPropertyRequest", "The property " + p.getAttribute("FieldURI")
							+ " cannot be used in FindItem requests.");
				Folder folder = call.folder(id);
				List<Element> found = new ArrayList<>();
				Long from = calendar == null ? null : Restrictions.instant(calendar.getAttribute("StartDate"));
				Long to = calendar == null ? null : Restrictions.instant(calendar.getAttribute("EndDate"));
				if(calendar != null && (from == null || to == null))
					throw Call.invalid("CalendarView needs StartDate and EndDate.");
				for(Item it : folder.items)
				{
					Element el = full(call, it);
					if(calendar != null && !inView(el, from, to))
						continue;
					if(restriction == null || Restrictions.matches(restriction, el))
						found.add(el);
				}
				if(calendar != null)
					found.sort(Comparator.comparing(el -> Restrictions.instant(Dom.childText(el, "t:Start"))));
				if(sortOrder != null)
					found.sort(Restrictions.sorter(sortOrder));
				for(Element el : found)
					Fields.applyShape(el, shape, true);
				call.page(msg, found, calendar != null ? calendar : view, "t:Items");
			});
	}

	private static boolean inView(Element el, long from, long to)
	{
		Long start = Restrictions.instant(Dom.childText(el, "t:Start"));
		Long end = Restrictions.instant(Dom.childText(el, "t:End"));
		if(!Dom.is(el, "t:CalendarItem") || start == null)
			return false;
		if(end == null)
			end = start;
		return start < to && (end > from || start == from);
	}

	static void updateItem(Call call)
	{
		String conflict = call.request.getAttribute("ConflictResolution");
		String disposition = call.request.getAttribute("MessageDisposition");
		for(Element change : Dom.children(call.required(call.request, "m:ItemChanges"), "t:ItemChange"))
			call.message(msg ->
			{
				Element id = Dom.firstChild(change);
				if(id == null || Dom.is(id, "t:Updates"))
					throw Call.invalid("ItemChange has no item id.");
				Item it = call.item(id);
				String changeKey = id.getAttribute("ChangeKey");
				if(conflict.equals("NeverOverwrite") && !changeKey.isEmpty()
					&& !changeKey.equals(Mailbox.changeKey(it.key, it.version)))
					throw Call.error("ErrorIrresolvableConflict", "The item was changed since its ChangeKey was read.");
				if(isMessage(it.element) && disposition.isEmpty())
					throw Call.error("ErrorMessageDispositionRequired", "MessageDisposition is required for messages.");
				if(isMessage(it.element) && !disposition.equals("SaveOnly"))
					throw Call.error("ErrorInvalidRequest", "Sending is not available in this stand-in yet.");
				Element work = (Element) it.element.cloneNode(true);
				for(Element update : Dom.children(call.required(change, "t:Updates")))
				{
					Element path = Fields.path(update);
					if(path == null)
						throw Call.invalid(update.getLocalName() + " has no field path.");
					if(READ_ONLY.contains(Fields.name(path)))
						throw Call.error("ErrorInvalidPropertySet", "The property " + Fields.name(path)
							+ " cannot be set.");
					if(Dom.is(update, "t:DeleteItemField"))
					{
						Fields.delete(work, path);
						continue;
					}
					Element value = null;
					for(Element c : Dom.children(update))
						if(!Fields.isPath(c))
							value = Dom.firstChild(c);
					if(value == null)
						throw Call.invalid(update.getLocalName() + " has no value.");
					if(Dom.is(value, "t:MimeContent"))
						Mime.apply(work, value);
					else if(Dom.is(update, "t:SetItemField"))
						Fields.set(work, path, value);
					else if(Dom.is(update, "t:AppendToItemField"))
						Fields.append(work, path, value);
					else
						throw Call.invalid("Unknown item update " + update.getLocalName() + ".");
				}
				it.element = work;
				it.version++;
				refresh(it, now());
				answer(msg, it);
				Dom.add(Dom.add(msg, "m:ConflictResults"), "t:Count", "0");
			});
	}

	static void deleteItem(Call call)
	{
		String type = call.request.getAttribute("DeleteType");
		for(Element id : Dom.children(call.required(call.request, "m:ItemIds")))
			call.message(msg ->
			{
				Item it = call.item(id);
				Mailbox mb = it.folder.mailbox;
				if(type.equals("HardDelete") || type.equals("SoftDelete"))
					mb.removeItem(it);
				else if(type.equals("MoveToDeletedItems"))
				{
					if(it.folder != mb.distinguished.get("deleteditems"))
						mb.moveItem(it, mb.distinguished.get("deleteditems"));
				}
				else
					throw Call.invalid("Unknown DeleteType " + type + ".");
			});
	}

	static void moveItem(Call call)
	{
		moveOrCopy(call, false);
	}

	static void copyItem(Call call)
	{
		moveOrCopy(call, true);
	}

	private static void moveOrCopy(Call call, boolean copy)
	{
		Element to = Dom.firstChild(call.required(call.request, "m:ToFolderId"));
		for(Element id : Dom.children(call.required(call.request, "m:ItemIds")))
			call.message(msg ->
			{
				Folder target = call.folder(to);
				Item it = call.item(id);
				if(target.mailbox != it.folder.mailbox)
					throw Call.error("ErrorMoveCopyFailed", "The item cannot be moved or copied there.");
				if(copy)
					it = target.mailbox.copyItem(it, target);
				else
					target.mailbox.moveItem(it, target);
				answer(msg, it);
			});
	}

}
