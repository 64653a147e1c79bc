package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	This implementation of {@link WsBusyTypeBase} adds the BusyType field, which holds a free/busy status. 
 */
class BusyTypeEntry extends WsBusyTypeBase
{

	private FreeBusyStatus busyType;
	
	BusyTypeEntry(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}

	/**
	 * Only the BusyType text is read; the base class's own wsRead is not called here.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		busyType = EwsXmlFields.parseEnum(FreeBusyStatus.class, EwsXmlFields.readText(element, "BusyType"));
	}

	public void wsMake(IXMLElement element)
	{
		EwsXmlFields.writeEnum(element, "BusyType", busyType);
	}

}
