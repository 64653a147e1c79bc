package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.ResponseType;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;

/**
 *	An attendee of a meeting: a Mailbox child (Name, EmailAddress, RoutingType, MailboxType),
 *	then the attendee's ResponseType and LastResponseTime.
 */
class EwsAttendee implements WsSerializable
{

	/**
	 * Reads and writes the Mailbox child of the attendee element.
	 */
	private SingleRecipient mailbox;
	/**
	 * Null when the ResponseType child is absent or its text names no ResponseType constant.
	 */
	private ResponseType responseType;
	private Date lastResponseTime;
	
	/**
	 * Used when reading a server answer; the mailbox, response and time all come from the element.
	 */
	EwsAttendee(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Creates an attendee with a display name and an email address and no response.
	 *
	 *	@param		name			The display name, or null.
	 *	@param		emailAddress	The email address, or null.
	 */
	public EwsAttendee(String name, String emailAddress)
	{
		// Only the mailbox is set, so wsMake writes just the Mailbox child until a response is
		// read.
		mailbox = new SingleRecipient(name, emailAddress);
	}
	
	/**
	 *	Returns the display name, or null when there is none.
	 */
	public String getName()
	{
		// Both constructors set the mailbox, so these getters need no null check.
		return mailbox.getName();
	}
	
	/**
	 *	Returns the email address, or null when there is none.
	 */
	public String getEmailAddress()
	{
		return mailbox.getEmailAddress();
	}
	
	/**
	 *	Returns the routing type (such as SMTP), or null when there is none.
	 */
	public String getRoutingType()
	{
		return mailbox.getRoutingType();
	}
	
	/**
	 *	Returns the mailbox type, or null when there is none.
	 */
	public String getMailboxType()
	{
		return mailbox.getMailboxType();
	}
	
	/**
	 *	Returns the attendee's response, or null when it is absent or unknown text.
	 */
	public ResponseType getResponseType()
	{
		return responseType;
	}
	
	/**
	 *	Returns when the attendee last responded, or null.
	 */
	public Date getLastResponseTime()
	{
		return lastResponseTime;
	}
	
	/**
	 *	Writes the Mailbox child, then ResponseType and LastResponseTime when they are set.
	 */
	public void wsMake(IXMLElement element)
	{
		mailbox.wsMake(element);
		XmlUtil.writeEnum(element, "ResponseType", responseType);
		// Written with a null zone, unlike the item dates, which use the item's zone.
		XmlUtil.writeDate(element, "LastResponseTime", lastResponseTime, null);
	}
	
	/**
	 *	Reads the Mailbox child, ResponseType and LastResponseTime.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// A new SingleRecipient replaces the old one, so reading again keeps nothing from the
		// earlier mailbox.
		mailbox = new SingleRecipient(element);
		responseType = XmlUtil.parseEnum(ResponseType.class, XmlUtil.readString(element, "ResponseType"));
		lastResponseTime = XmlUtil.readDate(element, "LastResponseTime");
	}

}
