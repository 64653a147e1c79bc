/*
 * Reads a meeting request message. The two request-only fields come straight from the message
 * element through element(name), which first loads the message when that child is missing. Every
 * meeting member is handed to one ImplCalendarItem that calendar() builds on the first such call
 * and then reuses. That calendar item is made from the same element, once parsed as calendar
 * fields and once passed raw. Responding goes through that calendar item as well.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.CalendarItemType;
import com.garrelio.exchange.calendar.ExchangeAttendee;
import com.garrelio.exchange.calendar.ExchangeMeetingRequest;
import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.exchange.calendar.MeetingRequestType;
import com.garrelio.exchange.calendar.ResponseType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.mail.ExchangeMailbox;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 *	An {@link ExchangeMeetingRequest}: a meeting message that also carries the meeting's calendar
 *	fields; the {@link com.garrelio.exchange.calendar.ExchangeMeeting} members are those of a
 *	calendar item over the request. 
 */
class ImplMeetingRequest extends ImplMeetingMessage implements ExchangeMeetingRequest
{

	/**
	 * Null until the first call of calendar(), then kept for the life of this object, so it
	 * reflects the element as it was read at that moment.
	 */
	private ImplCalendarItem calendar;
	
	ImplMeetingRequest(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, element, complete);
	}
	
	/**
	 *	Returns a calendar item over the request's fields, which loads the request whole the first
	 *	time a field is missing. 
	 */
	private ImplCalendarItem calendar() throws ExchangeServiceException
	{
		// ItemId is the child that meeting and element require, so building the calendar item
		// loads the message only when it lacks an ItemId.
		if(calendar == null)
			calendar = new ImplCalendarItem(exchange, meeting("ItemId"), element("ItemId"), false);
		return calendar;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public MeetingRequestType getMeetingRequestType() throws ExchangeServiceException
	{
		// Read from the message element, not from the calendar item; the message is loaded first
		// when it lacks MeetingRequestType.
		return XmlUtil.parseEnum(MeetingRequestType.class, XmlUtil.readString(element("MeetingRequestType"), "MeetingRequestType"));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FreeBusyStatus getIntendedFreeBusyStatus() throws ExchangeServiceException
	{
		// Also read from the message element. This is the status the request asks for, separate
		// from getFreeBusyStatus, which comes from the calendar item.
		return XmlUtil.parseEnum(FreeBusyStatus.class, XmlUtil.readString(element("IntendedFreeBusyStatus"), "IntendedFreeBusyStatus"));
	}
	
	public Date getStart() throws ExchangeServiceException
	{
		// This and each getter below only delegates; the first call builds the calendar item, so
		// it can throw where later calls would not.
		return calendar().getStart();
	}
	
	public Date getEnd() throws ExchangeServiceException
	{
		return calendar().getEnd();
	}
	
	public Date getOriginalStart() throws ExchangeServiceException
	{
		return calendar().getOriginalStart();
	}
	
	public boolean isAllDayEvent() throws ExchangeServiceException
	{
		return calendar().isAllDayEvent();
	}
	
	public FreeBusyStatus getFreeBusyStatus() throws ExchangeServiceException
	{
		return calendar().getFreeBusyStatus();
	}
	
	public String getLocation() throws ExchangeServiceException
	{
		return calendar().getLocation();
	}
	
	public String getWhen() throws ExchangeServiceException
	{
		return calendar().getWhen();
	}
	
	public boolean isCancelled() throws ExchangeServiceException
	{
		return calendar().isCancelled();
	}
	
	public boolean isRecurring() throws ExchangeServiceException
	{
		return calendar().isRecurring();
	}
	
	public boolean getMeetingRequestWasSent() throws ExchangeServiceException
	{
		return calendar().getMeetingRequestWasSent();
	}
	
	public CalendarItemType getCalendarItemType() throws ExchangeServiceException
	{
		return calendar().getCalendarItemType();
	}
	
	public ResponseType getMyResponseType() throws ExchangeServiceException
	{
		// Not the same as the inherited getResponseType, which reads the message's own
		// ResponseType child; this one comes from the calendar item's fields.
		return calendar().getMyResponseType();
	}
	
	public String getOrganizerName() throws ExchangeServiceException
	{
		return calendar().getOrganizerName();
	}
	
	public String getOrganizerEmailAddress() throws ExchangeServiceException
	{
		return calendar().getOrganizerEmailAddress();
	}
	
	public ExchangeMailbox getOrganizerMailbox() throws ExchangeServiceException
	{
		// The organizer mailbox is whatever the calendar item makes of the organizer fields in
		// this request's element.
		return calendar().getOrganizerMailbox();
	}
	
	public List<ExchangeAttendee> getRequiredAttendees() throws ExchangeServiceException
	{
		return calendar().getRequiredAttendees();
	}
	
	public List<ExchangeAttendee> getOptionalAttendees() throws ExchangeServiceException
	{
		return calendar().getOptionalAttendees();
	}
	
	public List<ExchangeAttendee> getResources() throws ExchangeServiceException
	{
		return calendar().getResources();
	}
	
	public int getConflictingMeetingCount() throws ExchangeServiceException
	{
		return calendar().getConflictingMeetingCount();
	}
	
	public int getAdjacentMeetingCount() throws ExchangeServiceException
	{
		return calendar().getAdjacentMeetingCount();
	}
	
	public List<ExchangeItem> getConflictingMeetings() throws ExchangeServiceException
	{
		// The request itself does not gather these items; they come from the calendar item built
		// over its element.
		return calendar().getConflictingMeetings();
	}
	
	public List<ExchangeItem> getAdjacentMeetings() throws ExchangeServiceException
	{
		return calendar().getAdjacentMeetings();
	}
	
	public String getDuration() throws ExchangeServiceException
	{
		return calendar().getDuration();
	}
	
	public String getTimeZone() throws ExchangeServiceException
	{
		return calendar().getTimeZone();
	}
	
	public Date getAppointmentReplyTime() throws ExchangeServiceException
	{
		return calendar().getAppointmentReplyTime();
	}
	
	public int getAppointmentSequenceNumber() throws ExchangeServiceException
	{
		return calendar().getAppointmentSequenceNumber();
	}
	
	public int getConferenceType() throws ExchangeServiceException
	{
		return calendar().getConferenceType();
	}
	
	public boolean getAllowNewTimeProposal() throws ExchangeServiceException
	{
		return calendar().getAllowNewTimeProposal();
	}
	
	public boolean isOnlineMeeting() throws ExchangeServiceException
	{
		return calendar().isOnlineMeeting();
	}
	
	public String getMeetingWorkspaceUrl() throws ExchangeServiceException
	{
		return calendar().getMeetingWorkspaceUrl();
	}
	
	public String getNetShowUrl() throws ExchangeServiceException
	{
		return calendar().getNetShowUrl();
	}
	
	public void respond(ResponseType responseType) throws ExchangeServiceException
	{
		// The request has no response logic of its own; the calendar item built over it sends the
		// response.
		calendar().respond(responseType);
	}

}
