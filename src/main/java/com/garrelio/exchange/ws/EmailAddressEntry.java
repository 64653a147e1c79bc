package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One email address of a contact: an Entry element of EmailAddresses, with the key in its Key
 *	attribute, the address as its text and, optionally, the name to display it as (Name) and its
 *	routing type (RoutingType, such as SMTP).
 */
class EmailAddressEntry implements WsSerializable
{

	private EmailAddressKey key;
	private String value;
	private String name;
	private String routingType;
	
	/**
	 * Only set through setDirty and markDirty; the contact writes an update for the entry only
	 * when it is set.
	 */
	private boolean dirty;
	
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
		this.key = key;
	}
	
	/**
	 *	Creates an entry with an address.
	 *
	 *	@param		key		Which of the contact's addresses this is.
	 *	@param		value	The email address.
	 */
	public EmailAddressEntry(EmailAddressKey key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	/**
	 *	Returns which of the contact's addresses this is, or null when the element had no known Key.
	 */
	public EmailAddressKey getKey()
	{
		return key;
	}
	
	/**
	 *	Returns the email address, or null when there is none.
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 *	Sets the email address; this does not mark the entry dirty.
	 */
	public void setValue(String value)
	{
		this.value = value;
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
	 *	Returns whether the entry has been marked as changed.
	 */
	public boolean isDirty()
	{
		return dirty;
	}
	
	/**
	 *	Marks the entry as changed or unchanged.
	 */
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	/**
	 *	Marks the entry as changed; returns this so the call can be chained.
	 */
	public EmailAddressEntry markDirty()
	{
		this.setDirty(true);
		return this;
	}
	
	/**
	 *	Writes the Key, Name and RoutingType attributes (null ones are left out) and the address as
	 *	the element's text.
	 */
	public void wsMake(IXMLElement element)
	{
		if(key != null)
			element.setAttribute("Key", key.toString());
		element.setAttribute("Name", name);
		element.setAttribute("RoutingType", routingType);
		if(value != null)
			element.setContent(value);
	}
	
	/**
	 *	Reads the attributes and the text; an unknown key gives null, an empty element a null value.
	 */
	public void wsRead(IXMLElement element)
	{
		if(element == null) return;
		
		key = EmailAddressKey.parse(element.getAttribute("Key", null));
		name = element.getAttribute("Name", null);
		routingType = element.getAttribute("RoutingType", null);
		value = element.getContent();
	}

}
