package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	The details of a calendar event in a free/busy view (CalendarEventDetails): ID, Subject,
 *	Location and the IsMeeting, IsRecurring, IsException, IsReminderSet and IsPrivate flags. An
 *	absent flag reads as false.
 */
class CalendarItemDetails implements WsSerializable
{

	private String id;
	private String subject;
	private String location;
	/**
	 * Primitives: once read, an absent flag and false are the same, so wsMake writes all five
	 * flags every time.
	 */
	private boolean meeting;
	private boolean recurring;
	private boolean exception;
	private boolean reminderSet;
	/**
	 * Named privateItem because private is a Java keyword.
	 */
	private boolean privateItem;
	
	CalendarItemDetails(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the id of the calendar item, or null.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 *	Returns the subject, or null.
	 */
	public String getSubject()
	{
		return subject;
	}
	
	/**
	 *	Returns the location, or null.
	 */
	public String getLocation()
	{
		return location;
	}
	
	/**
	 *	Returns whether the event is a meeting.
	 */
	public boolean isMeeting()
	{
		return meeting;
	}
	
	/**
	 *	Returns whether the event belongs to a recurring series.
	 */
	public boolean isRecurring()
	{
		return recurring;
	}
	
	/**
	 *	Returns whether the event is a modified occurrence of a series.
	 */
	public boolean isException()
	{
		return exception;
	}
	
	/**
	 *	Returns whether a reminder is set on the event.
	 */
	public boolean isReminderSet()
	{
		return reminderSet;
	}
	
	/**
	 *	Returns whether the event is private.
	 */
	public boolean isPrivate()
	{
		return privateItem;
	}
	
	/**
	 *	Writes ID, Subject and Location when they are set, then the five flags.
	 */
	public void wsMake(IXMLElement element)
	{
		// ID, Subject and Location are left out when null; the ID element name is upper-case.
		XmlUtil.writeString(element, "ID", id);
		XmlUtil.writeString(element, "Subject", subject);
		XmlUtil.writeString(element, "Location", location);
		// Flags are always written, false included, even when the element they came from lacked
		// them.
		XmlUtil.writeBoolean(element, "IsMeeting", Boolean.valueOf(meeting));
		XmlUtil.writeBoolean(element, "IsRecurring", Boolean.valueOf(recurring));
		XmlUtil.writeBoolean(element, "IsException", Boolean.valueOf(exception));
		XmlUtil.writeBoolean(element, "IsReminderSet", Boolean.valueOf(reminderSet));
		XmlUtil.writeBoolean(element, "IsPrivate", Boolean.valueOf(privateItem));
	}
	
	/**
	 *	Reads ID, Subject, Location and the five flags.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		id = XmlUtil.readString(element, "ID");
		subject = XmlUtil.readString(element, "Subject");
		location = XmlUtil.readString(element, "Location");
		meeting = isTrue(XmlUtil.readBoolean(element, "IsMeeting"));
		recurring = isTrue(XmlUtil.readBoolean(element, "IsRecurring"));
		exception = isTrue(XmlUtil.readBoolean(element, "IsException"));
		reminderSet = isTrue(XmlUtil.readBoolean(element, "IsReminderSet"));
		privateItem = isTrue(XmlUtil.readBoolean(element, "IsPrivate"));
	}
	
	/**
	 * Null, meaning the flag was absent, counts as false.
	 */
	private static boolean isTrue(Boolean value)
	{
		return value != null && value.booleanValue();
	}

}
