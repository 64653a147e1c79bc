package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.ExchangeMeetingMessage;
import com.garrelio.exchange.calendar.ResponseType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;

/**
 *	An {@link ExchangeMeetingMessage}: a meeting response or cancellation (and the base of a meeting
 *	request), a mail whose meeting fields are read from the element it was last read from. 
 */
class ImplMeetingMessage extends ImplMail implements ExchangeMeetingMessage
{

	ImplMeetingMessage(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, element, complete);
	}
	
	/**
	 *	Returns the element the message was last read from, loading the message when it lacks the
	 *	named child. 
	 */
	IXMLElement element(String name) throws ExchangeServiceException
	{
		// The element is fetched after need so that a load it triggers is seen.
		need(name);
		return getXmlHolder().getElement();
	}
	
	/**
	 *	Returns the calendar fields that the message carries, loading it when it lacks the named child. 
	 */
	CalendarItem meeting(String name) throws ExchangeServiceException
	{
		try
		{
			// A new CalendarItem is parsed from the element on each call; nothing is kept between
			// calls.
			return new CalendarItem(element(name));
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid " + elementName + ": " + e.getMessage(), e);
		}
	}
	
	private boolean flag(String name) throws ExchangeServiceException
	{
		// A missing flag counts as false, since Boolean.TRUE.equals takes null.
		return Boolean.TRUE.equals(XmlUtil.readBoolean(element(name), name));
	}
	
	/**
	 *	Loads the calendar item the message is about, or returns null when it names none. 
	 */
	public ExchangeCalendarItem getAssociatedCalendarItem() throws ExchangeServiceException
	{
		String id = getAssociatedCalendarItemId();
		ExchangeItem item = id == null ? null : exchange.loadItem(id);
		return item instanceof ExchangeCalendarItem ? (ExchangeCalendarItem) item : null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getAssociatedCalendarItemId() throws ExchangeServiceException
	{
		// Null when the message has no AssociatedCalendarItemId child or that child has no Id
		// attribute.
		IXMLElement id = XmlUtil.findChild(element("AssociatedCalendarItemId"), "AssociatedCalendarItemId");
		return id == null ? null : id.getAttribute("Id", null);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isDelegated() throws ExchangeServiceException
	{
		return flag("IsDelegated");
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isOutOfDate() throws ExchangeServiceException
	{
		return flag("IsOutOfDate");
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean hasBeenProcessed() throws ExchangeServiceException
	{
		return flag("HasBeenProcessed");
	}
	
	/**
	 *	True for a meeting cancellation. 
	 */
	public boolean isCancellation() throws ExchangeServiceException
	{
		// Decided by the element name alone, so this never loads the message.
		return elementName.equals("MeetingCancellation");
	}
	
	/**
	 *	Returns the response the message gives (a meeting response) or asks for. 
	 */
	public ResponseType getResponseType() throws ExchangeServiceException
	{
		return XmlUtil.parseEnum(ResponseType.class, XmlUtil.readString(element("ResponseType"), "ResponseType"));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getUid() throws ExchangeServiceException
	{
		// The name passed is the child that must be present before the fields are parsed, so each
		// getter loads only when its own field is missing.
		return meeting("UID").getUid();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getRecurrenceId() throws ExchangeServiceException
	{
		return meeting("RecurrenceId").getRecurrenceId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDateTimeStamp() throws ExchangeServiceException
	{
		return meeting("DateTimeStamp").getDateTimeStamp();
	}

}
