package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	The complete name of a contact (the CompleteName element), as the server gives it. 
 */
class EwsCompleteName implements WsSerializable
{

	/**
	 * Each part is assigned only by wsRead; there are no setters, so wsMake writes back what was
	 * read.
	 */
	private String title;
	private String firstName;
	private String middleName;
	private String lastName;
	private String suffix;
	private String initials;
	private String fullName;
	private String nickname;
	/**
	 * The phonetic readings come last in the XML, after Nickname.
	 */
	private String yomiFirstName;
	private String yomiLastName;
	
	/**
	 * The only constructor, so a complete name always comes from the server's element.
	 */
	EwsCompleteName(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the title (such as Mr.), or null.
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 *	Returns the first name, or null.
	 */
	public String getFirstName()
	{
		return firstName;
	}
	
	/**
	 *	Returns the middle name, or null.
	 */
	public String getMiddleName()
	{
		return middleName;
	}
	
	/**
	 *	Returns the last name, or null.
	 */
	public String getLastName()
	{
		return lastName;
	}
	
	/**
	 *	Returns the suffix (such as Jr.), or null.
	 */
	public String getSuffix()
	{
		return suffix;
	}
	
	/**
	 *	Returns the initials, or null.
	 */
	public String getInitials()
	{
		return initials;
	}
	
	/**
	 *	Returns the full name, or null.
	 */
	public String getFullName()
	{
		return fullName;
	}
	
	/**
	 *	Returns the nickname, or null.
	 */
	public String getNickname()
	{
		return nickname;
	}
	
	/**
	 *	Returns the phonetic first name, or null.
	 */
	public String getYomiFirstName()
	{
		return yomiFirstName;
	}
	
	/**
	 *	Returns the phonetic last name, or null.
	 */
	public String getYomiLastName()
	{
		return yomiLastName;
	}
	
	/**
	 *	Writes the parts of the name in schema order; null parts are left out. 
	 */
	public void wsMake(IXMLElement element)
	{
		// The call order is the child order in the XML; a new part goes in at its schema position.
		EwsXmlFields.writeString(element, "Title", title);
		EwsXmlFields.writeString(element, "FirstName", firstName);
		EwsXmlFields.writeString(element, "MiddleName", middleName);
		EwsXmlFields.writeString(element, "LastName", lastName);
		EwsXmlFields.writeString(element, "Suffix", suffix);
		EwsXmlFields.writeString(element, "Initials", initials);
		EwsXmlFields.writeString(element, "FullName", fullName);
		EwsXmlFields.writeString(element, "Nickname", nickname);
		EwsXmlFields.writeString(element, "YomiFirstName", yomiFirstName);
		EwsXmlFields.writeString(element, "YomiLastName", yomiLastName);
	}
	
	/**
	 *	Reads the parts of the name; an absent part gives null. 
	 */
	public void wsRead(IXMLElement element)
	{
		// A null element leaves every part null, so all the getters then return null.
		if(element == null) return;
		
		// Each part is read on its own; an absent child gives null and does not affect the others.
		title = EwsXmlFields.readString(element, "Title");
		firstName = EwsXmlFields.readString(element, "FirstName");
		middleName = EwsXmlFields.readString(element, "MiddleName");
		lastName = EwsXmlFields.readString(element, "LastName");
		suffix = EwsXmlFields.readString(element, "Suffix");
		initials = EwsXmlFields.readString(element, "Initials");
		fullName = EwsXmlFields.readString(element, "FullName");
		nickname = EwsXmlFields.readString(element, "Nickname");
		yomiFirstName = EwsXmlFields.readString(element, "YomiFirstName");
		yomiLastName = EwsXmlFields.readString(element, "YomiLastName");
	}

}
