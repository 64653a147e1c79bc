package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;

/**
 *	One event of a free/busy view (CalendarEvent): StartTime, EndTime, BusyType and, in a
 *	detailed view, CalendarEventDetails. A time without an offset is read in the default time
 *	zone; times are written in UTC.
 */
class CalendarEventEntry implements WsSerializable
{

	private Date startTime;
	private Date endTime;
	private FreeBusyStatus busyType;
	private CalendarItemDetails details;
	
	CalendarEventEntry(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the start of the event, or null.
	 */
	public Date getStartTime()
	{
		return startTime;
	}
	
	/**
	 *	Returns the end of the event, or null.
	 */
	public Date getEndTime()
	{
		return endTime;
	}
	
	/**
	 *	Returns the free/busy status of the event, or null when it is absent or unknown text.
	 */
	public FreeBusyStatus getBusyType()
	{
		return busyType;
	}
	
	/**
	 *	Returns the details of the event, or null when the view carries none.
	 */
	public CalendarItemDetails getDetails()
	{
		return details;
	}
	
	/**
	 *	Writes StartTime, EndTime, BusyType and CalendarEventDetails, leaving out the null ones.
	 */
	public void wsMake(IXMLElement element)
	{
		XmlUtil.writeDate(element, "StartTime", startTime, null);
		XmlUtil.writeDate(element, "EndTime", endTime, null);
		XmlUtil.writeEnum(element, "BusyType", busyType);
		XmlUtil.writeObject(element, "CalendarEventDetails", details);
	}
	
	/**
	 *	Reads StartTime, EndTime, BusyType and CalendarEventDetails.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// A malformed time throws ParseException and stops reading the whole entry.
		startTime = XmlUtil.readDate(element, "StartTime");
		endTime = XmlUtil.readDate(element, "EndTime");
		// An absent BusyType, or text that names no FreeBusyStatus, gives null rather than an
		// exception.
		busyType = XmlUtil.parseEnum(FreeBusyStatus.class, XmlUtil.readString(element, "BusyType"));
		IXMLElement child = XmlUtil.findChild(element, "CalendarEventDetails");
		// Only a detailed view carries CalendarEventDetails; without it the field stays null and
		// wsMake leaves the element out.
		details = child == null ? null : new CalendarItemDetails(child);
	}

}
