package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.xml.IXMLElement;

/**
 *	The base of the ids that id conversion takes and gives: it holds the format of the id, written
 *	as the Format attribute. 
 */
abstract class ExchangeIdBase implements WsSerializable
{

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
		if(element == null) return;
		
		format = XmlUtil.parseEnum(ExchangeIdFormat.class, element.getAttribute("Format", null));
	}

}
