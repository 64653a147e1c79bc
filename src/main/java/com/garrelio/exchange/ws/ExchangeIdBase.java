package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeAlternateId;
import com.garrelio.exchange.util.ExchangeAlternatePublicFolderId;
import com.garrelio.exchange.util.ExchangeAlternatePublicFolderItemId;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.xml.IXMLElement;

/**
 *	The base of the ids that id conversion takes and gives: it holds the format of the id, written
 *	as the Format attribute. 
 */
abstract class ExchangeIdBase implements WsSerializable
{

	/**
	 * Null until a constructor or wsRead sets it; a null format is not written.
	 */
	private ExchangeIdFormat format;
	
	/**
	 *	Creates an id with no format, as when it is about to be read from an element.
	 */
	ExchangeIdBase()
	{
	}
	
	/**
	 *	Creates an id in the given format.
	 *
	 *	@param		format		The format of the id.
	 */
	ExchangeIdBase(ExchangeIdFormat format)
	{
		this.format = format;
	}
	
	/**
	 *	Returns the entry for a caller's id: an AlternateId for an {@link ExchangeAlternateId}, an
	 *	AlternatePublicFolderItemId for an {@link ExchangeAlternatePublicFolderItemId}, an
	 *	AlternatePublicFolderId for an {@link ExchangeAlternatePublicFolderId}.
	 *
	 *	@throws		IllegalArgumentException	if the id is null or of another class.
	 */
	static ExchangeIdBase of(ExchangeId id)
	{
		// A null id fails every instanceof test and ends in the exception below.
		if(id instanceof ExchangeAlternateId)
		{
			ExchangeAlternateId alternate = (ExchangeAlternateId) id;
			// The format is taken from the caller's id, so it is kept for the Format attribute.
			return new MailboxIdEntry(id.getFormat(), alternate.getId(), alternate.getMailbox());
		}
		if(id instanceof ExchangeAlternatePublicFolderItemId)
		{
			ExchangeAlternatePublicFolderItemId item = (ExchangeAlternatePublicFolderItemId) id;
			return new PublicFolderItemIdEntry(id.getFormat(), item.getFolderId(), item.getItemId());
		}
		if(id instanceof ExchangeAlternatePublicFolderId)
			return new PublicFolderIdEntry(id.getFormat(), ((ExchangeAlternatePublicFolderId) id).getFolderId());
		throw new IllegalArgumentException("Cannot convert the id " + id);
	}
	
	/**
	 *	Reads an id from an element of the AlternateIdBaseType kind (such as m:AlternateId in a
	 *	ConvertId answer): it has an ItemId attribute for a public folder item, a FolderId attribute
	 *	for a public folder, otherwise it is an AlternateId. 
	 */
	static ExchangeIdBase read(IXMLElement element)
	{
		// A public folder item entry also holds a folder id, so ItemId is checked before FolderId;
		// in the other order, an element with both attributes would be read as a folder id.
		if(element.getAttribute("ItemId", null) != null)
			return new PublicFolderItemIdEntry(element);
		if(element.getAttribute("FolderId", null) != null)
			return new PublicFolderIdEntry(element);
		// An element with neither attribute becomes a MailboxIdEntry.
		return new MailboxIdEntry(element);
	}
	
	/**
	 *	Returns the local name of the element this id is written as, as in AlternateId. 
	 */
	abstract String getElementName();
	
	/**
	 *	Returns the caller's id for this entry. 
	 */
	abstract ExchangeId toExchangeId();
	
	/**
	 *	Returns the format of the id, or null when it is unknown.
	 */
	public ExchangeIdFormat getFormat()
	{
		return format;
	}
	
	/**
	 *	Writes the Format attribute; a null format leaves it out. 
	 */
	public void wsMake(IXMLElement element)
	{
		element.setAttribute("Format", format == null ? null : format.toString());
	}
	
	/**
	 *	Reads the Format attribute; an absent or unknown format gives null. 
	 */
	public void wsRead(IXMLElement element)
	{
		// A null element leaves the format unchanged.
		if(element == null) return;
		
		format = XmlUtil.parseEnum(ExchangeIdFormat.class, element.getAttribute("Format", null));
	}

}
