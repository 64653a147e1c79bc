package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One phone number of a contact: an Entry element of PhoneNumbers, with the key in its Key
 *	attribute and the number as its text.
 */
class PhoneNumberEntry implements WsSerializable
{

	private PhoneNumberKey key;
	private String value;
	
	/**
	 * Only set through setDirty and markDirty; the contact writes an update for the entry only
	 * when it is set.
	 */
	private boolean dirty;
	
	PhoneNumberEntry(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates an entry with no number.
	 *
	 *	@param		key		The kind of phone number.
	 */
	public PhoneNumberEntry(PhoneNumberKey key)
	{
		this.key = key;
	}
	
	/**
	 *	Creates an entry with a number.
	 *
	 *	@param		key		The kind of phone number.
	 *	@param		value	The phone number.
	 */
	public PhoneNumberEntry(PhoneNumberKey key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	/**
	 *	Returns the kind of phone number, or null when the element had no known Key.
	 */
	public PhoneNumberKey getKey()
	{
		return key;
	}
	
	/**
	 *	Returns the phone number, or null when there is none.
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 *	Sets the phone number; this does not mark the entry dirty.
	 */
	public void setValue(String value)
	{
		this.value = value;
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
	public PhoneNumberEntry markDirty()
	{
		this.setDirty(true);
		return this;
	}
	
	/**
	 *	Writes the Key attribute and the number as the element's text.
	 */
	public void wsMake(IXMLElement element)
	{
		if(key != null)
			element.setAttribute("Key", key.toString());
		if(value != null)
			element.setContent(value);
	}
	
	/**
	 *	Reads the Key attribute and the text; an unknown key gives null, an empty element a null value.
	 */
	public void wsRead(IXMLElement element)
	{
		if(element == null) return;
		
		key = PhoneNumberKey.parse(element.getAttribute("Key", null));
		value = element.getContent();
	}

}
