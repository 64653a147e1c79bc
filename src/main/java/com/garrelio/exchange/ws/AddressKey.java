package com.garrelio.exchange.ws;

/**
 *	The keys of the physical addresses of a contact (the Key attribute of a PhysicalAddresses entry).
 */
enum AddressKey
{

	/**
	 * Labels match the constant names and are the text used in the XML.
	 */
	Business("Business"),
	Home("Home"),
	Other("Other");

	/**
	 *	Returns the key whose label is the string; null or an unknown label gives null.
	 *
	 *	@param		str		The label as found in the XML.
	 */
	public static AddressKey fromString(String str)
	{
		// Parsing goes through XmlUtil.parseEnum while writing uses toString, so each label must
		// be text that parseEnum maps back to its constant.
		return XmlUtil.parseEnum(AddressKey.class, str);
	}

	private String label;

	private AddressKey(String label)
	{
		this.label = label;
	}

	/**
	 *	Returns the label used in the XML.
	 */
	@Override
	public String toString()
	{
		return label;
	}

}
