package com.garrelio.exchange.ws;

/**
 *	The keys of the phone numbers of a contact (the Key attribute of a PhoneNumbers entry).
 */
enum PhoneNumberKey
{

	/**
	 * Labels match the constant names and are the text used in the XML.
	 */
	AssistantPhone("AssistantPhone"),
	BusinessFax("BusinessFax"),
	BusinessPhone("BusinessPhone"),
	BusinessPhone2("BusinessPhone2"),
	Callback("Callback"),
	CarPhone("CarPhone"),
	CompanyMainPhone("CompanyMainPhone"),
	HomeFax("HomeFax"),
	HomePhone("HomePhone"),
	HomePhone2("HomePhone2"),
	Isdn("Isdn"),
	MobilePhone("MobilePhone"),
	OtherFax("OtherFax"),
	OtherTelephone("OtherTelephone"),
	Pager("Pager"),
	PrimaryPhone("PrimaryPhone"),
	RadioPhone("RadioPhone"),
	Telex("Telex"),
	TtyTddPhone("TtyTddPhone");

	/**
	 *	Returns the key whose label is the string; null or an unknown label gives null.
	 *
	 *	@param		str		The label as found in the XML.
	 */
	public static PhoneNumberKey parse(String str)
	{
		return XmlUtil.parseEnum(PhoneNumberKey.class, str);
	}

	/**
	 * For every constant the label equals the constant name, so name() and toString() give the
	 * same text.
	 */
	private String label;

	private PhoneNumberKey(String label)
	{
		this.label = label;
	}

	/**
	 *	Returns the label used in the XML.
	 */
	@Override
	public String toString()
	{
		// Writers that call toString get the label, so a constant renamed without its label keeps
		// its XML text.
		return label;
	}

}
