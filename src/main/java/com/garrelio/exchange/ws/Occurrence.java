package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;

/**
 *	One occurrence of a recurring calendar item: ItemId, Start, End and OriginalStart. A deleted
 *	occurrence (DeletedOccurrence) carries only Start; the other fields then stay null and are not
 *	written.
 */
class Occurrence implements WsSerializable, OccurrenceData
{

	private ItemIdEntry itemId;
	private Date start;
	private Date end;
	private Date originalStart;
	
	Occurrence(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ItemIdEntry getItemId()
	{
		return itemId;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getStart()
	{
		return start;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getEnd()
	{
		return end;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getOriginalStart()
	{
		return originalStart;
	}
	
	/**
	 *	Writes ItemId, Start, End and OriginalStart, leaving out the null ones; dates are written
	 *	in UTC.
	 */
	public void wsMake(IXMLElement element)
	{
		XmlUtil.writeObject(element, "ItemId", itemId);
		XmlUtil.writeDate(element, "Start", start, null);
		XmlUtil.writeDate(element, "End", end, null);
		XmlUtil.writeDate(element, "OriginalStart", originalStart, null);
	}
	
	/**
	 *	Reads ItemId, Start, End and OriginalStart; absent ones are null.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		itemId = (ItemIdEntry) XmlUtil.readObject(element, "ItemId", 2);
		start = XmlUtil.readDate(element, "Start");
		end = XmlUtil.readDate(element, "End");
		originalStart = XmlUtil.readDate(element, "OriginalStart");
	}

}
