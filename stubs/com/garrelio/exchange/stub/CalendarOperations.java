/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: recurring series and their occurrences, the end before start check, the fields computed
 * for a calendar item, and meeting requests, responses and cancellations between the mailboxes it holds.
 */
package com.garrelio.exchange.stub;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;
import com.garrelio.exchange.stub.Mailbox.Item;

/** Calendar items: occurrence N of master K has the key "K.N", built when asked for; attendees' copies share the UID. */
final class CalendarOperations
{

	private static final Pattern OCCURRENCE = Pattern.compile("ews:(.+/I\\d+)\\.(\\d+)");
	private static final List<String> INDEXES = Arrays.asList("First", "Second", "Third", "Fourth", "Last");
	/** Children not copied into meeting messages (all but Recurrence) and, from the fifth, into occurrences. */
	private static final List<String> SKIPPED = Arrays.asList("ItemId", "ParentFolderId", "MyResponseType",
		"ExtendedProperty", "FirstOccurrence", "LastOccurrence", "ModifiedOccurrences", "DeletedOccurrences", "Recurrence");
	private static final Map<String, Element> EXCEPTIONS = new HashMap<>();

	private CalendarOperations()
	{
	}

	/** The starts of a master's occurrences (deleted ones too) up to the instant, at most max; null for a single item. */
	static List<Long> starts(Element el, long until, int max)
	{
		List<Element> parts = Dom.children(Dom.child(el, "t:Recurrence"));
		if(!Dom.is(el, "t:CalendarItem") || parts.size() < 2)
			return null;
		OffsetDateTime start = OffsetDateTime.parse(text(el, "Start"));
		ZoneId zone = start.getOffset();
		try
		{
			zone = ZoneId.of(Dom.attr(Dom.child(el, "t:StartTimeZone"), "Id"));
		}
		catch(RuntimeException e)
		{
		}
		LocalTime time = start.atZoneSameInstant(zone).toLocalTime();
		Element p = parts.get(0);
		String kind = p.getLocalName();
		int interval = Math.max(1, number(p, "Interval", 1));
		List<String> days = Arrays.asList(String.valueOf(text(p, "DaysOfWeek")).split("\\s+"));
		LocalDate first = day(parts.get(1), "StartDate");
		LocalDate last = day(parts.get(1), "EndDate");
		max = Math.min(max, number(parts.get(1), "NumberOfOccurrences", max));
		List<Long> out = new ArrayList<>();
		for(LocalDate d = first; out.size() < max && (last == null || !d.isAfter(last)) && d.getYear() < first.getYear() + 100;
			d = d.plusDays(1))
		{
			long at = d.atTime(time).atZone(zone).toInstant().toEpochMilli();
			if(at > until)
				break;
			boolean hit = kind.contains("Monthly") ? ChronoUnit.MONTHS.between(first.withDayOfMonth(1), d.withDayOfMonth(1)) % interval == 0
				: !kind.contains("Yearly") || d.getMonth().name().equalsIgnoreCase(text(p, "Month"));
			if(kind.startsWith("Daily"))
				hit = ChronoUnit.DAYS.between(first, d) % interval == 0;
			else if(kind.startsWith("Weekly"))
				hit = is(d, days) && ChronoUnit.WEEKS.between(sunday(first), sunday(d)) % interval == 0;
			else if(kind.startsWith("Absolute"))
				hit &= d.getDayOfMonth() == Math.min(number(p, "DayOfMonth", 0), d.lengthOfMonth());
			else
			{
				// the index-th (or last) of the month's days of the kinds
				int index = INDEXES.indexOf(text(p, "DayOfWeekIndex")) + 1;
				int n = 0;
				for(LocalDate x = index == 5 ? d : d.withDayOfMonth(1); x.getMonth() == d.getMonth() && (index == 5 || !x.isAfter(d));
					x = x.plusDays(1))
					n += is(x, days) ? 1 : 0;
				hit &= is(d, days) && n == (index == 5 ? 1 : index);
			}
			if(hit)
				out.add(at);
		}
		return out;
	}

	/** True when the day is of one of the kinds: a day's name, Day, Weekday or WeekendDay. */
	private static boolean is(LocalDate d, List<String> kinds)
	{
		DayOfWeek w = d.getDayOfWeek();
		return kinds.contains(w.name().charAt(0) + w.name().substring(1).toLowerCase()) || kinds.contains("Day")
			|| kinds.contains(w.getValue() < 6 ? "Weekday" : "WeekendDay");
	}

	/**
	 * Weeks here always start on Sunday, so a weekly pattern's FirstDayOfWeek is never read,
	 * whereas Exchange counts the interval from that day.
	 */
	private static LocalDate sunday(LocalDate d)
	{
		return d.minusDays(d.getDayOfWeek().getValue() % 7);
	}

	private static String text(Element el, String name)
	{
		String t = Dom.childText(el, "t:" + name);
		return t == null ? null : t.trim();
	}

	private static int number(Element el, String name, int none)
	{
		String t = text(el, name);
		return t == null ? none : Integer.parseInt(t);
	}

	private static LocalDate day(Element el, String name)
	{
		String t = text(el, name);
		return t == null ? null : LocalDate.parse(t.substring(0, 10));
	}

	private static long instant(Element el, String name)
	{
		Long at = Restrictions.instant(text(el, name));
		return at == null ? 0 : at;
	}

	private static Set<Long> deleted(Element master)
	{
		Set<Long> gone = new HashSet<>();
		for(Element d : Dom.children(Dom.child(master, "t:DeletedOccurrences")))
			gone.add(instant(d, "Start"));
		return gone;
	}

	/** The occurrence of a master at an index (from 1) that starts at the instant. */
	private static Item occurrence(Item master, int index, long at)
	{
		Item it = new Item();
		it.key = master.key + "." + index;
		it.folder = master.folder;
		it.version = master.version;
		it.element = EXCEPTIONS.get(it.key);
		if(it.element == null)
		{
			Element el = it.element = (Element) master.element.cloneNode(true);
			for(Element c : Dom.children(el))
				if(SKIPPED.indexOf(c.getLocalName()) > 3)
					el.removeChild(c);
			String start = Instant.ofEpochMilli(at).toString();
			Fields.setChild(el, "End", Instant.ofEpochMilli(at + instant(el, "End") - instant(el, "Start")).toString());
			for(String n : new String[] { "Start", "OriginalStart", "RecurrenceId" })
				Fields.setChild(el, n, start);
			Fields.setChild(el, "CalendarItemType", "Occurrence");
		}
		master.folder.mailbox.stamp(it);
		return it;
	}

	/** The stored master of an occurrence, or the item itself. */
	private static Item master(Item it)
	{
		int dot = it.key.lastIndexOf('.');
		return dot < it.key.lastIndexOf('/') ? it : it.folder.mailbox.items.get(it.key.substring(0, dot));
	}

	/** The item of an occurrence's t:ItemId, a t:OccurrenceItemId or a t:RecurringMasterItemId; else null. */
	static Item resolve(Call call, Element id)
	{
		String master = id.getAttribute(Dom.is(id, "t:OccurrenceItemId") ? "RecurringMasterId" : "OccurrenceId");
		int index;
		Item it;
		if(!master.isEmpty())
		{
			it = master(call.item(master));
			if(Dom.is(id, "t:RecurringMasterItemId"))
				return it;
			index = Integer.parseInt(id.getAttribute("InstanceIndex").trim());
		}
		else
		{
			String text = Mailbox.decode(id.getAttribute("Id"));
			Matcher m = text == null ? null : OCCURRENCE.matcher(text);
			if(m == null || !m.matches())
				return null;
			it = call.item(Mailbox.ewsId(m.group(1)));
			index = Integer.parseInt(m.group(2));
		}
		List<Long> all = starts(it.element, Long.MAX_VALUE, index);
		if(all == null || index < 1 || all.size() < index)
			throw Call.error("ErrorCalendarOccurrenceIndexIsOutOfRecurrenceRange", "No occurrence " + index + ".");
		if(deleted(it.element).contains(all.get(index - 1)))
			throw Call.error("ErrorCalendarOccurrenceIsDeletedFromRecurrence", "The occurrence was deleted.");
		return occurrence(it, index, all.get(index - 1));
	}

	/** A calendar view: the folder's items with each master replaced by its occurrences that end from the start on. */
	static List<Item> expand(Folder folder, long from, long to)
	{
		List<Item> out = new ArrayList<>();
		for(Item it : folder.items)
		{
			List<Long> all = starts(it.element, to, Integer.MAX_VALUE);
			if(all == null)
				out.add(it);
			for(int i = 0; all != null && i < all.size(); i++)
				if(!deleted(it.element).contains(all.get(i)) && all.get(i) + instant(it.element, "End") - instant(it.element, "Start") >= from)
					out.add(occurrence(it, i + 1, all.get(i)));
		}
		return out;
	}

	/** Refuses a calendar item that ends before it starts. */
	static void check(Element el)
	{
		if(Dom.is(el, "t:CalendarItem") && instant(el, "End") < instant(el, "Start") && text(el, "End") != null)
			throw Call.error("ErrorCalendarEndDateIsEarlierThanStartDate", "The end date is earlier than the start date.");
	}

	/** Sets an item's type and, for a master, its first and last occurrences. */
	private static void series(Item it)
	{
		Element el = it.element;
		Dom.remove(Dom.child(el, "t:FirstOccurrence"));
		Dom.remove(Dom.child(el, "t:LastOccurrence"));
		Set<Long> gone = deleted(el);
		boolean noEnd = Dom.child(Dom.child(el, "t:Recurrence"), "t:NoEndRecurrence") != null;
		List<Long> all = starts(el, Long.MAX_VALUE, noEnd ? gone.size() + 1 : Integer.MAX_VALUE);
		Fields.setChild(el, "IsRecurring", String.valueOf(all != null));
		Fields.setChild(el, "CalendarItemType", all == null ? "Single" : "RecurringMaster");
		for(int i = 0, found = 0; all != null && i < all.size(); i++)
			if(!gone.contains(all.get(i)) && (found++ == 0 || !noEnd))
				Fields.setChild(el, entry(el, found == 1 ? "FirstOccurrence" : "LastOccurrence", occurrence(it, i + 1, all.get(i)).element));
	}

	/** An occurrence entry of a list: ItemId, Start, End and OriginalStart. */
	private static Element entry(Element parent, String name, Element item)
	{
		Element o = Dom.create(parent.getOwnerDocument(), "t:" + name);
		for(String n : new String[] { "ItemId", "Start", "End", "OriginalStart" })
			if(Dom.child(item, "t:" + n) != null)
				o.appendChild(Dom.copy(parent.getOwnerDocument(), Dom.child(item, "t:" + n)));
		return o;
	}

	/** Writes what Exchange computes of a served calendar item or meeting request: conflicts, adjacent meetings, duration, zone. */
	static void computed(Item it, Element el)
	{
		if(!Dom.is(el, "t:CalendarItem") && !Dom.is(el, "t:MeetingRequest") || text(el, "Start") == null || text(el, "End") == null)
			return;
		long start = instant(el, "Start");
		long end = instant(el, "End");
		Element[] lists = { Dom.create(el.getOwnerDocument(), "t:ConflictingMeetings"),
			Dom.create(el.getOwnerDocument(), "t:AdjacentMeetings") };
		for(Item o : expand(Dom.is(el, "t:CalendarItem") ? it.folder : it.folder.mailbox.distinguished.get("calendar"), start, end))
		{
			long s = instant(o.element, "Start");
			long e = instant(o.element, "End");
			if(!String.valueOf(text(o.element, "UID")).equals(text(el, "UID")) && (s < end && e > start || s == end || e == start))
				lists[s < end && e > start ? 0 : 1].appendChild(entry(el, "CalendarItem", o.element));
		}
		for(Element l : lists)
		{
			Fields.setChild(el, l.getLocalName().replace("Meetings", "MeetingCount"), String.valueOf(Dom.children(l).size()));
			Fields.setChild(el, l);
		}
		long d = (end - start) / 1000;
		String t = Duration.ofSeconds(d % 86400).toString();
		Fields.setChild(el, "Duration", "P" + (d < 86400 ? t.substring(1) : d / 86400 + "D" + (d % 86400 == 0 ? "" : t.substring(1))));
		Element z = Dom.child(el, "t:StartTimeZone");
		String zone = Dom.attr(z, "Name") != null ? Dom.attr(z, "Name") : Dom.attr(z, "Id");
		zone = zone != null ? zone : Dom.attr(Dom.child(el, "t:MeetingTimeZone"), "TimeZoneName");
		ZoneId offset = ZoneId.ofOffset("UTC", OffsetDateTime.parse(text(el, "Start")).getOffset());
		Fields.setChild(el, "TimeZone", zone != null ? zone : offset.getId());
	}

	/** After CreateItem or UpdateItem: an occurrence becomes an exception, a master gets its series, invitations go out. */
	static void saved(Call call, Item it)
	{
		Element el = it.element;
		Item master = master(it);
		if(!Dom.is(el, "t:CalendarItem"))
			return;
		if(master != it)
		{
			Fields.setChild(el, "CalendarItemType", "Exception");
			EXCEPTIONS.put(it.key, el);
			Element list = list(master, "ModifiedOccurrences", it);
			list.appendChild(entry(list, "Occurrence", el));
			series(master);
			return;
		}
		if(text(el, "UID") == null)
			Fields.setChild(el, "UID", UUID.randomUUID().toString());
		series(it);
		if(text(el, "LegacyFreeBusyStatus") == null)
			Fields.setChild(el, "LegacyFreeBusyStatus", "Busy");
		if(Dom.child(el, "t:Organizer") == null)
			Fields.setChild(el, it.folder.mailbox.recipient(el, "Organizer"));
		for(Element a : attendees(el))
			if(Dom.child(a, "t:ResponseType") == null)
				Dom.add(a, "t:ResponseType", "Unknown");
		int sequence = number(el, "AppointmentSequenceNumber", -1);
		if(sequence < 0)
			Fields.setChild(el, "AppointmentSequenceNumber", "0");
		String mode = call.request.getAttribute("SendMeetingInvitations") + call.request.getAttribute("SendMeetingInvitationsOrCancellations");
		String my = text(el, "MyResponseType");
		if(mode.isEmpty() || mode.equals("SendToNone") || attendees(el).isEmpty() || my != null && !my.equals("Organizer"))
			return;
		Fields.setChild(el, "AppointmentSequenceNumber", String.valueOf(sequence + 1));
		Fields.setChild(el, "IsMeeting", "true");
		Fields.setChild(el, "MeetingRequestWasSent", "true");
		Fields.setChild(el, "MyResponseType", "Organizer");
		Fields.setChild(el, it.folder.mailbox.recipient(el, "Organizer"));
		send(call, it, "MeetingRequest", false, mode.endsWith("SaveCopy"));
	}

	/** The master's list of occurrences of the name, less the occurrence's entry; the master changes. */
	private static Element list(Item master, String name, Item occurrence)
	{
		Element list = Dom.child(master.element, "t:" + name);
		if(list == null)
			Fields.setChild(master.element, list = Dom.create(master.element.getOwnerDocument(), "t:" + name));
		for(Element o : Dom.children(list))
			if(instant(o, "OriginalStart") == instant(occurrence.element, "OriginalStart"))
				list.removeChild(o);
		master.version++;
		NotificationOperations.event("Modified", master.key, master.folder, null, null);
		return list;
	}

	/** The t:Attendee elements of the required and optional attendees and the resources. */
	private static List<Element> attendees(Element el)
	{
		List<Element> all = new ArrayList<>();
		for(String list : new String[] { "t:RequiredAttendees", "t:OptionalAttendees", "t:Resources" })
			all.addAll(Dom.children(Dom.child(el, list), "t:Attendee"));
		return all;
	}

	private static String smtp(Element holder)
	{
		return String.valueOf(text(Dom.child(holder, "t:Mailbox"), "EmailAddress"));
	}

	/** The calendar item of a mailbox with the UID, or null. */
	private static Item byUid(Mailbox mb, String uid)
	{
		for(Item it : mb.items.values())
			if(Dom.is(it.element, "t:CalendarItem") && uid.equals(text(it.element, "UID")))
				return it;
		return null;
	}

	/** Updates each attendee's copy of the meeting and puts a meeting request or cancellation into their Inbox (keep: and Sent Items). */
	private static void send(Call call, Item org, String kind, boolean cancelled, boolean keep)
	{
		Mailbox me = org.folder.mailbox;
		Set<Mailbox> done = new HashSet<>();
		Element out = null;
		for(Element a : attendees(org.element))
		{
			Mailbox to = call.server.mailboxBySmtp(smtp(a));
			// An attendee without a mailbox on this stub gets nothing, whereas Exchange would
			// still send the meeting request to that address as mail.
			if(to == null || to == me || !done.add(to))
				continue;
			Item copy = byUid(to, text(org.element, "UID"));
			Element el = Dom.copy(to.doc, org.element);
			Fields.setChild(el, "MyResponseType", copy == null ? "NoResponseReceived" : text(copy.element, "MyResponseType"));
			Fields.setChild(el, "IsCancelled", String.valueOf(cancelled));
			if(copy == null)
				copy = to.addItem(to.distinguished.get("calendar"), el);
			else
			{
				copy.element = el;
				copy.version++;
				to.stamp(copy);
			}
			NotificationOperations.event(copy.version == 0 ? "Created" : "Modified", copy.key, copy.folder, null, null);
			series(copy);
			boolean request = kind.equals("MeetingRequest");
			out = deliver(to, me, kind, org.element, copy, request ? "" : "Canceled: ", "ItemClass", request
				? "IPM.Schedule.Meeting.Request" : "IPM.Schedule.Meeting.Canceled", "MeetingRequestType",
				copy.version == 0 ? "NewMeetingRequest" : "FullUpdate", "ResponseType", "NoResponseReceived",
				"IntendedFreeBusyStatus", text(org.element, "LegacyFreeBusyStatus"));
		}
		if(keep && out != null)
			keep(org, out, attendees(org.element));
	}

	/** Keeps a copy of a meeting message that went out in Sent Items of the owner of about, addressed to the holders' mailboxes. */
	private static void keep(Item about, Element sent, List<Element> to)
	{
		Mailbox me = about.folder.mailbox;
		Element m = Dom.copy(me.doc, sent);
		Element list = Dom.create(me.doc, "t:ToRecipients");
		for(Element a : to)
			list.appendChild(Dom.copy(me.doc, Dom.child(a, "t:Mailbox")));
		Fields.setChild(m, list);
		Fields.setChild(m, me.recipient(m, "Sender"));
		Dom.child(m, "t:AssociatedCalendarItemId").setAttribute("Id", Mailbox.ewsId(about.key));
		MailOperations.store(me.distinguished.get("sentitems"), m, true);
	}

	/** Puts a meeting message of the kind about an item into a mailbox's Inbox, with the name/value pairs texts; returns it. */
	private static Element deliver(Mailbox to, Mailbox from, String kind, Element source, Item about, String prefix, String... texts)
	{
		Element m = Dom.create(to.doc, "t:" + kind);
		List<String> order = Fields.order(kind);
		for(Element c : Dom.children(source))
			if(order.contains(c.getLocalName()) && !SKIPPED.subList(0, 8).contains(c.getLocalName()))
				Fields.setChild(m, Dom.copy(to.doc, c));
		for(int i = 0; i < texts.length; i += 2)
			if(order.contains(texts[i]))
				Fields.setChild(m, texts[i], texts[i + 1]);
		Fields.setChild(m, "Subject", prefix + text(source, "Subject"));
		Fields.setChild(m, "DateTimeReceived", ItemOperations.now());
		Fields.setChild(m, "IsRead", "false");
		Fields.setChild(m, from.recipient(m, "From"));
		Fields.setChild(m, to.recipient(m, "ToRecipients"));
		Element id = Dom.create(to.doc, "t:AssociatedCalendarItemId");
		id.setAttribute("Id", Mailbox.ewsId(about.key));
		Fields.setChild(m, id);
		Item it = to.addItem(to.distinguished.get("inbox"), m);
		NotificationOperations.event("NewMail", it.key, it.folder, null, null);
		return m;
	}

	/** CreateItem's t:AcceptItem, t:TentativelyAcceptItem or t:DeclineItem (else false): recorded and answered to the organizer. */
	static boolean respond(Call call, Element def, Element msg)
	{
		int r = Arrays.asList("AcceptItem", "TentativelyAcceptItem", "DeclineItem").indexOf(def.getLocalName());
		if(r < 0)
			return false;
		String response = new String[] { "Accept", "Tentative", "Decline" }[r];
		Item copy = call.item(call.required(def, "t:ReferenceItemId").getAttribute("Id"));
		Element associated = Dom.child(copy.element, "t:AssociatedCalendarItemId");
		if(associated != null)
			copy = call.item(associated.getAttribute("Id"));
		Mailbox owner = call.server.mailboxBySmtp(smtp(Dom.child(copy.element, "t:Organizer")));
		Item org = owner == null ? null : byUid(owner, String.valueOf(text(copy.element, "UID")));
		if(org == null || copy == org)
			throw Call.error("ErrorInvalidRequest", "The item is not a meeting to answer.");
		Fields.setChild(copy.element, "MyResponseType", response);
		Fields.setChild(copy.element, "AppointmentReplyTime", ItemOperations.now());
		copy.version++;
		NotificationOperations.event("Modified", copy.key, copy.folder, null, null);
		for(Element a : attendees(org.element))
			if(smtp(a).equalsIgnoreCase(copy.folder.mailbox.smtp))
			{
				Fields.setChild(a, "ResponseType", response);
				Fields.setChild(a, "LastResponseTime", ItemOperations.now());
			}
		org.version++;
		NotificationOperations.event("Modified", org.key, org.folder, null, null);
		Element out = deliver(owner, copy.folder.mailbox, "MeetingResponse", copy.element, org, new String[] { "Accepted: ", "Tentative: ",
			"Declined: " }[r], "ItemClass", "IPM.Schedule.Meeting.Resp." + new String[] { "Pos", "Tent", "Neg" }[r],
			"ResponseType", response);
		if(call.request.getAttribute("MessageDisposition").equals("SendAndSaveCopy"))
			keep(copy, out, Arrays.asList(Dom.child(copy.element, "t:Organizer")));
		Dom.add(msg, "m:Items");
		return true;
	}

	/** DeleteItem of a calendar item: cancellations when asked for; true for an occurrence, then listed as deleted. */
	static boolean delete(Call call, Item it)
	{
		String mode = call.request.getAttribute("SendMeetingCancellations");
		Item master = master(it);
		if(master != it)
		{
			if(EXCEPTIONS.remove(it.key) != null)
				list(master, "ModifiedOccurrences", it);
			Dom.add(Dom.add(list(master, "DeletedOccurrences", it), "t:DeletedOccurrence"), "t:Start", text(it.element, "OriginalStart"));
			series(master);
		}
		if(!mode.isEmpty() && !mode.equals("SendToNone") && "Organizer".equals(text(master.element, "MyResponseType")))
			send(call, master, "MeetingCancellation", master == it, mode.endsWith("SaveCopy"));
		return master != it;
	}

}
