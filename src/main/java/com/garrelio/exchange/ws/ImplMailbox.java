/*
 * Wraps one EwsMailbox record read from a server answer and answers every getter from its fields.
 * The five type checks compare its mailboxType text, and isDistributionList combines the two list
 * types. getContact turns the mailbox's item id into a loaded item through ImplItem.load.
 * getDistributionListMembers sends an ExpandDL request built from the whole record and wraps each
 * returned entry through list().
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.contact.ExchangeContact;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.mail.ExchangeMailbox;
import com.garrelio.xml.IXMLElement;

import java.util.ArrayList;
import java.util.List;

/**
 *	An {@link ExchangeMailbox} over an {@link EwsMailbox}; a distribution list's members come
 *	from ExpandDL. 
 */
class ImplMailbox implements ExchangeMailbox
{

	/**
	 * Kept so that getContact and ExpandDL can reach the server, and passed on to every member
	 * mailbox.
	 */
	private final ImplExchange exchange;
	private final EwsMailbox mailbox;
	
	ImplMailbox(ImplExchange exchange, EwsMailbox mailbox)
	{
		this.exchange = exchange;
		this.mailbox = mailbox;
	}
	
	/**
	 * Wraps the records in their order into a new list; an empty input gives an empty list.
	 */
	static List<ExchangeMailbox> list(ImplExchange exchange, List<EwsMailbox> mailboxes)
	{
		List<ExchangeMailbox> list = new ArrayList<ExchangeMailbox>();
		for(EwsMailbox mailbox : mailboxes)
			list.add(new ImplMailbox(exchange, mailbox));
		return list;
	}
	
	/** {@inheritDoc} */
	public String getContactItemId()
	{
		// Null when the mailbox has no ItemId, so getContact then makes no server call.
		return mailbox.itemId == null ? null : mailbox.itemId.getId();
	}
	
	/** {@inheritDoc} */
	public ExchangeContact getContact() throws ExchangeServiceException
	{
		String id = getContactItemId();
		ExchangeItem item = id == null ? null : ImplItem.load(exchange, id);
		// instanceof is false for null too, so a missing id and a loaded item that is not a
		// contact both give null.
		return item instanceof ExchangeContact ? (ExchangeContact) item : null;
	}
	
	/** {@inheritDoc} */
	public String getName()
	{
		return mailbox.name;
	}
	
	/** {@inheritDoc} */
	public String getEmailAddress()
	{
		return mailbox.emailAddress;
	}
	
	/** {@inheritDoc} */
	public String getRoutingType()
	{
		return mailbox.routingType;
	}
	
	/** {@inheritDoc} */
	public boolean isTypeMailbox()
	{
		// The constant is on the left, so a null mailboxType makes all five type checks false
		// instead of throwing.
		return "Mailbox".equals(mailbox.mailboxType);
	}
	
	/** {@inheritDoc} */
	public boolean isTypePublicDistributionList()
	{
		return "PublicDL".equals(mailbox.mailboxType);
	}
	
	/** {@inheritDoc} */
	public boolean isTypePrivateDistributionList()
	{
		return "PrivateDL".equals(mailbox.mailboxType);
	}
	
	/** {@inheritDoc} */
	public boolean isTypeContact()
	{
		return "Contact".equals(mailbox.mailboxType);
	}
	
	/** {@inheritDoc} */
	public boolean isTypePublicFolder()
	{
		return "PublicFolder".equals(mailbox.mailboxType);
	}
	
	/** {@inheritDoc} */
	public boolean isDistributionList()
	{
		return isTypePublicDistributionList() || isTypePrivateDistributionList();
	}
	
	/**
	 *	Expands the list with ExpandDL; a mailbox of a known type that is not a list has no members. 
	 */
	public List<ExchangeMailbox> getDistributionListMembers() throws ExchangeServiceException
	{
		List<EwsMailbox> members = new ArrayList<EwsMailbox>();
		// A mailbox with no type is sent to the server as well, since it may still be a list.
		if(mailbox.mailboxType == null || isDistributionList())
		{
			IXMLElement request = ImplExchange.createRequest("ExpandDL");
			// The whole mailbox record is written, so the server can identify the list by any of
			// its fields.
			XmlUtil.writeObject(request, "m:Mailbox", mailbox);
			// Only the first response message is read; without a DLExpansion child the member list
			// stays empty.
			IXMLElement expansion = XmlUtil.findChild(exchange.call(request).get(0).getElement(), "DLExpansion");
			if(expansion != null)
				for(IXMLElement child : expansion.getChildren())
					members.add(new EwsMailbox(child));
		}
		return list(exchange, members);
	}

}
