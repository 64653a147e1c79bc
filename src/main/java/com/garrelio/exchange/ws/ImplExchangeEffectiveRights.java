/*
 * Keeps the six EffectiveRights flags of a folder or an item, read from an element's children by
 * name and written back under the same names.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeEffectiveRights;
import com.garrelio.xml.IXMLElement;

/**
 *	The EffectiveRights of a folder or an item. 
 */
class ImplExchangeEffectiveRights implements ExchangeEffectiveRights, WsSerializable
{

	/**
	 * The index of each name is the index of its flag in rights, so reordering breaks the
	 * accessors; for example, "Delete" at index 3 backs canDelete.
	 */
	private static final String[] NAMES = { "CreateAssociated", "CreateContents", "CreateHierarchy", "Delete", "Modify", "Read" };
	
	private boolean[] rights = new boolean[NAMES.length];
	
	ImplExchangeEffectiveRights(IXMLElement element)
	{
		wsRead(element);
	}
	
	public boolean canCreateAssociated()
	{
		return rights[0];
	}
	
	public boolean canCreateContents()
	{
		return rights[1];
	}
	
	public boolean canCreateHierarchy()
	{
		return rights[2];
	}
	
	public boolean canDelete()
	{
		return rights[3];
	}
	
	public boolean canModify()
	{
		return rights[4];
	}
	
	public boolean canRead()
	{
		return rights[5];
	}

	public void wsMake(IXMLElement element)
	{
		for(int i = 0; i < NAMES.length; i++)
			XmlUtil.writeBoolean(element, NAMES[i], Boolean.valueOf(rights[i]));
	}

	public void wsRead(IXMLElement element)
	{
		// A missing or unreadable child counts as false, since only Boolean.TRUE sets a flag.
		for(int i = 0; i < NAMES.length; i++)
			rights[i] = Boolean.TRUE.equals(XmlUtil.readBoolean(element, NAMES[i]));
	}

}
