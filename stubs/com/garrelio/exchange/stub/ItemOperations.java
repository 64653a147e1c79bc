/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the item operations (CreateItem, GetItem, FindItem, UpdateItem, DeleteItem,
 * MoveItem, CopyItem).
 */
package com.garrelio.exchange.stub;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;
import com.garrelio.exchange.stub.Mailbox.Item;

/** Item operations: an item is stored as a copy of the element CreateItem sent, with the server's children added. */
final class ItemOperations
{

	/** Children the server sets; a client's values are dropped at CreateItem. */
	static final Set<String> READ_ONLY = new HashSet<>(Arrays.asList("ItemId", "ParentFolderId",
		"DateTimeReceived", "Size", "IsDraft", "DateTimeSent", "DateTimeCreated", "DisplayCc", "DisplayTo",
		"HasAttachments", "EffectiveRights", "LastModifiedTime"));

	private ItemOperations()
	{
	}

	static String now()
	{
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	/** The item class and folder of an element created without them: {element, class, folder}. */
	private static final String[][] DEFAULTS = { { "CalendarItem", "IPM.Appointment", "calendar" },
		{ "Contact", "IPM.Contact", "contacts" }, { "DistributionList", "IPM.DistList", "contacts" },
		{ "Task", "IPM.Task", "tasks" }, { "", "IPM.Note", "drafts" } };

	private static String[] defaults(String name)
	{
		for(String[] d : DEFAULTS)
			if(d[0].equals(name))
				return d;
		return DEFAULTS[4];
	}

	/** Refreshes the computed children after a change (by the mailbox's user, the only one let in): sizes, display lists, times, ids. */
	static void refresh(Item it, String now)
	{
		Element el = it.element;
		if(Dom.is(el, "t:Contact"))
		{
			Fields.completeName(el);
			Fields.fileAs(el);
		}
		Element attachments = Dom.child(el, "t:Attachments");
		Fields.setChild(el, "HasAttachments", String.valueOf(AttachmentOperations.visible(attachments)));
		if(Dom.is(el, "t:Message"))
		{
			Fields.setChild(el, "DisplayTo", displayList(Dom.child(el, "t:ToRecipients")));
			Fields.setChild(el, "DisplayCc", displayList(Dom.child(el, "t:CcRecipients")));
		}
		Fields.setChild(el, "LastModifiedName", it.folder.mailbox.user);
		Fields.setChild(el, "LastModifiedTime", now);
		Dom.remove(Dom.child(el, "t:Size"));
		// Size here is the UTF-8 byte count of the element's text, which differs from the size
		// Exchange reports for a stored item, since that covers all of its properties.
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

	static Element answer(Element msg, Item it)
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
		CalendarOperations.computed(it, el);
		AttachmentOperations.list(el, it);
		return el;
	}

	static void createItem(Call call)
	{
		String disposition = call.request.getAttribute("MessageDisposition");
		Element saved = Dom.firstChild(Dom.child(call.request, "m:SavedItemFolderId"));
		for(Element def : Dom.children(call.required(call.request, "m:Items")))
			call.message(msg ->
			{
				if(MailOperations.create(call, msg, def, disposition, saved) || CalendarOperations.respond(call, def, msg))
					return;
				String[] d = defaults(def.getLocalName());
				Folder target = saved == null ? call.mailbox.distinguished.get(d[2]) : call.folder(saved);
				Element el = Dom.copy(call.mailbox.doc, def);
				for(Element c : Dom.children(el))
					if(READ_ONLY.contains(c.getLocalName()))
						el.removeChild(c);
				Mime.apply(el, Dom.child(el, "t:MimeContent"));
				if(Dom.child(el, "t:ItemClass") == null)
					Fields.setChild(el, "ItemClass", d[1]);
				if(target.mailbox != call.mailbox)
					el = Dom.copy(target.mailbox.doc, el);
				String now = now();
				Fields.setChild(el, "DateTimeReceived", now);
				Fields.setChild(el, "IsDraft", String.valueOf(Dom.is(el, "t:Message")));
				Fields.setChild(el, "DateTimeSent", now);
				Fields.setChild(el, "DateTimeCreated", now);
				Fields.setChild(el, Fields.rights(el.getOwnerDocument(), "Create.*"));
				if((Dom.is(el, "t:Message") || el.getLocalName().startsWith("Meeting")) && Dom.child(el, "t:IsRead") == null)
					Fields.setChild(el, "IsRead", "false");
				TaskRules.apply(null, el, now);
				CalendarOperations.check(el);
				Item it = target.mailbox.addItem(target, el);
				refresh(it, now);
				CalendarOperations.saved(call, it);
				NotificationOperations.event("Created", it.key, target, null, null);
				answer(msg, it);
			});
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
					Mime.prepend(el, it.element);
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
				Folder folder = call.folder(id);
				List<Element> found = new ArrayList<>();
				Long from = calendar == null ? null : Restrictions.instant(calendar.getAttribute("StartDate"));
				Long to = calendar == null ? null : Restrictions.instant(calendar.getAttribute("EndDate"));
				for(Item it : calendar == null ? folder.items : CalendarOperations.expand(folder, from, to))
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
		for(Element change : Dom.children(call.required(call.request, "m:ItemChanges"), "t:ItemChange"))
			call.message(msg ->
			{
				Item it = call.item(Dom.firstChild(change));
				Element work = (Element) it.element.cloneNode(true);
				Fields.update(call, work, change);
				TaskRules.apply(it.element, work, now());
				CalendarOperations.check(work);
				it.element = work;
				it.version++;
				refresh(it, now());
				CalendarOperations.saved(call, it);
				NotificationOperations.event("Modified", it.key, it.folder, null, null);
				answer(msg, it);
				// The ConflictResolution attribute and the sent ChangeKey are never checked here,
				// so the count is always 0; Exchange can instead report or reject a change made
				// against a stale ChangeKey.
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
				if(CalendarOperations.delete(call, it))
					return;
				Mailbox mb = it.folder.mailbox;
				String oldKey = it.key;
				Folder from = it.folder;
				// A SoftDelete is removed from the store just like a HardDelete here, whereas
				// Exchange keeps a soft-deleted item recoverable.
				if(!type.equals("MoveToDeletedItems"))
					mb.removeItem(it);
				else if(it.folder != mb.distinguished.get("deleteditems"))
					mb.moveItem(it, mb.distinguished.get("deleteditems"));
				NotificationOperations.event(mb.items.containsKey(it.key) ? "Moved" : "Deleted", it.key, it.folder, oldKey, from);
			});
	}

	static void moveOrCopy(Call call, boolean copy)
	{
		Element to = Dom.firstChild(call.required(call.request, "m:ToFolderId"));
		for(Element id : Dom.children(call.required(call.request, "m:ItemIds")))
			call.message(msg ->
			{
				Folder target = call.folder(to);
				Item it = call.item(id);
				String oldKey = it.key;
				Folder from = it.folder;
				if(copy)
					it = target.mailbox.copyItem(it, target);
				else
					target.mailbox.moveItem(it, target);
				NotificationOperations.event(copy ? "Copied" : "Moved", it.key, target, oldKey, from);
				answer(msg, it);
			});
	}

}
