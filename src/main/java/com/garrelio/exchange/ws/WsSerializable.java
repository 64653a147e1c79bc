package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	An object that writes itself into an EWS element and reads itself back from one. 
 */
interface WsSerializable
{

	/**
	 *	Writes this object's attributes and children into the element. 
	 */
	public void wsMake(IXMLElement element);
	
	/**
	 *	Reads this object's fields from the element. 
	 *
	 *	@throws		ParseException	if a value could not be parsed.
	 */
	public void wsRead(IXMLElement element) throws ParseException;

}
