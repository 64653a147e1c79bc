package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	The base of {@link DayEntry}. It carries no field of its own: its wsRead and wsMake read and
 *	write nothing, so that a subclass that calls them first keeps its own fields in order.
 */
abstract class WsDayBase implements WsSerializable
{

	/**
	 * The constructor is package-private, so only classes in this package can extend this base.
	 */
	WsDayBase()
	{
	}
	
	/**
	 *	Writes nothing: the base has no fields.
	 */
	public void wsMake(IXMLElement element)
	{
	}
	
	/**
	 *	Reads nothing: the base has no fields.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
	}

}
