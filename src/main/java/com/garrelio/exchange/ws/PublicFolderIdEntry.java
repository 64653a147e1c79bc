package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeAlternatePublicFolderId;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.xml.IXMLElement;

/**
 *	The id of a public folder in one format (the AlternatePublicFolderId element), written as the
 *	Format and FolderId attributes.
 */
class PublicFolderIdEntry extends ExchangeIdBase
{

	private String folderId;
	
	PublicFolderIdEntry(IXMLElement element)
	{
		// Subclasses override wsRead, so this call also runs the subclass's wsRead before the
		// subclass constructor body.
		wsRead(element);
	}
	
	/**
	 *	Creates a public folder id.
	 *
	 *	@param		format		The format of the id.
	 *	@param		folderId	The folder's id in that format.
	 */
	public PublicFolderIdEntry(ExchangeIdFormat format, String folderId)
	{
		super(format);
		this.folderId = folderId;
	}
	
	/**
	 *	Returns the folder's id.
	 */
	public String getFolderId()
	{
		return folderId;
	}
	
	String getElementName()
	{
		return "AlternatePublicFolderId";
	}
	
	ExchangeId toExchangeId()
	{
		// The util id keeps the same format as this entry.
		return new ExchangeAlternatePublicFolderId(getFormat(), folderId);
	}

	/**
	 *	Writes the Format and FolderId attributes; a null value leaves its attribute out.
	 */
	@Override
	public void wsMake(IXMLElement element)
	{
		// The base writes Format first; FolderId follows.
		super.wsMake(element);
		
		element.setAttribute("FolderId", folderId);
	}

	/**
	 *	Reads the Format and FolderId attributes; an absent attribute gives null.
	 */
	@Override
	public void wsRead(IXMLElement element)
	{
		// The Format is read by the base before this null check.
		super.wsRead(element);
		// A null element leaves folderId as it was.
		if(element == null) return;
		
		folderId = element.getAttribute("FolderId", null);
	}

}
