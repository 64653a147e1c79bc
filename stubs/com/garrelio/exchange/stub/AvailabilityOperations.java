/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: free/busy (GetUserAvailability), ResolveNames and out-of-office settings.
 */
package com.garrelio.exchange.stub;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

/** Free/busy from the calendar items below each attendee's calendar (series expanded), ResolveNames and out-of-office settings. */
final class AvailabilityOperations
{

	private static final List<String> STATUS = Arrays.asList("Free", "Tentative", "Busy", "OOF", "NoData");
	/** The saved settings of each mailbox, a t:OofSettings element of the mailbox's document. */
	private static final Map<Mailbox, Element> OOF = new WeakHashMap<>();

	private AvailabilityOperations()
	{
	}

	/** ResolveNames: the users whose login name or SMTP address is the entry. */
	static void resolveNames(Call call)
	{
		String name = Dom.text(call.required(call.request, "m:UnresolvedEntry")).trim();
		call.message(msg ->
		{
			Element set = Dom.add(msg, "m:ResolutionSet");
			// Only an exact, case-insensitive match of login name or SMTP address resolves here,
			// while Exchange's ResolveNames also matches partial names through ambiguous name
			// resolution.
			for(Mailbox mb : call.server.users)
				if(name.equalsIgnoreCase(mb.user) || name.equalsIgnoreCase(mb.smtp))
				{
					Element box = Dom.add(Dom.add(set, "t:Resolution"), "t:Mailbox");
					Dom.add(box, "t:Name", mb.user);
					Dom.add(box, "t:EmailAddress", mb.smtp);
				}
			if(set.getFirstChild() == null)
				throw Call.error("ErrorNameResolutionNoResults", "No results were found.");
			set.setAttribute("TotalItemsInView", String.valueOf(Dom.children(set).size()));
			set.setAttribute("IncludesLastItemInRange", "true");
		});
	}

	/** GetUserAvailability: for each t:MailboxData, an m:FreeBusyResponse with the requested view. */
	static void getUserAvailability(Call call)
	{
		Element tz = call.required(call.request, "t:TimeZone");
		Element options = call.required(call.request, "t:FreeBusyViewOptions");
		Element window = call.required(options, "t:TimeWindow");
		long from = utc(tz, Dom.childText(window, "t:StartTime"));
		long to = utc(tz, Dom.childText(window, "t:EndTime"));
		// A missing or smaller interval becomes 5 minutes here and larger ones pass uncapped,
		// whereas Exchange answers ErrorInvalidMergedFreeBusyInterval for an interval outside 5 to
		// 1440 minutes.
		long step = Math.max(5, num(options, "t:MergedFreeBusyIntervalInMinutes")) * 60000L;
		String view = Dom.childText(options, "t:RequestedView");
		Element array = Dom.add(response(call), "m:FreeBusyResponseArray");
		for(Element data : Dom.children(call.required(call.request, "m:MailboxDataArray"), "t:MailboxData"))
			respond(Dom.add(array, "m:FreeBusyResponse"), r ->
			{
				Mailbox mb = call.server.mailboxBySmtp(Dom.childText(Dom.child(data, "t:Email"), "t:Address"));
				if(mb == null)
					throw Call.error("ErrorMailRecipientNotFound", "No such recipient.");
				List<Mailbox.Folder> folders = new ArrayList<>(Arrays.asList(mb.distinguished.get("calendar")));
				Mailbox.descendants(folders.get(0), folders);
				List<Mailbox.Item> events = new ArrayList<>();
				for(Mailbox.Folder f : folders)
					for(Mailbox.Item it : CalendarOperations.expand(f, from, to))
					{
						Long start = Restrictions.instant(Dom.childText(it.element, "t:Start"));
						Long end = Restrictions.instant(Dom.childText(it.element, "t:End"));
						if(Dom.is(it.element, "t:CalendarItem") && start != null && end != null && start < to && end > from)
							events.add(it);
					}
				events.sort((a, b) -> Long.compare(time(a, "t:Start"), time(b, "t:Start")));
				Element v = Dom.add(r, "m:FreeBusyView");
				Dom.add(v, "t:FreeBusyViewType", view);
				if(view.contains("Merged"))
				{
					StringBuilder merged = new StringBuilder();
					for(long t = from; t < to; t += step)
					{
						int status = 0;
						for(Mailbox.Item it : events)
							if(time(it, "t:Start") < t + step && time(it, "t:End") > t)
								status = Math.max(status, status(it));
						merged.append(status);
					}
					Dom.add(v, "t:MergedFreeBusy", merged.toString());
				}
				if(view.equals("MergedOnly") || view.equals("None"))
					return;
				Element list = Dom.add(v, "t:CalendarEventArray");
				for(Mailbox.Item it : events)
				{
					Element event = Dom.add(list, "t:CalendarEvent");
					Dom.add(event, "t:StartTime", local(tz, time(it, "t:Start")));
					Dom.add(event, "t:EndTime", local(tz, time(it, "t:End")));
					Dom.add(event, "t:BusyType", STATUS.get(status(it)));
					if(view.startsWith("Detailed"))
						details(Dom.add(event, "t:CalendarEventDetails"), it);
				}
			});
	}

	private static void details(Element d, Mailbox.Item it)
	{
		Element el = it.element;
		String type = String.valueOf(Dom.childText(el, "t:CalendarItemType"));
		Dom.add(d, "t:ID", IdOperations.encode("HexEntryId", it.key.replaceAll("\\.\\d+$", "")));
		for(String name : Arrays.asList("t:Subject", "t:Location"))
			if(Dom.child(el, name) != null)
				Dom.add(d, name, Dom.childText(el, name));
		Dom.add(d, "t:IsMeeting", String.valueOf("true".equals(Dom.childText(el, "t:IsMeeting"))
			|| Dom.child(el, "t:RequiredAttendees") != null || Dom.child(el, "t:OptionalAttendees") != null));
		Dom.add(d, "t:IsRecurring", String.valueOf(Dom.child(el, "t:Recurrence") != null || !type.matches("null|Single")));
		Dom.add(d, "t:IsException", String.valueOf(type.equals("Exception")));
		Dom.add(d, "t:IsReminderSet", String.valueOf("true".equals(Dom.childText(el, "t:ReminderIsSet"))));
		Dom.add(d, "t:IsPrivate", String.valueOf("Private".equals(Dom.childText(el, "t:Sensitivity"))));
	}

	private static long time(Mailbox.Item it, String name)
	{
		return Restrictions.instant(Dom.childText(it.element, name));
	}

	/** 0 Free, 1 Tentative, 2 Busy, 3 OOF, 4 NoData. */
	private static int status(Mailbox.Item it)
	{
		int i = STATUS.indexOf(String.valueOf(Dom.childText(it.element, "t:LegacyFreeBusyStatus")).trim());
		return i < 0 ? 2 : i;
	}

	/** GetUserOofSettings: the saved settings of the mailbox, Disabled when none were saved. */
	static void getUserOofSettings(Call call)
	{
		respond(response(call), r ->
		{
			Element saved = OOF.get(call.mailboxOf(address(call)));
			Element settings = saved != null ? (Element) r.appendChild(Dom.copy(call.doc, saved)) : Dom.add(r, "t:OofSettings");
			if(saved == null)
			{
				Dom.add(settings, "t:OofState", "Disabled");
				Dom.add(settings, "t:ExternalAudience", "None");
			}
			Dom.add(r, "m:AllowExternalOof", "All");
		});
	}

	/** SetUserOofSettings: keeps the t:UserOofSettings for the mailbox. */
	static void setUserOofSettings(Call call)
	{
		Element settings = call.required(call.request, "t:UserOofSettings");
		respond(response(call), r ->
		{
			Mailbox mb = call.mailboxOf(address(call));
			Element kept = Dom.create(mb.doc, "t:OofSettings");
			for(Element c : Dom.children(settings))
				kept.appendChild(Dom.copy(mb.doc, c));
			OOF.put(mb, kept);
		});
	}

	private static String address(Call call)
	{
		return Dom.childText(call.required(call.request, "t:Mailbox"), "t:Address");
	}

	/** Renames the response element (XRequest answers with XResponse). */
	private static Element response(Call call)
	{
		Element old = Dom.firstChild(Dom.child(call.doc.getDocumentElement(), "s:Body"));
		Element r = Dom.create(call.doc, "m:" + call.request.getLocalName().replace("Request", "Response"));
		old.getParentNode().replaceChild(r, old);
		return r;
	}

	/** Adds an m:ResponseMessage and what the filler adds, or the error it throws. */
	private static void respond(Element parent, Call.Filler filler)
	{
		Element msg = Dom.add(parent, "m:ResponseMessage");
		msg.setAttribute("ResponseClass", "Success");
		String code = "NoError";
		try
		{
			filler.fill(parent);
		}
		catch(Call.EwsError e)
		{
			if(e.fault)
				throw e;
			while(msg.getNextSibling() != null)
				Dom.remove(msg.getNextSibling());
			msg.setAttribute("ResponseClass", "Error");
			Dom.add(msg, "m:MessageText", e.getMessage());
			code = e.code;
		}
		Dom.add(msg, "m:ResponseCode", code);
	}

	/** The instant of a time in the request, given in the t:TimeZone. */
	private static long utc(Element tz, String text)
	{
		long t = Restrictions.instant(text);
		return t + bias(tz, t) * 60000;
	}

	/** A time in the t:TimeZone, with its offset. */
	private static String local(Element tz, long utc)
	{
		long bias = bias(tz, utc - bias(tz, utc) * 60000);
		return OffsetDateTime.ofInstant(Instant.ofEpochMilli(utc), ZoneOffset.ofTotalSeconds((int) -bias * 60))
			.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	/** The bias in minutes (UTC = local time + bias) of a t:TimeZone at a local time, given as if it were UTC. */
	private static long bias(Element tz, long local)
	{
		Element std = Dom.child(tz, "t:StandardTime");
		Element dst = Dom.child(tz, "t:DaylightTime");
		if(std == null || dst == null || num(std, "t:Bias") == num(dst, "t:Bias"))
			return num(tz, "t:Bias") + num(std, "t:Bias");
		LocalDateTime t = LocalDateTime.ofEpochSecond(Math.floorDiv(local, 1000), 0, ZoneOffset.UTC);
		LocalDateTime s = change(std, t.getYear());
		LocalDateTime d = change(dst, t.getYear());
		boolean daylight = d.isBefore(s) ? !t.isBefore(d) && t.isBefore(s) : t.isBefore(s) || !t.isBefore(d);
		return num(tz, "t:Bias") + num(daylight ? dst : std, "t:Bias");
	}

	/** The moment of a year when a t:StandardTime or t:DaylightTime starts. */
	private static LocalDateTime change(Element e, int year)
	{
		int order = num(e, "t:DayOrder");
		DayOfWeek day = DayOfWeek.valueOf(Dom.childText(e, "t:DayOfWeek").trim().toUpperCase());
		return LocalDate.of(year, num(e, "t:Month"), 1).with(TemporalAdjusters.dayOfWeekInMonth(order >= 5 ? -1 : order, day))
			.atTime(LocalTime.parse(Dom.childText(e, "t:Time").trim()));
	}

	private static int num(Element el, String name)
	{
		String s = Dom.childText(el, name);
		return s == null ? 0 : Integer.parseInt(s.trim());
	}

}
