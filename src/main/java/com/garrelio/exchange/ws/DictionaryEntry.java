package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One entry of a contact's dictionary (phone numbers, instant messaging or email addresses): an
 *	Entry element with the key in its Key attribute and the value as its text. E is the entry class.
 */
abstract class DictionaryEntry<K extends Enum<K>, E extends DictionaryEntry<K, E>> implements WsSerializable
{

	/**
	 * Null when the Key attribute is missing or unknown; wsMake then leaves Key out.
	 */
	private K key;
	private String value;
	
	/**
	 * Only set through setDirty and markDirty; the contact writes an update for the entry only
	 * when it is set.
	 */
	private boolean dirty;
	
	DictionaryEntry()
	{
	}
	
	DictionaryEntry(K key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	/**
	 *	Returns the key whose label is the string; null or an unknown label gives null.
	 */
	abstract K parseKey(String str);
	
	/**
	 *	Returns the key, or null when the element had no known Key.
	 */
	public K getKey()
	{
		return key;
	}
	
	/**
	 *	Returns the value, or null when there is none.
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 *	Sets the value; this does not mark the entry dirty.
	 */
	public void setValue(String value)
	{
		// A changed value is written in an update only after setDirty or markDirty is also called.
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
	@SuppressWarnings("unchecked")
	public E markDirty()
	{
		this.setDirty(true);
		// The unchecked cast holds only while each subclass passes itself as E, as
		// EmailAddressEntry does.
		return (E) this;
	}
	
	/**
	 *	Writes the Key attribute and the value as the element's text.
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
		// Reading null leaves key and value as they were.
		if(element == null) return;
		
		// A missing attribute reaches parseKey as null, which gives a null key.
		key = parseKey(element.getAttribute("Key", null));
		value = element.getContent();
	}

}
