package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One phone number of a contact: an Entry element of PhoneNumbers, with the key in its Key
 *	attribute and the number as its text.
 */
class PhoneNumberEntry extends DictionaryEntry<PhoneNumberKey, PhoneNumberEntry>
{

	PhoneNumberEntry(IXMLElement element)
	{
		// Both the key and the number come from the element.
		wsRead(element);
	}
	
	/**
	 *	Creates an entry with no number.
	 *
	 *	@param		key		The kind of phone number.
	 */
	public PhoneNumberEntry(PhoneNumberKey key)
	{
		// The number stays null until it is set.
		super(key, null);
	}
	
	/**
	 *	Creates an entry with a number.
	 *
	 *	@param		key		The kind of phone number.
	 *	@param		value	The phone number.
	 */
	public PhoneNumberEntry(PhoneNumberKey key, String value)
	{
		super(key, value);
	}
	
	/**
	 * Turns the Key attribute into a key; an unknown label gives null.
	 */
	PhoneNumberKey parseKey(String str)
	{
		return PhoneNumberKey.parse(str);
	}

}
