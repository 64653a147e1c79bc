package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	The id of a folder (the FolderId element), written as its Id and ChangeKey attributes. 
 */
class FolderId implements WsSerializable
{

	private String id;
	/**
	 * Null when the attribute is absent; the change key may be left out.
	 */
	private String changeKey;
	
	/**
	 * A null element leaves both fields null.
	 */
	FolderId(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates a folder id.
	 *
	 *	@param		id			The folder's id.
	 *	@param		changeKey	The folder's change key, or null to leave it out.
	 */
	public FolderId(String id, String changeKey)
	{
		this.id = id;
		this.changeKey = changeKey;
	}
	
	/**
	 *	Returns the folder's id.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 *	Returns the folder's change key, or null.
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
		// A null element keeps the fields as they are, which for a new FolderId means null.
		if(element == null) return;
		
		id = element.getAttribute("Id", null);
		changeKey = element.getAttribute("ChangeKey", null);
	}

}
