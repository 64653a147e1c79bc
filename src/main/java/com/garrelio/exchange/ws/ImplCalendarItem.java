package com.garrelio.exchange.ws;

import static com.garrelio.exchange.item.ExchangeItemField.*;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.CalendarItemType;
import com.garrelio.exchange.calendar.ExchangeAttendee;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.exchange.calendar.RecurrencePattern;
import com.garrelio.exchange.calendar.ResponseType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.mail.ExchangeMailbox;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;

import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.zone.ZoneOffsetTransitionRule;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 *	An {@link ExchangeCalendarItem} over a {@link CalendarItem}. Each save and delete says how
 *	meeting invitations or cancellations are sent: save and delete send them to all attendees and
 *	keep a copy; the "only" forms send none unless asked to, and then keep no copy. 
 */
class ImplCalendarItem extends ImplItem implements ExchangeCalendarItem
{

	/**
	 *	How the next CreateItem, UpdateItem or DeleteItem sends invitations or cancellations. 
	 */
	private SendInvitationsMode mode = SendInvitationsMode.SendToNone;
	
	/**
	 *	A calendar item read from an element; with none, one that loads its fields when used. 
	 */
	ImplCalendarItem(ImplExchange exchange, CalendarItem item, IXMLElement element, boolean complete)
	{
		// complete says whether the element holds all fields; when it does not, read() loads the
		// item when a field is missing.
		super(exchange, "CalendarItem", item, element, complete);
	}
	
	/**
	 *	A new calendar item of the item class that {@link #save()} creates in the folder. 
	 */
	ImplCalendarItem(ImplFolder folder, String itemClass)
	{
		// A new item writes its times in the JVM's default zone at creation, until
		// setStartTimeZone changes it.
		super(folder, "CalendarItem", new CalendarItem(TimeZone.getDefault()));
		item.setItemClass(itemClass);
	}
	
	/**
	 *	Returns the fields, loading the item first when it lacks the named child. 
	 */
	CalendarItem read(String name) throws ExchangeServiceException
	{
		return (CalendarItem) need(name);
	}
	
	/**
	 *	Records a change to the field and returns the fields to set it in. 
	 */
	private CalendarItem set(ExchangeItemField field) throws ExchangeServiceException
	{
		// The change is recorded before the value is set, and the item is not loaded, so the new
		// value is sent with the next save.
		change(field);
		return (CalendarItem) item;
	}
	
	/**
	 *	Returns a mailbox of the fields, or null when there are none. 
	 */
	private static ExchangeMailbox mailbox(ImplExchange exchange, String name, String address, String routingType, String type)
	{
		// Either a name or an address is enough to make a mailbox.
		if(name == null && address == null) return null;
		EwsMailbox mailbox = new EwsMailbox(name, address);
		mailbox.routingType = routingType;
		mailbox.mailboxType = type;
		return new ImplMailbox(exchange, mailbox);
	}
	
	/**
	 * Each wrapper reads its EwsAttendee when asked, and getMailbox() builds a new mailbox on each
	 * call.
	 */
	private List<ExchangeAttendee> attendees(List<EwsAttendee> attendees)
	{
		List<ExchangeAttendee> list = new ArrayList<ExchangeAttendee>();
		if(attendees != null)
			for(final EwsAttendee a : attendees)
				list.add(new ExchangeAttendee()
				{
					public ExchangeMailbox getMailbox()
					{
						return mailbox(exchange, a.getName(), a.getEmailAddress(), a.getRoutingType(), a.getMailboxType());
					}
					
					public ResponseType getResponseType()
					{
						return a.getResponseType();
					}
					
					public Date getLastResponseTime()
					{
						return a.getLastResponseTime();
					}
				});
		return list;
	}
	
	private List<ExchangeItem> items(CalendarItemList meetings)
	{
		List<ExchangeItem> list = new ArrayList<ExchangeItem>();
		if(meetings != null)
			for(CalendarItem meeting : meetings.getItems())
				list.add(new ImplCalendarItem(exchange, meeting, null, false));
		return list;
	}
	
	/**
	 *	Returns the recurrence to read (an empty one when the item has none) or, with write, the one
	 *	to change, sent with the next save. 
	 */
	Recurrence recurrence(boolean write) throws ExchangeServiceException
	{
		// Writing does not load the item; only reading does, through read("Recurrence").
		CalendarItem fields = write ? set(calendar_Recurrence) : read("Recurrence");
		if(write && fields.getRecurrence() == null)
			fields.setRecurrence(new Recurrence());
		// When reading an item with no recurrence, a new detached Recurrence is returned, and
		// changes to it are lost.
		return fields.getRecurrence() == null ? new Recurrence() : fields.getRecurrence();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getUid() throws ExchangeServiceException
	{
		return read("UID").getUid();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getRecurrenceId() throws ExchangeServiceException
	{
		return read("RecurrenceId").getRecurrenceId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setRecurrenceId(Date recurrenceId) throws ExchangeServiceException
	{
		set(calendar_RecurrenceId).setRecurrenceId(recurrenceId);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDateTimeStamp() throws ExchangeServiceException
	{
		return read("DateTimeStamp").getDateTimeStamp();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDateTimeStamp(Date dateTimeStamp) throws ExchangeServiceException
	{
		set(calendar_DateTimeStamp).setDateTimeStamp(dateTimeStamp);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getStart() throws ExchangeServiceException
	{
		return read("Start").getStart();
	}
	
	/**
	 *	Sets the MeetingTimeZone by the name the server knows, as "Pacific Standard Time". 
	 */
	public void setMeetingTimeZoneName(String timeZoneName) throws ExchangeServiceException
	{
		set(calendar_MeetingTimeZone).setMeetingTimeZone(timeZoneName == null ? null : new MeetingTimeZone(timeZoneName));
	}
	
	/**
	 *	Sets the StartTimeZone to the zone's definition with its yearly transitions between standard
	 *	and daylight time; the start and end are then written in that zone. 
	 */
	public void setStartTimeZone(TimeZone timeZone) throws ExchangeServiceException
	{
		set(calendar_StartTimeZone).setStartTimeZone(timeZone == null ? null : definition(timeZone));
		// A null zone clears the StartTimeZone but keeps the zone the times are written in.
		if(timeZone != null)
			item.zone = timeZone;
	}
	
	/**
	 *	Builds the TimeZoneDefinition of a zone: a period for each offset it changes to, a group of the
	 *	yearly transitions into them, and the transition to that group. 
	 */
	static TimeZoneDefinition definition(TimeZone zone) throws ExchangeServiceException
	{
		// Built as XML and parsed by TimeZoneDefinition, so it takes the same shape as a
		// definition read from the server.
		IXMLElement element = new XMLElement("t:StartTimeZone", XmlUtil.TYPES_NAMESPACE);
		element.setAttribute("Id", zone.getID());
		ZoneRules rules = zone.toZoneId().getRules();
		IXMLElement periods = XmlUtil.addChild(element, "Periods");
		IXMLElement group = XmlUtil.addChild(XmlUtil.addChild(element, "TransitionsGroups"), "TransitionsGroup");
		// The only group; the Transition at the end refers to it by this Id "0".
		group.setAttribute("Id", "0");
		if(rules.getTransitionRules().isEmpty())
			transition(periods, group, "Transition", "Standard", rules.getStandardOffset(Instant.now()));
		for(ZoneOffsetTransitionRule rule : rules.getTransitionRules())
		{
			// A negative indicator counts from the end of the month.
			int day = rule.getDayOfMonthIndicator();
			// The rule is applied to the year 2000 only to get the month, weekday and local time
			// of the change; for example "second Sunday in March at 02:00" gives 12 March 2000,
			// 02:00, a Sunday.
			LocalDateTime at = rule.createTransition(2000).getDateTimeBefore();
			IXMLElement t = transition(periods, group, "RecurringDayTransition",
					rule.getOffsetAfter().equals(rule.getStandardOffset()) ? "Standard" : "Daylight", rule.getOffsetAfter());
			// The local time of day as an ISO duration: 02:00 gives "PT2H".
			XmlUtil.writeString(t, "TimeOffset", Duration.ofSeconds(at.toLocalTime().toSecondOfDay()).toString());
			XmlUtil.writeInt(t, "Month", at.getMonthValue());
			XmlUtil.writeString(t, "DayOfWeek", at.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
			// Day 1 gives 1 and day 8 gives 2; a day of 25 in March (25 + 6 >= 31) or a negative
			// day gives -1, the last such weekday of the month.
			XmlUtil.writeInt(t, "Occurrence", day < 0 || day + 6 >= at.getMonth().maxLength() ? -1 : (day - 1) / 7 + 1);
		}
		IXMLElement to = XmlUtil.addChild(XmlUtil.addChild(XmlUtil.addChild(element, "Transitions"), "Transition"), "To");
		to.setAttribute("Kind", "Group");
		to.setContent("0");
		try
		{
			return new TimeZoneDefinition(element);
		}
		catch(ParseException e)
		{
			// The checked ParseException is reported as a service error naming the zone.
			throw new ExchangeServiceException("Invalid time zone " + zone.getID(), e);
		}
	}
	
	/**
	 *	Adds the period of the offset (its Bias is the time to add to local time to get UTC) and a
	 *	transition into it. 
	 */
	private static IXMLElement transition(IXMLElement periods, IXMLElement group, String kind, String name, ZoneOffset offset)
	{
		IXMLElement period = XmlUtil.addChild(periods, "Period");
		// Bias is the offset negated: +01:00 gives "-PT1H", -05:00 gives "PT5H".
		int bias = -offset.getTotalSeconds();
		period.setAttribute("Bias", (bias < 0 ? "-" : "") + Duration.ofSeconds(Math.abs(bias)));
		period.setAttribute("Name", name);
		// The period Id is its name, which the To of the transition below refers to.
		period.setAttribute("Id", name);
		IXMLElement transition = XmlUtil.addChild(group, kind);
		IXMLElement to = XmlUtil.addChild(transition, "To");
		to.setAttribute("Kind", "Period");
		to.setContent(name);
		return transition;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setStart(Date start) throws ExchangeServiceException
	{
		set(calendar_Start).setStart(start);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getEnd() throws ExchangeServiceException
	{
		return read("End").getEnd();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setEnd(Date end) throws ExchangeServiceException
	{
		set(calendar_End).setEnd(end);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getOriginalStart() throws ExchangeServiceException
	{
		return read("OriginalStart").getOriginalStart();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isAllDayEvent() throws ExchangeServiceException
	{
		// A missing flag reads as false, as do the other boolean getters.
		return Boolean.TRUE.equals(read("IsAllDayEvent").getAllDayEvent());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setIsAllDayEvent(boolean isAllDayEvent) throws ExchangeServiceException
	{
		set(calendar_IsAllDayEvent).setAllDayEvent(isAllDayEvent);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FreeBusyStatus getFreeBusyStatus() throws ExchangeServiceException
	{
		return read("LegacyFreeBusyStatus").getLegacyFreeBusyStatus();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setFreeBusyStatus(FreeBusyStatus freeBusyStatus) throws ExchangeServiceException
	{
		set(calendar_LegacyFreeBusyStatus).setLegacyFreeBusyStatus(freeBusyStatus);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getLocation() throws ExchangeServiceException
	{
		return read("Location").getLocation();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setLocation(String location) throws ExchangeServiceException
	{
		set(calendar_Location).setLocation(location);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getWhen() throws ExchangeServiceException
	{
		return read("When").getWhen();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setWhen(String when) throws ExchangeServiceException
	{
		set(calendar_When).setWhen(when);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isMeeting() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsMeeting").getMeeting());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isCancelled() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsCancelled").getCancelled());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setIsCancelled(boolean isCancelled) throws ExchangeServiceException
	{
		set(calendar_IsCancelled).setCancelled(isCancelled);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isRecurring() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsRecurring").getRecurring());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean getMeetingRequestWasSent() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("MeetingRequestWasSent").getMeetingRequestWasSent());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isResponseRequested() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsResponseRequested").getResponseRequested());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setIsResponseRequested(boolean isResponseRequested) throws ExchangeServiceException
	{
		set(calendar_IsResponseRequested).setResponseRequested(isResponseRequested);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public CalendarItemType getCalendarItemType() throws ExchangeServiceException
	{
		return read("CalendarItemType").getCalendarItemType();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ResponseType getMyResponseType() throws ExchangeServiceException
	{
		return read("MyResponseType").getMyResponseType();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setMyResponseType(ResponseType myResponseType) throws ExchangeServiceException
	{
		set(calendar_MyResponseType).setMyResponseType(myResponseType);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getOrganizerName() throws ExchangeServiceException
	{
		ExchangeMailbox organizer = getOrganizerMailbox();
		return organizer == null ? null : organizer.getName();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getOrganizerEmailAddress() throws ExchangeServiceException
	{
		ExchangeMailbox organizer = getOrganizerMailbox();
		return organizer == null ? null : organizer.getEmailAddress();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeMailbox getOrganizerMailbox() throws ExchangeServiceException
	{
		SingleRecipient o = read("Organizer").getOrganizer();
		return o == null ? null : mailbox(exchange, o.getName(), o.getEmailAddress(), o.getRoutingType(), o.getMailboxType());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeAttendee> getRequiredAttendees() throws ExchangeServiceException
	{
		return attendees(read("RequiredAttendees").getRequiredAttendees());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeAttendee> getOptionalAttendees() throws ExchangeServiceException
	{
		return attendees(read("OptionalAttendees").getOptionalAttendees());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeAttendee> getResources() throws ExchangeServiceException
	{
		return attendees(read("Resources").getResources());
	}
	
	/**
	 *	Sets the attendees of the field to the addresses or, with add, appends them; an emptied list
	 *	of a stored item deletes the field. 
	 */
	private void attendees(ExchangeItemField field, List<String> addresses, boolean add) throws ExchangeServiceException
	{
		CalendarItem fields = set(field);
		List<EwsAttendee> list = field == calendar_RequiredAttendees ? fields.getRequiredAttendees()
				: field == calendar_OptionalAttendees ? fields.getOptionalAttendees() : fields.getResources();
		// With add, the attendees held now are copied and extended; otherwise the list starts
		// empty, so set and clear replace it. set() does not load the item, so add builds on what
		// is held already.
		list = add && list != null ? new ArrayList<EwsAttendee>(list) : new ArrayList<EwsAttendee>();
		if(addresses != null)
			for(String address : addresses)
				list.add(new EwsAttendee(null, address));
		// An empty list on an unsaved item becomes null; on a stored item it stays empty, so the
		// update deletes the field.
		if(list.isEmpty() && !isStored())
			list = null;
		// All three attendee lists are marked written, whichever one changed.
		fields.setRequiredAttendeesWritten(true);
		fields.setOptionalAttendeesWritten(true);
		fields.setResourcesWritten(true);
		if(field == calendar_RequiredAttendees)
			fields.setRequiredAttendees(list);
		else if(field == calendar_OptionalAttendees)
			fields.setOptionalAttendees(list);
		else
			fields.setResources(list);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setRequiredAttendees(List<String> requiredAttendees) throws ExchangeServiceException
	{
		attendees(calendar_RequiredAttendees, requiredAttendees, false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setRequiredAttendee(String requiredAttendee) throws ExchangeServiceException
	{
		attendees(calendar_RequiredAttendees, Collections.singletonList(requiredAttendee), false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void addRequiredAttendee(String requiredAttendee) throws ExchangeServiceException
	{
		attendees(calendar_RequiredAttendees, Collections.singletonList(requiredAttendee), true);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void clearRequiredAttendees() throws ExchangeServiceException
	{
		attendees(calendar_RequiredAttendees, null, false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setOptionalAttendees(List<String> optionalAttendees) throws ExchangeServiceException
	{
		attendees(calendar_OptionalAttendees, optionalAttendees, false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setOptionalAttendee(String optionalAttendee) throws ExchangeServiceException
	{
		attendees(calendar_OptionalAttendees, Collections.singletonList(optionalAttendee), false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void addOptionalAttendee(String optionalAttendee) throws ExchangeServiceException
	{
		attendees(calendar_OptionalAttendees, Collections.singletonList(optionalAttendee), true);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void clearOptionalAttendees() throws ExchangeServiceException
	{
		attendees(calendar_OptionalAttendees, null, false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setResources(List<String> resources) throws ExchangeServiceException
	{
		attendees(calendar_Resources, resources, false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setResource(String resource) throws ExchangeServiceException
	{
		attendees(calendar_Resources, Collections.singletonList(resource), false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void addResource(String resource) throws ExchangeServiceException
	{
		attendees(calendar_Resources, Collections.singletonList(resource), true);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void clearResources() throws ExchangeServiceException
	{
		attendees(calendar_Resources, null, false);
	}
	
	/**
	 *	Returns the number of meetings that overlap this one, or -1 when unknown. 
	 */
	public int getConflictingMeetingCount() throws ExchangeServiceException
	{
		return read("ConflictingMeetingCount").getConflictingMeetingCount();
	}
	
	/**
	 *	Returns the number of meetings that end when this one starts or start when it ends, or -1. 
	 */
	public int getAdjacentMeetingCount() throws ExchangeServiceException
	{
		return read("AdjacentMeetingCount").getAdjacentMeetingCount();
	}
	
	/**
	 *	Returns the overlapping meetings, which load their other fields when used. 
	 */
	public List<ExchangeItem> getConflictingMeetings() throws ExchangeServiceException
	{
		return items(read("ConflictingMeetings").getConflictingMeetings());
	}
	
	/**
	 *	Returns the adjacent meetings, which load their other fields when used. 
	 */
	public List<ExchangeItem> getAdjacentMeetings() throws ExchangeServiceException
	{
		return items(read("AdjacentMeetings").getAdjacentMeetings());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getDuration() throws ExchangeServiceException
	{
		return read("Duration").getDuration();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getTimeZone() throws ExchangeServiceException
	{
		return read("TimeZone").getTimeZone();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getAppointmentReplyTime() throws ExchangeServiceException
	{
		return read("AppointmentReplyTime").getAppointmentReplyTime();
	}
	
	/**
	 *	Returns the sequence number, or -1 when unknown. 
	 */
	public int getAppointmentSequenceNumber() throws ExchangeServiceException
	{
		return read("AppointmentSequenceNumber").getAppointmentSequenceNumber();
	}
	
	/**
	 *	Removes the recurrence; the next save makes the item a single one. 
	 */
	public void clearRecurrencePattern() throws ExchangeServiceException
	{
		CalendarItem fields = set(calendar_Recurrence);
		fields.setRecurrence(null);
		// The null recurrence is also marked clearable, so the save removes it.
		fields.setRecurrenceClearable(true);
	}
	
	/**
	 *	Returns the pattern of the item's recurrence, empty when it does not recur; setting its fields
	 *	makes the item recurring with the next save. 
	 */
	public RecurrencePattern getRecurrencePattern() throws ExchangeServiceException
	{
		// Each call makes a new pattern over this item; its setters write through
		// recurrence(true).
		return new ImplRecurrencePattern(this);
	}
	
	/**
	 *	Loads the recurring master of this occurrence or exception. 
	 */
	public ExchangeCalendarItem getRecurrenceMaster() throws ExchangeServiceException
	{
		// Built from this item's id, with no change key.
		return get(new RecurringMasterItemIdEntry(getItemId(), null));
	}
	
	/**
	 *	Loads the occurrence of this recurring master at the index, counted from 1. 
	 */
	public ExchangeCalendarItem getRecurrenceOccurrence(int index) throws ExchangeServiceException
	{
		return get(new OccurrenceItemIdEntry(getItemId(), null, index));
	}
	
	private ExchangeCalendarItem get(BaseItemId id) throws ExchangeServiceException
	{
		IXMLElement request = createGetItem("AllProperties");
		XmlUtil.writeObject(request, "m:ItemIds", new ItemIdCollection(id));
		// Loaded with all properties and complete; the cast assumes the server answers with a
		// calendar item.
		return (ExchangeCalendarItem) create(exchange, firstItem(exchange.call(request).get(0)), true);
	}
	
	/**
	 *	Returns the conference type, or -1 when unknown. 
	 */
	public int getConferenceType() throws ExchangeServiceException
	{
		return read("ConferenceType").getConferenceType();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setConferenceType(int conferenceType) throws ExchangeServiceException
	{
		set(calendar_ConferenceType).setConferenceType(conferenceType);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean getAllowNewTimeProposal() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("AllowNewTimeProposal").getAllowNewTimeProposal());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setAllowNewTimeProposal(boolean allowNewTimeProposal) throws ExchangeServiceException
	{
		set(calendar_AllowNewTimeProposal).setAllowNewTimeProposal(allowNewTimeProposal);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isOnlineMeeting() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsOnlineMeeting").getOnlineMeeting());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setIsOnlineMeeting(boolean isOnlineMeeting) throws ExchangeServiceException
	{
		set(calendar_IsOnlineMeeting).setOnlineMeeting(isOnlineMeeting);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getMeetingWorkspaceUrl() throws ExchangeServiceException
	{
		return read("MeetingWorkspaceUrl").getMeetingWorkspaceUrl();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setMeetingWorkspaceUrl(String meetingWorkspaceUrl) throws ExchangeServiceException
	{
		set(calendar_MeetingWorkspaceUrl).setMeetingWorkspaceUrl(meetingWorkspaceUrl);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getNetShowUrl() throws ExchangeServiceException
	{
		return read("NetShowUrl").getNetShowUrl();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setNetShowUrl(String netShowUrl) throws ExchangeServiceException
	{
		set(calendar_NetShowUrl).setNetShowUrl(netShowUrl);
	}
	
	/**
	 *	Accepts, tentatively accepts or declines the meeting with CreateItem, which sends the response
	 *	to the organizer and keeps a copy; the fields are loaded again on their next use.
	 *
	 *	@throws		IllegalArgumentException	for another response type.
	 */
	public void respond(ResponseType responseType) throws ExchangeServiceException
	{
		// Only Accept, Tentative and Decline map to a response element; any other type, null
		// included, is refused.
		String name = responseType == ResponseType.Accept ? "AcceptItem" : responseType == ResponseType.Tentative
				? "TentativelyAcceptItem" : responseType == ResponseType.Decline ? "DeclineItem" : null;
		if(name == null)
			throw new IllegalArgumentException("A meeting cannot be answered with " + responseType);
		IXMLElement request = ImplExchange.createRequest("CreateItem");
		// The response is sent to the organizer and a copy is kept.
		request.setAttribute("MessageDisposition", "SendAndSaveCopy");
		IXMLElement response = XmlUtil.addChild(XmlUtil.addChild(request, "m:Items"), name);
		XmlUtil.writeObject(response, "ReferenceItemId", item.getItemId());
		exchange.call(request);
		// The response changes the item on the server, so the fields held here are dropped.
		reload();
	}
	
	/**
	 *	Adds how invitations or cancellations are sent to CreateItem, UpdateItem and DeleteItem. 
	 */
	IXMLElement createRequest(String operation)
	{
		IXMLElement request = super.createRequest(operation);
		// Other operations get no attribute; the value is the mode set by the last save or delete.
		String name = operation.equals("CreateItem") ? "SendMeetingInvitations" : operation.equals("UpdateItem")
				? "SendMeetingInvitationsOrCancellations" : operation.equals("DeleteItem") ? "SendMeetingCancellations" : null;
		if(name != null)
			request.setAttribute(name, mode.toString());
		return request;
	}
	
	/**
	 *	Saves with the mode; a recurrence with no start date starts on the day of the item's start in
	 *	the item's zone. 
	 */
	private void save(SendInvitationsMode mode) throws ExchangeServiceException
	{
		Recurrence recurrence = ((CalendarItem) item).getRecurrence();
		// Only an unset start date is filled. getStart() may load the item. For example, a start
		// at 23:30 UTC in a +02:00 zone is 01:30 the next local day, so the recurrence starts at
		// the start of that day in the JVM's default zone.
		if(recurrence != null && recurrence.getStartDate() == null && getStart() != null)
			recurrence.setStartDate(Date.from(getStart().toInstant().atZone((item.zone == null ? TimeZone.getDefault() : item.zone).toZoneId())
					.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
		// Set just before the save, which builds its request through createRequest and so reads
		// this mode.
		this.mode = mode;
		super.save(false);
	}
	
	/**
	 *	Saves without sending invitations. 
	 */
	public void saveOnly() throws ExchangeServiceException
	{
		saveOnly(false);
	}
	
	/**
	 *	Saves; with sendSilentUpdates the attendees get the invitations or updates, and no copy is kept. 
	 */
	public void saveOnly(boolean sendSilentUpdates) throws ExchangeServiceException
	{
		// SendOnlyToAll sends without keeping a copy; SendToNone sends nothing.
		save(sendSilentUpdates ? SendInvitationsMode.SendOnlyToAll : SendInvitationsMode.SendToNone);
	}
	
	/**
	 *	Saves and sends the invitations or updates to all attendees, keeping a copy. 
	 */
	public void save() throws ExchangeServiceException
	{
		save(true, true);
	}
	
	/**
	 *	Saves and, with sendUpdates, sends the invitations or updates to all attendees, keeping a copy. 
	 */
	public void save(boolean sendUpdates) throws ExchangeServiceException
	{
		save(sendUpdates, true);
	}
	
	/**
	 *	Saves and, with sendUpdates, sends the invitations or updates to all attendees, keeping a copy
	 *	in Sent Items with copyToSentItems. 
	 */
	public void save(boolean sendUpdates, boolean copyToSentItems) throws ExchangeServiceException
	{
		// false gives SendToNone; true with a copy gives SendToAllAndSaveCopy; true without one
		// gives SendOnlyToAll.
		save(!sendUpdates ? SendInvitationsMode.SendToNone
				: copyToSentItems ? SendInvitationsMode.SendToAllAndSaveCopy : SendInvitationsMode.SendOnlyToAll);
	}
	
	/**
	 *	As {@link #save(boolean, boolean)}; open session files do not change what is sent. 
	 */
	public void save(boolean sendUpdates, boolean copyToSentItems, boolean homeServerHasSessionFilesOpen) throws ExchangeServiceException
	{
		// The third flag is ignored.
		save(sendUpdates, copyToSentItems);
	}
	
	/**
	 *	Moves the item into Deleted Items; with sendCancellations the attendees get cancellations, and
	 *	no copy is kept. 
	 */
	public void deleteOnly(boolean sendCancellations) throws ExchangeServiceException
	{
		// Cancellations go out without a copy being kept.
		mode = sendCancellations ? SendInvitationsMode.SendOnlyToAll : SendInvitationsMode.SendToNone;
		super.delete(false);
	}
	
	/**
	 *	With sendCancellations, deletes the item for good and sends cancellations to all attendees,
	 *	keeping a copy; without, moves it into Deleted Items. So the flag keeps the meaning of
	 *	{@link ExchangeItem#delete(boolean)}, a hard delete, too. 
	 */
	public void delete(boolean sendCancellations) throws ExchangeServiceException
	{
		// delete(true) deletes for good and sends cancellations; delete(false) moves the item to
		// Deleted Items and sends none.
		delete(sendCancellations, !sendCancellations);
	}
	
	/**
	 *	Deletes the item for good or moves it into Deleted Items and, with sendCancellations, sends
	 *	cancellations to all attendees, keeping a copy. 
	 */
	public void delete(boolean sendCancellations, boolean moveToDeletedItems) throws ExchangeServiceException
	{
		mode = sendCancellations ? SendInvitationsMode.SendToAllAndSaveCopy : SendInvitationsMode.SendToNone;
		// Deletes for good unless the item is moved to Deleted Items.
		super.delete(!moveToDeletedItems);
	}

}
