/*
 * Serializes an id and a mailbox as the Id and Mailbox attributes of an AlternateId element, after
 * the base class writes its own part, and turns them into an ExchangeAlternateId using the format
 * held by the base class.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeAlternateId;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.xml.IXMLElement;

/**
 *	An identification entry made of an id and a mailbox, written as the Id and Mailbox attributes.
 */
class MailboxIdEntry extends ExchangeIdBase
{

	private String id;
	private String mailbox;
	
	MailboxIdEntry(IXMLElement element)
	{
		wsRead(element);
	}
	
	public MailboxIdEntry(ExchangeIdFormat format, String id, String mailbox)
	{
		super(format);
		this.id = id;
		this.mailbox = mailbox;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getMailbox()
	{
		return mailbox;
	}

	String getElementName()
	{
		return "AlternateId";
	}
	
	ExchangeId toExchangeId()
	{
		// The format is whatever the base class holds, set by the constructor or by the base
		// wsRead.
		return new ExchangeAlternateId(getFormat(), id, mailbox);
	}

	@Override
	public void wsMake(IXMLElement element)
	{
		super.wsMake(element);
		
		element.setAttribute("Id", id);
		element.setAttribute("Mailbox", mailbox);
	}

	@Override
	public void wsRead(IXMLElement element)
	{
		super.wsRead(element);
		
		// A missing attribute reads as null rather than failing.
		id = element.getAttribute("Id", null);
		mailbox = element.getAttribute("Mailbox", null);
	}

}
