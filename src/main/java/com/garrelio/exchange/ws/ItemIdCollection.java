/*
 * Holds a list of item ids of three kinds, plain, occurrence and recurring master, and maps each
 * to a child element whose name tells its kind. wsMake picks the element name from the id's class,
 * and wsRead picks how to parse from the child's name, so the two directions mirror each other.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 *	A list of item identification objects. 
 */
class ItemIdCollection implements WsSerializable
{

	private List<BaseItemId> items;
	
	/**
	 * Returns null for a missing collection or one with no ids, so a caller can skip writing an
	 * empty element.
	 */
	public static ItemIdCollection nonEmptyOrNull(ItemIdCollection collection)
	{
		if(collection == null) return null;
		if(collection.items == null || collection.items.size() == 0) return null;
		return collection;
	}
	
	public ItemIdCollection(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	public ItemIdCollection(BaseItemId baseItemId)
	{
		items = new ArrayList<BaseItemId>();
		items.add(baseItemId);
	}
	
	public void wsMake(IXMLElement element)
	{
		if(items != null)
		{
			// Null entries and ids of any other subclass are left out without error.
			for (BaseItemId itemId : items)
			{
				if(itemId != null)
				{
					if(itemId instanceof ItemIdEntry)
					{
						EwsXmlFields.writeChild(element, "ItemId", itemId);
					}
					else if(itemId instanceof OccurrenceItemIdEntry)
					{
						EwsXmlFields.writeChild(element, "OccurrenceItemId", itemId);
					}
					else if(itemId instanceof RecurringMasterItemIdEntry)
					{
						EwsXmlFields.writeChild(element, "RecurringMasterItemId", itemId);
					}
				}
			}
		}
	}
	
	public void wsRead(IXMLElement element) throws ParseException
	{
		// A null element leaves the list untouched; otherwise, when children can be enumerated,
		// the list is replaced rather than appended to.
		if(element == null) return;
		Enumeration<IXMLElement> children = element.enumerateChildren();
		if(children != null)
		{
			items = new ArrayList<BaseItemId>();
			while(children.hasMoreElements())
			{
				IXMLElement child = children.nextElement();
				if(child == null) continue;
				
				String name = child.getName();
				if(name == null) continue;
				// Names are trimmed and compared ignoring case, so " itemid " still matches
				// ItemId; children with any other name are skipped.
				name = name.trim();
				
				BaseItemId itemId = null;
				if("ItemId".equalsIgnoreCase(name))
				{
					itemId = (BaseItemId) EwsXmlFields.readElement(child, 2);
				}
				else if("OccurrenceItemId".equalsIgnoreCase(name))
				{
					itemId = (BaseItemId) EwsXmlFields.readElement(child, 38);
				}
				else if("RecurringMasterItemId".equalsIgnoreCase(name))
				{
					itemId = (BaseItemId) EwsXmlFields.readElement(child, 39);
				}
				
				if(itemId != null)
					items.add(itemId);
			}
		}
	}

}
