package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One instant messaging address of a contact: an Entry element of ImAddresses, with the key in
 *	its Key attribute and the address as its text.
 */
class ImAddressEntry implements WsSerializable
{

	private ImAddressKey key;
	private String value;
	
	/**
	 * Only set through setDirty and markDirty; the contact writes an update for the entry only
	 * when it is set.
	 */
	private boolean dirty;
	
	ImAddressEntry(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates an entry with no address.
	 *
	 *	@param		key		The kind of address.
	 */
	public ImAddressEntry(ImAddressKey key)
	{
		this.key = key;
	}
	
	/**
	 *	Creates an entry with an address.
	 *
	 *	@param		key		The kind of address.
	 *	@param		value	The address.
	 */
	public ImAddressEntry(ImAddressKey key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	/**
	 *	Returns the kind of address, or null when the element had no known Key.
	 */
	public ImAddressKey getKey()
	{
		return key;
	}
	
	/**
	 *	Returns the address, or null when there is none.
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 *	Sets the address; this does not mark the entry dirty.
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
	public ImAddressEntry markDirty()
	{
		this.setDirty(true);
		return this;
	}
	
	/**
	 *	Writes the Key attribute and the address as the element's text.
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
		
		key = ImAddressKey.parse(element.getAttribute("Key", null));
		value = element.getContent();
	}

}
