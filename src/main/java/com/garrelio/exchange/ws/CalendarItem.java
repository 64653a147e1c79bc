package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.CalendarItemType;
import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.exchange.calendar.ResponseType;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A CalendarItem object represents an item in a user's calendar. 
 * Inherits from: Item
 */
class CalendarItem extends EwsItem {

	
	/**
	 * Unique identifier of the item.
	 */
	private String uid;
	
	/**
	 * Identifier for a particular calendar item in a recurring series. 
	 */
	private Date recurrenceId;
	
	/**
	 * The date time stamp of the item. 
	 */
	private Date dateTimeStamp;
	
	/**
	 * The start time of the item.
	 */
	private Date start;
	
	/**
	 * The end time of the item.
	 */
	private Date end;
	
	/**
	 * The original start time of a recurring calendar item. 
	 */
	private Date originalStart;
	
	/**
	 * Indicates whether the calendar item has no time associated with it.
	 */
	private Boolean allDayEvent;
	
	/**
	 * Free busy status of the item.
	 */
	private FreeBusyStatus legacyFreeBusyStatus;
	
	/**
	 * Location of the item.
	 */
	private String location;
	
	/**
	 * The user-friendly form of the item start time and end time.
	 */
	private String when;
	
	/**
	 * Indicates whether this calendar item is a meeting.
	 */
	private Boolean meeting;
	
	/**
	 * Whether the item has been canceled.
	 */
	private Boolean cancelled;
	
	/**
	 * Whether this calendar item is recurring.
	 */
	private Boolean recurring;
	
	/**
	 * True if the meeting request was sent.
	 */
	private Boolean meetingRequestWasSent;
	
	/**
	 * Whether a response is required for this calendar item.
	 */
	private Boolean responseRequested;
	
	/**
	 * The type of the calendar item.
	 */
	private CalendarItemType calendarItemType;
	
	/**
	 * The user's response type for the calendar item.
	 */
	private ResponseType myResponseType;
	
	/**
	 * The user who scheduled the calendar item. 
	 */
	private SingleRecipient organizer;
	
	/**
	 * A list of required attendees.
	 * The "Set" flag tells whether the list was non-empty when read, the "Written" flag
	 * lets an empty list be sent as a field deletion.
	 */
	private List<EwsAttendee> requiredAttendees;
	/**
	 * Stays false after a read that found no attendees, so callers can tell an empty or absent
	 * list from a populated one.
	 */
	private boolean requiredAttendeesSet;
	/**
	 * Only when this is true does an empty required-attendee list turn into a field deletion in
	 * writeField; otherwise the empty list is written as is.
	 */
	private boolean requiredAttendeesWritten;
	
	/**
	 * A list of optional attendees.
	 */
	private List<EwsAttendee> optionalAttendees;
	/**
	 * Same rule as for required attendees: true only if the list read back had at least one entry.
	 */
	private boolean optionalAttendeesSet;
	/**
	 * Enables deletion of the optional-attendees field when the list is empty but not null.
	 */
	private boolean optionalAttendeesWritten;
	
	/**
	 * A list of resources. 
	 */
	private List<EwsAttendee> resources;
	/**
	 * True only if at least one resource was read from the response.
	 */
	private boolean resourcesSet;
	/**
	 * Enables deletion of the resources field when the list is empty but not null.
	 */
	private boolean resourcesWritten;
	
	/**
	 * The number of meetings that conflict with the calendar item. 
	 */
	private int conflictingMeetingCount = -1;
	
	/**
	 * The number of adjacent meetings on the calendar.
	 */
	private int adjacentMeetingCount = -1;
	
	/**
	 * The conflicting meetings of the calendar item. 
	 */
	private CalendarItemList conflictingMeetings;
	
	/**
	 * A list of adjacent meetings on the calendar. 
	 */
	private CalendarItemList adjacentMeetings;
	
	/**
	 * The duration of a calendar item.
	 */
	private String duration;
	
	/**
	 * The time zone of a calendar item. 
	 */
	private String timeZone;
	
	/**
	 * The date time stamp of a calendar item when the response was received. 
	 */
	private Date appointmentReplyTime;

	/**
	 * The current sequence number of a calendar item. 
	 */
	private int appointmentSequenceNumber = -1;

	/**
	 * The state of a calendar item. 
	 */
	private int appointmentState = -1;
	
	/**
	 * The recurrence pattern for a calendar item. 
	 */
	private Recurrence recurrence;

	/**
	 * The first occurrence of a recurring calendar item. 
	 */
	private Occurrence firstOccurrence;
	
	/**
	 * The last occurrence of a recurring calendar item. 
	 */
	private Occurrence lastOccurrence;
	
	/**
	 * A list of modified occurrences for a recurring calendar item. 
	 */
	private List<Occurrence> modifiedOccurrences;
	
	/**
	 * A list of deleted occurrences in a recurring series.
	 */
	private List<Occurrence> deletedOccurrences;

	/**
	 * The time zone for the start time and the end time of a calendar item. 
	 */
	private MeetingTimeZone meetingTimeZone;
	
	/**
	 * The conference type value of a calendar item. 
	 */
	private int conferenceType = -1;   // integer value
	
	/**
	 * Indicates whether the time on a calendar item can be proposed. 
	 */
	private Boolean allowNewTimeProposal;
	
	/**
	 * Indicates whether a calendar item is an online meeting. 
	 */
	private Boolean onlineMeeting;
	
	/**
	 * The meeting workspace URL of the calendar item.
	 */
	private String meetingWorkspaceUrl;
	
	/**
	 * The NetShow URL of the calendar item.
	 */
	private String netShowUrl;
	
	/**
	 * The time zone for the start time of a calendar item. 
	 */
	private TimeZoneDefinition startTimeZone;
	
	/**
	 * The time zone for the end time of a calendar item. 
	 */
	private TimeZoneDefinition endTimeZone;
	
	
	/**
	 * When set, a missing recurrence is written as a field deletion.
	 */
	private boolean recurrenceClearable = false;

	/**
	 * Construct CalendarItem from WS response
	 * @param element
	 * @throws ParseException
	 */
	CalendarItem(IXMLElement element) throws ParseException {
		// The false flag is passed on to the base constructor, and this class then reads its own
		// fields from the same element.
		super(element, false);
		this.wsRead(element);
	}

	/**
	 * Construct CalendarItem
	 */
	CalendarItem(TimeZone timeZone) {
		// Builds an empty item for creation; every count field stays at -1, so none of them is
		// written until it is set.
		super(timeZone);
	}

	/**
	 * Make clearable of recurrence field
	 * 
	 * @param recurrenceClearable
	 */
	public void setRecurrenceClearable(boolean recurrenceClearable) {
		this.recurrenceClearable = recurrenceClearable;
	}

	/**
	 * Accessor for uid
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Accessor for recurrenceId
	 * @return
	 */
	public Date getRecurrenceId() {
		return recurrenceId;
	}
	
	/**
	 * Mutator for recurrenceId
	 * @param recurrenceId
	 */
	public void setRecurrenceId(Date recurrenceId) {
		this.recurrenceId = recurrenceId;
	}

	/**
	 * Accessor for dateTimeStamp
	 * @return
	 */
	public Date getDateTimeStamp() {
		return dateTimeStamp;
	}

	/**
	 * Mutator for dateTimeStamp
	 * @param dateTimeStamp
	 */
	public void setDateTimeStamp(Date dateTimeStamp) {
		this.dateTimeStamp = dateTimeStamp;
	}

	/**
	 * Accessor for start
	 * @return
	 */
	public Date getStart() {
		return start;
	}
	
	/**
	 * Mutator for start
	 * @param start
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * Mutator for start time zone
	 * @param startTimeZone
	 */
	public void setStartTimeZone(TimeZoneDefinition startTimeZone) {
		this.startTimeZone = startTimeZone;
	}

	/**
	 * Accessor for end
	 * @return
	 */
	public Date getEnd() {
		return end;
	}
	
	/**
	 * Mutator for end
	 * @param end
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Accessor for originalStart
	 * @return
	 */
	public Date getOriginalStart() {
		return originalStart;
	}

	/**
	 * Accessor for allDayEvent
	 * @return
	 */
	public Boolean getAllDayEvent() {
		return allDayEvent;
	}
	
	/**
	 * Mutator for allDayEvent
	 * @param allDayEvent
	 */
	public void setAllDayEvent(Boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}
	
	/**
	 * Accessor for legacyFreeBusyStatus
	 * @return
	 */
	public FreeBusyStatus getLegacyFreeBusyStatus() {
		return legacyFreeBusyStatus;
	}
	
	/**
	 * Mutator for legacyFreeBusyStatus
	 * @param legacyFreeBusyStatus
	 */
	public void setLegacyFreeBusyStatus(FreeBusyStatus legacyFreeBusyStatus) {
		this.legacyFreeBusyStatus = legacyFreeBusyStatus;
	}

	/**
	 * Accessor for location
	 * @return
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * Mutator for location
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Accessor for when
	 * @return
	 */
	public String getWhen() {
		return when;
	}

	/**
	 * Mutator for when
	 * @param when
	 */
	public void setWhen(String when) {
		this.when = when;
	}

	/**
	 * Accessor for isMeeting
	 * @return
	 */
	public Boolean getMeeting() {
		return meeting;
	}

	/**
	 * Accessor for isCancelled
	 * @return
	 */
	public Boolean getCancelled() {
		return cancelled;
	}
	
	/**
	 * Mutator for isCancelled
	 * @param cancelled
	 */
	public void setCancelled(Boolean cancelled) {
		this.cancelled = cancelled;
	}


	/**
	 * Accessor for isRecurring
	 * @return
	 */
	public Boolean getRecurring() {
		return recurring;
	}
	
	/**
	 * Accessor for meetingRequestWasSent
	 * @return
	 */
	public Boolean getMeetingRequestWasSent() {
		return meetingRequestWasSent;
	}

	/**
	 * Accessor for isResponseRequested
	 * @return
	 */
	public Boolean getResponseRequested() {
		return responseRequested;
	}
	
	/**
	 * Mutator for isResponseRequested
	 * @param responseRequested
	 */
	public void setResponseRequested(Boolean responseRequested) {
		this.responseRequested = responseRequested;
	}


	/**
	 * Accessor for calendarItemType
	 * @return
	 */
	public CalendarItemType getCalendarItemType() {
		return calendarItemType;
	}

	/**
	 * Accessor for myResponseType
	 * @return
	 */
	public ResponseType getMyResponseType() {
		return myResponseType;
	}
	
	/**
	 * Mutator for myResponseType
	 * @param myResponseType
	 */
	public void setMyResponseType(ResponseType myResponseType) {
		this.myResponseType = myResponseType;
	}

	/**
	 * Accessor for organizer
	 * @return
	 */
	public SingleRecipient getOrganizer() {
		return organizer;
	}

	/**
	 * Accessor for requiredAttendees
	 * @return
	 */
	public List<EwsAttendee> getRequiredAttendees() {
		return requiredAttendees;
	}

	/**
	 * Accessor for whether requiredAttendees were non-empty when read
	 * @return
	 */
	public boolean getRequiredAttendeesSet() {
		return requiredAttendeesSet;
	}
	
	/**
	 * Marks requiredAttendees as written, so an empty list deletes the field
	 * @param requiredAttendeesWritten
	 */
	public void setRequiredAttendeesWritten(boolean requiredAttendeesWritten) {
		this.requiredAttendeesWritten = requiredAttendeesWritten;
	}
	
	
	/**
	 * Mutator for requiredAttendees
	 * @param requiredAttendees
	 */
	public void setRequiredAttendees(List<EwsAttendee> requiredAttendees) {
		this.requiredAttendees = requiredAttendees;
	}
	
	
	/**
	 * Accessor for optionalAttendees
	 * @return
	 */
	public List<EwsAttendee> getOptionalAttendees() {
		return optionalAttendees;
	}
	
	/**
	 * Accessor for whether optionalAttendees were non-empty when read
	 * @return
	 */
	public boolean getOptionalAttendeesSet() {
		return optionalAttendeesSet;
	}

	/**
	 * Marks optionalAttendees as written, so an empty list deletes the field
	 * @param optionalAttendeesWritten
	 */
	public void setOptionalAttendeesWritten(boolean optionalAttendeesWritten) {
		this.optionalAttendeesWritten = optionalAttendeesWritten;
	}
	
	/**
	 * Mutator for optionalAttendees
	 * @param optionalAttendees
	 */
	public void setOptionalAttendees(List<EwsAttendee> optionalAttendees) {
		this.optionalAttendees = optionalAttendees;
	}


	/**
	 * Accessor for resources
	 * @return
	 */
	public List<EwsAttendee> getResources() {
		return resources;
	}

	/**
	 * Accessor for whether resources were non-empty when read
	 * @return
	 */
	public boolean getResourcesSet() {
		return resourcesSet;
	}
	
	/**
	 * Marks resources as written, so an empty list deletes the field
	 * @param resourcesWritten
	 */
	public void setResourcesWritten(boolean resourcesWritten) {
		this.resourcesWritten = resourcesWritten;
	}
	
	/**
	 * Mutator for resources
	 * @param resources
	 */
	public void setResources(List<EwsAttendee> resources) {
		this.resources = resources;
	}

	/**
	 * Accessor for conflictingMeetingCount
	 * @return
	 */
	public int getConflictingMeetingCount() {
		return conflictingMeetingCount;
	}

	/**
	 * Accessor for adjacentMeetingCount
	 * @return
	 */
	public int getAdjacentMeetingCount() {
		return adjacentMeetingCount;
	}

	/**
	 * Accessor for conflictingMeetings
	 * @return
	 */
	public CalendarItemList getConflictingMeetings() {
		return conflictingMeetings;
	}
	
	/**
	 * Accessor for adjacentMeetings
	 * @return
	 */
	public CalendarItemList getAdjacentMeetings() {
		return adjacentMeetings;
	}

	/**
	 * Accessor for duration
	 * @return
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Accessor for timeZone
	 * @return
	 */
	public String getTimeZone() {
		return timeZone;
	}
	
	/**
	 * Accessor for appointmentReplyTime
	 * @return
	 */
	public Date getAppointmentReplyTime() {
		return appointmentReplyTime;
	}

	/**
	 * Accessor for appointmentSequenceNumber
	 * @return
	 */
	public int getAppointmentSequenceNumber() {
		return appointmentSequenceNumber;
	}

	/**
	 * Accessor for recurrence
	 * @return
	 */
	public Recurrence getRecurrence() {
		return recurrence;
	}
	
	/**
	 * Mutator for recurrence
	 * @param recurrence
	 */
	public void setRecurrence(Recurrence recurrence) {
		this.recurrence = recurrence;
	}

	/**
	 * Accessor for firstOccurrence
	 * @return
	 */
	public Occurrence getFirstOccurrence() {
		return firstOccurrence;
	}

	/**
	 * Accessor for lastOccurrence
	 * @return
	 */
	public Occurrence getLastOccurrence() {
		return lastOccurrence;
	}

	/**
	 * Accessor for modifiedOccurrences
	 * @return
	 */
	public List<Occurrence> getModifiedOccurrences() {
		return modifiedOccurrences;
	}

	/**
	 * Accessor for deletedOccurrences
	 * @return
	 */
	public List<Occurrence> getDeletedOccurrences() {
		return deletedOccurrences;
	}

	/**
	 * Mutator for meetingTimeZone
	 * @param meetingTimeZone
	 */
	public void setMeetingTimeZone(MeetingTimeZone meetingTimeZone) {
		this.meetingTimeZone = meetingTimeZone;
	}
	
	
	/**
	 * Accessor for conferenceType
	 * @return
	 */
	public int getConferenceType() {
		return conferenceType;
	}
	
	/**
	 * Mutator for conferenceType
	 * @param conferenceType
	 */
	public void setConferenceType(int conferenceType) {
		this.conferenceType = conferenceType;
	}
	
	/**
	 * Accessor for allowNewTimeProposal
	 * @return
	 */
	public Boolean getAllowNewTimeProposal() {
		return allowNewTimeProposal;
	}

	/**
	 * Mutator for allowNewTimeProposal
	 * @param allowNewTimeProposal
	 */
	public void setAllowNewTimeProposal(Boolean allowNewTimeProposal) {
		this.allowNewTimeProposal = allowNewTimeProposal;
	}


	/**
	 * Accessor for onlineMeeting
	 * @return
	 */
	public Boolean getOnlineMeeting() {
		return onlineMeeting;
	}
	
	/**
	 * Mutator for onlineMeeting
	 * @param onlineMeeting
	 */
	public void setOnlineMeeting(Boolean onlineMeeting) {
		this.onlineMeeting = onlineMeeting;
	}
	
	/**
	 * Accessor for meetingWorkspaceUrl
	 * @return
	 */
	public String getMeetingWorkspaceUrl() {
		return meetingWorkspaceUrl;
	}
	
	/**
	 * Mutator for meetingWorkspaceUrl
	 * @param meetingWorkspaceUrl
	 */
	public void setMeetingWorkspaceUrl(String meetingWorkspaceUrl) {
		this.meetingWorkspaceUrl = meetingWorkspaceUrl;
	}
	
	/**
	 * Accessor for netShowUrl
	 * @return
	 */
	public String getNetShowUrl() {
		return netShowUrl;
	}
	
	/**
	 * Mutator for netShowUrl
	 * @param netShowUrl
	 */
	public void setNetShowUrl(String netShowUrl) {
		this.netShowUrl = netShowUrl;
	}

	/**
	 * make element and it's child element of xml
	 * @param element
	 */
	@Override
	public void wsMake(IXMLElement element) {
		super.wsMake(element);
		
		XmlUtil.writeDate(element, "RecurrenceId", recurrenceId, zone);
		XmlUtil.writeDate(element, "DateTimeStamp", dateTimeStamp, zone);
		XmlUtil.writeDate(element, "Start", start, zone);
		XmlUtil.writeDate(element, "End", end, zone);
		XmlUtil.writeBoolean(element, "IsAllDayEvent", allDayEvent);
		XmlUtil.writeEnum(element, "LegacyFreeBusyStatus", legacyFreeBusyStatus);
		XmlUtil.writeString(element, "Location", location);
		XmlUtil.writeString(element, "When", when);
		XmlUtil.writeBoolean(element, "IsMeeting", meeting);
		XmlUtil.writeBoolean(element, "IsCancelled", cancelled);
		XmlUtil.writeBoolean(element, "IsRecurring", recurring);
		XmlUtil.writeBoolean(element, "MeetingRequestWasSent", meetingRequestWasSent);
		XmlUtil.writeBoolean(element, "IsResponseRequested", responseRequested);
		XmlUtil.writeEnum(element, "CalendarItemType", calendarItemType);
		XmlUtil.writeEnum(element, "MyResponseType", myResponseType);
		XmlUtil.writeObject(element, "Organizer", organizer);
		XmlUtil.writeList(element, "RequiredAttendees", "Attendee", requiredAttendees, false);
		XmlUtil.writeList(element, "OptionalAttendees", "Attendee", optionalAttendees, false);
		XmlUtil.writeList(element, "Resources", "Attendee", resources, false);
		// A count of -1 means not read or not set, so the element is left out instead of being
		// sent as a negative number.
		if (conflictingMeetingCount >= 0)  XmlUtil.writeInt(element, "ConflictingMeetingCount", conflictingMeetingCount);
		if (adjacentMeetingCount >= 0) XmlUtil.writeInt(element, "AdjacentMeetingCount", adjacentMeetingCount);

		XmlUtil.writeObject(element, "ConflictingMeetings", conflictingMeetings);
		XmlUtil.writeObject(element, "AdjacentMeetings", adjacentMeetings);
		XmlUtil.writeString(element, "TimeZone", timeZone);
		XmlUtil.writeDate(element, "AppointmentReplyTime", appointmentReplyTime, zone);
		
		// -1 means unknown; only non-negative sequence numbers are written.
		if (appointmentSequenceNumber >= 0) XmlUtil.writeInt(element, "AppointmentSequenceNumber", appointmentSequenceNumber);
		
		XmlUtil.writeObject(element, "Recurrence", recurrence);
		XmlUtil.writeObject(element, "FirstOccurrence", firstOccurrence);
		XmlUtil.writeObject(element, "LastOccurrence", lastOccurrence);
		XmlUtil.writeList(element, "ModifiedOccurrences", "Occurrence", modifiedOccurrences, false);
		XmlUtil.writeList(element, "DeletedOccurrences", "DeletedOccurrence", deletedOccurrences, false);
		
		XmlUtil.writeObject(element, "MeetingTimeZone", meetingTimeZone);
		XmlUtil.writeObject(element, "StartTimeZone", startTimeZone);
		XmlUtil.writeObject(element, "EndTimeZone", endTimeZone);
		
		// -1 is the unset marker for conference type, so the element is omitted in that case.
		if (conferenceType >= 0) {
			XmlUtil.writeInt(element, "ConferenceType", conferenceType);
		}
		
		XmlUtil.writeBoolean(element, "AllowNewTimeProposal", allowNewTimeProposal);
		XmlUtil.writeBoolean(element, "IsOnlineMeeting", onlineMeeting);
		XmlUtil.writeString(element, "MeetingWorkspaceUrl", meetingWorkspaceUrl);
		XmlUtil.writeString(element, "NetShowUrl", netShowUrl);

	}
	
	/**
	 * Write field to a change
	 * @param element
	 * @param field
	 * @return result of write
	 */
	 @Override
	 public ItemChangeResult writeField(IXMLElement element, ExchangeItemField field) {
		ItemChangeResult result;
		result = super.writeField(element, field);
		// Fields the base class handles are settled there; only NotApplicable falls through to the
		// calendar fields below.
		if (result != ItemChangeResult.NotApplicable){
			return result;
		}
		
		switch (field) {
				
		case calendar_UID:
			XmlUtil.writeString(element, "UID", uid);
			break;

		case calendar_RecurrenceId:
			XmlUtil.writeDate(element, "RecurrenceId", recurrenceId, zone);
			break;

		case calendar_DateTimeStamp:
			XmlUtil.writeDate(element, "DateTimeStamp", dateTimeStamp, zone);
			break;

		case calendar_Start:
			XmlUtil.writeDate(element, "Start", start, zone);
			break;

		case calendar_End:
			XmlUtil.writeDate(element, "End", end, zone);
			break;

		case calendar_OriginalStart:
			XmlUtil.writeDate(element, "OriginalStart", originalStart, zone);
			break;

		case calendar_IsAllDayEvent:
			XmlUtil.writeBoolean(element, "IsAllDayEvent", allDayEvent);
			break;

		case calendar_LegacyFreeBusyStatus:
			XmlUtil.writeEnum(element, "LegacyFreeBusyStatus", legacyFreeBusyStatus);
			break;

		case calendar_Location:
			XmlUtil.writeString(element, "Location", location);
			break;

		case calendar_When:
			XmlUtil.writeString(element, "When", when);
			break;

		case calendar_IsMeeting:
			XmlUtil.writeBoolean(element, "IsMeeting", meeting);
			break;

		case calendar_IsCancelled:
			XmlUtil.writeBoolean(element, "IsCancelled", cancelled);
			break;

		case calendar_IsRecurring:
			XmlUtil.writeBoolean(element, "IsRecurring", recurring);
			break;

		case calendar_MeetingRequestWasSent:
			XmlUtil.writeBoolean(element, "MeetingRequestWasSent", meetingRequestWasSent);
			break;

		case calendar_IsResponseRequested:
			XmlUtil.writeBoolean(element, "IsResponseRequested", responseRequested);
			break;

		case calendar_CalendarItemType:
			XmlUtil.writeEnum(element, "CalendarItemType", calendarItemType);
			break;

		case calendar_MyResponseType:
			XmlUtil.writeEnum(element, "MyResponseType", myResponseType);
			break;


		case calendar_Organizer:
			XmlUtil.writeObject(element, "Organizer", organizer);
			break;

		case calendar_RequiredAttendees:
			// A null list is written normally, and an empty list is written normally unless it was
			// marked as written. Only an empty list marked as written asks the caller to delete
			// the field instead of writing it.
			if (requiredAttendees != null && requiredAttendees.size() == 0 && requiredAttendeesWritten) {
				return ItemChangeResult.DeleteField;
			}
			XmlUtil.writeList(element, "RequiredAttendees", "Attendee", requiredAttendees, false);
			break;

		case calendar_OptionalAttendees:
			// A null list, or an empty list that was never marked as written, goes on to
			// writeList.
			if (optionalAttendees != null && optionalAttendees.size() == 0 && optionalAttendeesWritten) {
				return ItemChangeResult.DeleteField;
			}
			XmlUtil.writeList(element, "OptionalAttendees", "Attendee", optionalAttendees, false);
			break;
			
		case calendar_Resources:
			// The same three conditions decide whether resources are deleted instead of written.
			if (resources != null && resources.size() == 0 && resourcesWritten) {
				return ItemChangeResult.DeleteField;
			}
			XmlUtil.writeList(element, "Resources", "Attendee", resources, false);
			break;

		case calendar_ConflictingMeetingCount:
			if (conflictingMeetingCount >= 0)  XmlUtil.writeInt(element, "ConflictingMeetingCount", conflictingMeetingCount);
			break;

		case calendar_AdjacentMeetingCount:
			if (adjacentMeetingCount >= 0) XmlUtil.writeInt(element, "AdjacentMeetingCount", adjacentMeetingCount);
			break;

		case calendar_ConflictingMeetings:
			XmlUtil.writeObject(element, "ConflictingMeetings", conflictingMeetings);
			break;

		case calendar_AdjacentMeetings:
			XmlUtil.writeObject(element, "AdjacentMeetings", adjacentMeetings);
			break;

		case calendar_Duration:
			XmlUtil.writeString(element, "Duration", duration);
			break;

		case calendar_TimeZone:
			XmlUtil.writeString(element, "TimeZone", timeZone);
			break;

		case calendar_AppointmentReplyTime:
			XmlUtil.writeDate(element, "AppointmentReplyTime", appointmentReplyTime, zone);
			break;

		case calendar_AppointmentSequenceNumber:
			if (appointmentSequenceNumber >= 0) XmlUtil.writeInt(element, "AppointmentSequenceNumber", appointmentSequenceNumber);
			break;

		case calendar_AppointmentState:
			// The state is only written when it is non-negative; -1 marks it as unset.
			if (appointmentState >= 0) XmlUtil.writeInt(element, "AppointmentState", appointmentState);
			break;

		case calendar_Recurrence:
			// A null recurrence becomes a field deletion only when setRecurrenceClearable(true)
			// was called. Otherwise writeObject receives the null value.
			if (recurrence == null && recurrenceClearable) {
				return ItemChangeResult.DeleteField;
			}
			XmlUtil.writeObject(element, "Recurrence", recurrence);
			break;

		case calendar_FirstOccurrence:
			XmlUtil.writeObject(element, "FirstOccurrence", firstOccurrence);
			break;

		case calendar_LastOccurrence:
			XmlUtil.writeObject(element, "LastOccurrence", lastOccurrence);
			break;

		case calendar_ModifiedOccurrences:
			XmlUtil.writeList(element, "ModifiedOccurrences", "Occurrence", modifiedOccurrences, false);
			break;

		case calendar_DeletedOccurrences:
			XmlUtil.writeList(element, "DeletedOccurrences", "DeletedOccurrence", deletedOccurrences, false);
			break;

		case calendar_MeetingTimeZone:
			XmlUtil.writeObject(element, "MeetingTimeZone", meetingTimeZone);
			break;

		case calendar_ConferenceType:
			if (conferenceType >= 0) XmlUtil.writeInt(element, "ConferenceType", conferenceType);
			break;

		case calendar_AllowNewTimeProposal:
			XmlUtil.writeBoolean(element, "AllowNewTimeProposal", allowNewTimeProposal);
			break;

		case calendar_IsOnlineMeeting:
			XmlUtil.writeBoolean(element, "IsOnlineMeeting", onlineMeeting);
			break;

		case calendar_MeetingWorkspaceUrl:
			XmlUtil.writeString(element, "MeetingWorkspaceUrl", meetingWorkspaceUrl);
			break;

		case calendar_NetShowUrl:
			XmlUtil.writeString(element, "NetShowUrl", netShowUrl);
			break;

		case calendar_StartTimeZone:
			XmlUtil.writeObject(element, "StartTimeZone", startTimeZone);
			break;

		case calendar_EndTimeZone:
			XmlUtil.writeObject(element, "EndTimeZone", endTimeZone);
			break;

		default:
			return ItemChangeResult.NotApplicable;
		}
		
		// Calendar cases fall through to here as well after writing, so the caller gets
		// SetField when an element was written, and DeleteField when the field is empty.
		return element.getChildren().isEmpty() ? ItemChangeResult.DeleteField : ItemChangeResult.SetField;
	}

	/**
	 * read in item from a XML response
	 * @param element
	 * @throws ParseException
	 */
	
	@Override
	public void wsRead(IXMLElement element) throws ParseException {
		super.wsRead(element);
		uid = XmlUtil.readString(element, "UID");
		recurrenceId = XmlUtil.readDate(element, "RecurrenceId");
		dateTimeStamp = XmlUtil.readDate(element, "DateTimeStamp");
		start = XmlUtil.readDate(element, "Start");
		end = XmlUtil.readDate(element, "End");
		originalStart = XmlUtil.readDate(element, "OriginalStart");
		allDayEvent = XmlUtil.readBoolean(element, "IsAllDayEvent");
		legacyFreeBusyStatus = XmlUtil.parseEnum(FreeBusyStatus.class, XmlUtil.readString(element, "LegacyFreeBusyStatus"));
		location = XmlUtil.readString(element, "Location");
		when = XmlUtil.readString(element, "When");
		meeting = XmlUtil.readBoolean(element, "IsMeeting");
		cancelled = XmlUtil.readBoolean(element, "IsCancelled");
		recurring = XmlUtil.readBoolean(element, "IsRecurring");
		meetingRequestWasSent = XmlUtil.readBoolean(element, "MeetingRequestWasSent");
		responseRequested = XmlUtil.readBoolean(element, "IsResponseRequested");
		calendarItemType = XmlUtil.parseEnum(CalendarItemType.class, XmlUtil.readString(element, "CalendarItemType"));
		myResponseType = XmlUtil.parseEnum(ResponseType.class, XmlUtil.readString(element, "MyResponseType"));
		organizer = (SingleRecipient)XmlUtil.readObject(element, "Organizer", 17);
		requiredAttendees = XmlUtil.readList(element, "RequiredAttendees", "Attendee", 65);
		// Set only when the response held at least one required attendee; a missing or empty list
		// leaves it false.
		requiredAttendeesSet = (requiredAttendees != null && requiredAttendees.size() > 0);
		optionalAttendees = XmlUtil.readList(element, "OptionalAttendees", "Attendee", 65);
		optionalAttendeesSet = (optionalAttendees != null && optionalAttendees.size() > 0);
		resources = XmlUtil.readList(element, "Resources", "Attendee", 65);
		resourcesSet = (resources != null && resources.size() > 0);
		// Absent counts fall back to -1, the same unset marker that wsMake and writeField check
		// before writing.
		conflictingMeetingCount = XmlUtil.readInt(element, "ConflictingMeetingCount", -1);
		adjacentMeetingCount = XmlUtil.readInt(element, "AdjacentMeetingCount", -1);
		conflictingMeetings = (CalendarItemList)XmlUtil.readObject(element, "ConflictingMeetings", 66);
		adjacentMeetings = (CalendarItemList)XmlUtil.readObject(element, "AdjacentMeetings", 66);
		duration = XmlUtil.readString(element, "Duration");
		timeZone = XmlUtil.readString(element, "TimeZone");
		appointmentReplyTime = XmlUtil.readDate(element, "AppointmentReplyTime");
		appointmentSequenceNumber = XmlUtil.readInt(element, "AppointmentSequenceNumber", -1);
		appointmentState = XmlUtil.readInt(element, "AppointmentState", -1);
		// Leaves recurrence null when the element is absent; with recurrenceClearable set, a later
		// update would then delete the field.
		recurrence =  (Recurrence)XmlUtil.readObject(element, "Recurrence", 67);
		firstOccurrence = (Occurrence)XmlUtil.readObject(element, "FirstOccurrence", 68);
		lastOccurrence = (Occurrence)XmlUtil.readObject(element, "LastOccurrence", 68);
		modifiedOccurrences = XmlUtil.readList(element, "ModifiedOccurrences", "Occurrence", 68);
		deletedOccurrences = XmlUtil.readList(element, "DeletedOccurrences", "DeletedOccurrence", 68);
		
		meetingTimeZone = (MeetingTimeZone)XmlUtil.readObject(element, "MeetingTimeZone", 91);
		
		// Absent conference type reads as -1, which keeps it out of later writes.
		conferenceType	= XmlUtil.readInt(element, "ConferenceType", -1);
		allowNewTimeProposal = XmlUtil.readBoolean(element, "AllowNewTimeProposal");
		onlineMeeting = XmlUtil.readBoolean(element, "IsOnlineMeeting");
		meetingWorkspaceUrl = XmlUtil.readString(element, "MeetingWorkspaceUrl");
		netShowUrl = XmlUtil.readString(element, "NetShowUrl");
		startTimeZone = (TimeZoneDefinition)XmlUtil.readObject(element, "StartTimeZone", 99);
		endTimeZone = (TimeZoneDefinition)XmlUtil.readObject(element, "EndTimeZone", 99);

		
		
	}
	
}
