package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	One instant messaging address of a contact: an Entry element of ImAddresses, with the key in
 *	its Key attribute and the address as its text.
 */
class ImAddressEntry extends DictionaryEntry<ImAddressKey, ImAddressEntry>
{

	/**
	 * Reads the Key attribute and the address text of the Entry element.
	 */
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
		super(key, null);
	}
	
	/**
	 *	Creates an entry with an address.
	 *
	 *	@param		key		The kind of address.
	 *	@param		value	The address.
	 */
	public ImAddressEntry(ImAddressKey key, String value)
	{
		super(key, value);
	}
	
	/**
	 * Turns the text of the Key attribute into an ImAddressKey through ImAddressKey.parse.
	 */
	ImAddressKey parseKey(String str)
	{
		return ImAddressKey.parse(str);
	}

}
