package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	A single recipient, such as the organizer of a meeting or the sender of a message: the
 *	element holds one Mailbox child with Name, EmailAddress, RoutingType and MailboxType.
 */
class SingleRecipient implements WsSerializable
{

	private String name;
	private String emailAddress;
	private String routingType;
	private String mailboxType;
	
	/**
	 * Used by WsTypeRegistry for type code 17.
	 */
	SingleRecipient(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Creates a recipient with a display name and an email address; the routing type and the
	 *	mailbox type are left out.
	 *
	 *	@param		name			The display name, or null.
	 *	@param		emailAddress	The email address, or null.
	 */
	public SingleRecipient(String name, String emailAddress)
	{
		// The routing type and the mailbox type stay null, so wsMake writes only Name and
		// EmailAddress inside the Mailbox element.
		this.name = name;
		this.emailAddress = emailAddress;
	}
	
	/**
	 *	Returns the display name, or null when there is none.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 *	Returns the email address, or null when there is none.
	 */
	public String getEmailAddress()
	{
		return emailAddress;
	}
	
	/**
	 *	Returns the routing type (such as SMTP), or null when there is none.
	 */
	public String getRoutingType()
	{
		return routingType;
	}
	
	/**
	 *	Returns the mailbox type (Mailbox, PublicDL, PrivateDL, Contact, PublicFolder, Unknown,
	 *	OneOff), or null when there is none.
	 */
	public String getMailboxType()
	{
		return mailboxType;
	}
	
	/**
	 *	Writes the Mailbox child with the fields that are not null.
	 */
	public void wsMake(IXMLElement element)
	{
		// The Mailbox child is added even when every field is null, which gives an empty Mailbox
		// element.
		IXMLElement mailbox = XmlUtil.addChild(element, "Mailbox");
		XmlUtil.writeString(mailbox, "Name", name);
		XmlUtil.writeString(mailbox, "EmailAddress", emailAddress);
		XmlUtil.writeString(mailbox, "RoutingType", routingType);
		XmlUtil.writeString(mailbox, "MailboxType", mailboxType);
	}
	
	/**
	 *	Reads the fields of the Mailbox child; a missing Mailbox leaves them all null.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// With no Mailbox child this is null, and readString on null returns null, so every field
		// is cleared.
		IXMLElement mailbox = XmlUtil.findChild(element, "Mailbox");
		name = XmlUtil.readString(mailbox, "Name");
		emailAddress = XmlUtil.readString(mailbox, "EmailAddress");
		routingType = XmlUtil.readString(mailbox, "RoutingType");
		mailboxType = XmlUtil.readString(mailbox, "MailboxType");
	}

}
