package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeAlternatePublicFolderItemId;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.xml.IXMLElement;

/**
 *	The id of an item in a public folder in one format (the AlternatePublicFolderItemId element),
 *	written as the Format, FolderId and ItemId attributes.
 */
class PublicFolderItemIdEntry extends PublicFolderIdEntry
{

	/**
	 * Must have no initializer: super(element) sets this field through the overridden wsRead, and
	 * an initializer would run afterwards and reset it.
	 */
	private String itemId;
	
	PublicFolderItemIdEntry(IXMLElement element)
	{
		// All three attributes are read by the overridden wsRead, called from the superclass
		// constructor.
		super(element);
	}
	
	/**
	 *	Creates a public folder item id.
	 *
	 *	@param		format		The format of the ids.
	 *	@param		folderId	The id of the item's folder in that format.
	 *	@param		itemId		The item's id in that format.
	 */
	public PublicFolderItemIdEntry(ExchangeIdFormat format, String folderId, String itemId)
	{
		super(format, folderId);
		this.itemId = itemId;
	}
	
	/**
	 *	Returns the item's id.
	 */
	public String getItemId()
	{
		return itemId;
	}
	
	@Override
	String getElementName()
	{
		return "AlternatePublicFolderItemId";
	}
	
	@Override
	ExchangeId toExchangeId()
	{
		// The folder id is private to the superclass, so it is taken through getFolderId.
		return new ExchangeAlternatePublicFolderItemId(getFormat(), getFolderId(), itemId);
	}

	/**
	 *	Writes the Format, FolderId and ItemId attributes; a null value leaves its attribute out.
	 */
	@Override
	public void wsMake(IXMLElement element)
	{
		// Format and FolderId are written by the superclass before ItemId.
		super.wsMake(element);
		
		element.setAttribute("ItemId", itemId);
	}

	/**
	 *	Reads the Format, FolderId and ItemId attributes; an absent attribute gives null.
	 */
	@Override
	public void wsRead(IXMLElement element)
	{
		super.wsRead(element);
		if(element == null) return;
		
		itemId = element.getAttribute("ItemId", null);
	}

}
