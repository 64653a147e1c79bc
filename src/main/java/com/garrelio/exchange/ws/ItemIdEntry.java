package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	The id of an item (the ItemId element), written as its Id and ChangeKey attributes. 
 */
class ItemIdEntry extends BaseItemId
{

	private String id;
	private String changeKey;
	
	ItemIdEntry(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates an item id.
	 *
	 *	@param		id			The item's id.
	 *	@param		changeKey	The item's change key, or null to leave it out.
	 */
	public ItemIdEntry(String id, String changeKey)
	{
		this.id = id;
		this.changeKey = changeKey;
	}
	
	/**
	 *	Returns the item's id.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 *	Returns the item's change key, or null.
	 */
	public String getChangeKey()
	{
		return changeKey;
	}
	
	/**
	 *	Writes the Id and ChangeKey attributes; a null value leaves its attribute out. 
	 */
	public void wsMake(IXMLElement element)
	{
		element.setAttribute("Id", id);
		element.setAttribute("ChangeKey", changeKey);
	}
	
	/**
	 *	Reads the Id and ChangeKey attributes; an absent attribute gives null. 
	 */
	public void wsRead(IXMLElement element)
	{
		if(element == null) return;
		
		id = element.getAttribute("Id", null);
		changeKey = element.getAttribute("ChangeKey", null);
	}

}
