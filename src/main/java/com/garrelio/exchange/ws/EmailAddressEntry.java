package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One email address of a contact: an Entry element of EmailAddresses, with the key in its Key
 *	attribute, the address as its text and, optionally, the name to display it as (Name) and its
 *	routing type (RoutingType, such as SMTP).
 */
class EmailAddressEntry extends DictionaryEntry<EmailAddressKey, EmailAddressEntry>
{

	private String name;
	private String routingType;
	
	EmailAddressEntry(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates an entry with no address.
	 *
	 *	@param		key		Which of the contact's addresses this is.
	 */
	public EmailAddressEntry(EmailAddressKey key)
	{
		// With no address, the entry is written with its Key but no text.
		super(key, null);
	}
	
	/**
	 *	Creates an entry with an address.
	 *
	 *	@param		key		Which of the contact's addresses this is.
	 *	@param		value	The email address.
	 */
	public EmailAddressEntry(EmailAddressKey key, String value)
	{
		// The entry starts unmarked; markDirty is needed before the contact writes it in an
		// update.
		super(key, value);
	}
	
	EmailAddressKey parseKey(String str)
	{
		// An unknown label must give null rather than an exception, as parseKey requires.
		return EmailAddressKey.parse(str);
	}
	
	/**
	 *	Returns the name the address is displayed as, or null.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 *	Sets the name the address is displayed as; null leaves the Name attribute out.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 *	Returns the routing type of the address (such as SMTP), or null.
	 */
	public String getRoutingType()
	{
		return routingType;
	}
	
	/**
	 *	Sets the routing type of the address; null leaves the RoutingType attribute out.
	 */
	public void setRoutingType(String routingType)
	{
		this.routingType = routingType;
	}
	
	/**
	 *	Writes the Key, Name and RoutingType attributes (null ones are left out) and the address as
	 *	the element's text.
	 */
	public void wsMake(IXMLElement element)
	{
		super.wsMake(element);
		element.setAttribute("Name", name);
		element.setAttribute("RoutingType", routingType);
	}
	
	/**
	 *	Reads the attributes and the text; an unknown key gives null, an empty element a null value.
	 */
	public void wsRead(IXMLElement element)
	{
		super.wsRead(element);
		// Null leaves name and routing type as they were, just as the base keeps key and value.
		if(element == null) return;
		
		name = element.getAttribute("Name", null);
		routingType = element.getAttribute("RoutingType", null);
	}

}
