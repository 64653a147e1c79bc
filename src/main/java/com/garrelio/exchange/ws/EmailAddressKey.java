package com.garrelio.exchange.ws;

/**
 *	The keys of the email addresses of a contact (the Key attribute of an EmailAddresses entry).
 */
enum EmailAddressKey
{

	/**
	 * Labels match the constant names and are the text used in the XML.
	 */
	EmailAddress1("EmailAddress1"),
	EmailAddress2("EmailAddress2"),
	EmailAddress3("EmailAddress3");

	/**
	 *	Returns the key whose label is the string; null or an unknown label gives null.
	 *
	 *	@param		str		The label as found in the XML.
	 */
	public static EmailAddressKey parse(String str)
	{
		// The lookup goes through the same enum reader that the other readers in this package use.
		return XmlUtil.parseEnum(EmailAddressKey.class, str);
	}

	private String label;

	private EmailAddressKey(String label)
	{
		// Set only here, so each constant keeps the same label for its whole life.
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
