package com.garrelio.exchange.ws;

/**
 *	Which of a contact's physical addresses is its mailing address.
 */
enum PostalAddressIndex
{

	/**
	 * Labels match the constant names and are the text used in the XML.
	 */
	None("None"),
	Business("Business"),
	Home("Home"),
	Other("Other");

	/**
	 *	Returns the key whose label is the string; null or an unknown label gives null.
	 *
	 *	@param		str		The label as found in the XML.
	 */
	public static PostalAddressIndex parse(String str)
	{
		return XmlUtil.parseEnum(PostalAddressIndex.class, str);
	}

	/**
	 * Each label equals its constant name.
	 */
	private String label;

	private PostalAddressIndex(String label)
	{
		this.label = label;
	}

	/**
	 *	Returns the label used in the XML.
	 */
	@Override
	public String toString()
	{
		// The label, equal to name() for every constant, is the text written to the XML.
		return label;
	}

}
