package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	Holds the EWS element an item was read from. 
 */
class ItemXmlHolder
{

	private IXMLElement element;
	
	ItemXmlHolder(IXMLElement element)
	{
		this.element = element;
	}
	
	public IXMLElement getElement()
	{
		return element;
	}

}
