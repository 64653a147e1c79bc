/*
 * Reads and writes a Day text child on top of the fields handled by WsDayBase; both wsMake and
 * wsRead let the base class handle its part first and only then deal with the Day element.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	Adds the Day field to {@link WsDayBase}.
 */
class DayEntry extends WsDayBase
{

	private String day;
	
	DayEntry(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}

	@Override
	public void wsMake(IXMLElement element)
	{
		super.wsMake(element);
		
		EwsXmlFields.writeText(element, "Day", day);
	}

	@Override
	public void wsRead(IXMLElement element) throws ParseException
	{
		super.wsRead(element);
		
		day = EwsXmlFields.readText(element, "Day");
	}

}
