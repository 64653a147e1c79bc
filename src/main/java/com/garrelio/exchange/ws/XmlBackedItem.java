package com.garrelio.exchange.ws;

/**
 *	An item whose EWS element, as the server last sent it, can be searched. 
 */
interface XmlBackedItem
{

	/**
	 *	Returns the holder of the item's element, or null when the item has not been read from the server. 
	 */
	public ItemXmlHolder getXmlHolder();

}
