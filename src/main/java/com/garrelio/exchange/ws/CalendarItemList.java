package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 *	A list of calendar items, as in ConflictingMeetings and AdjacentMeetings: the CalendarItem
 *	children of the element.
 */
class CalendarItemList implements WsSerializable
{

	/**
	 * Null until wsRead runs; the only constructor calls it, so a constructed list always has a
	 * list here.
	 */
	private List<CalendarItem> items;
	
	CalendarItemList(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the calendar items, in document order; never null.
	 */
	public List<CalendarItem> getItems()
	{
		return items;
	}
	
	/**
	 *	Writes each item as a CalendarItem child.
	 */
	public void wsMake(IXMLElement element)
	{
		for(CalendarItem item : items)
			item.wsMake(XmlUtil.addChild(element, "CalendarItem"));
	}
	
	/**
	 *	Reads the CalendarItem children; children of other kinds are skipped.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		items = new ArrayList<CalendarItem>();
		for(IXMLElement child : element.getChildren())
		{
			// Only CalendarItem children are kept, in their document order.
			if(child.getName().equals("CalendarItem"))
				items.add(new CalendarItem(child));
		}
	}

}
