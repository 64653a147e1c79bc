/*
 * Moves a mailbox's name, address, routing type, mailbox type and optional ItemId between this
 * object and its XML. wsRead sets every field from the children, and wsMake writes them back in
 * the same order.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	A mailbox (EmailAddressType): Name, EmailAddress, RoutingType, MailboxType and ItemId.
 */
class EwsMailbox implements WsSerializable
{

	String name;
	String emailAddress;
	String routingType;
	String mailboxType;
	ItemIdEntry itemId;
	
	EwsMailbox(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 * Routing type, mailbox type and itemId stay null here.
	 */
	EwsMailbox(String name, String emailAddress)
	{
		this.name = name;
		this.emailAddress = emailAddress;
	}
	
	/**
	 *	Writes the fields that are not null, in schema order. 
	 */
	public void wsMake(IXMLElement element)
	{
		XmlUtil.writeString(element, "Name", name);
		XmlUtil.writeString(element, "EmailAddress", emailAddress);
		XmlUtil.writeString(element, "RoutingType", routingType);
		XmlUtil.writeString(element, "MailboxType", mailboxType);
		XmlUtil.writeObject(element, "ItemId", itemId);
	}
	
	public void wsRead(IXMLElement element)
	{
		name = XmlUtil.readString(element, "Name");
		emailAddress = XmlUtil.readString(element, "EmailAddress");
		routingType = XmlUtil.readString(element, "RoutingType");
		mailboxType = XmlUtil.readString(element, "MailboxType");
		IXMLElement id = XmlUtil.findChild(element, "ItemId");
		// An absent ItemId child gives null; when present, it is built straight from the child.
		itemId = id == null ? null : new ItemIdEntry(id);
	}

}
