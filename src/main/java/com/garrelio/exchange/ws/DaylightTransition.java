/*
 * Holds one transition rule (bias, time, day order, month, weekday, year) and converts it to and
 * from an XML element through EwsXmlFields helpers. wsRead and wsMake handle the same six child
 * names in the same order.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

class DaylightTransition implements WsSerializable {

	private int bias;
	private String time;
	private int dayOrder;
	private int month;
	private DayOfWeek dayOfWeek;
	private String year;

	/**
	 * Any ParseException from wsRead propagates, so a failed parse never returns an object.
	 */
	DaylightTransition(IXMLElement element) throws ParseException {
		wsRead(element);
	}

	/**
	 * Sets every field except year, which stays null until wsRead assigns it.
	 */
	DaylightTransition(
		int bias, 
		String time,
		int dayOrder, 
		int month, 
		DayOfWeek dayOfWeek
	) {
		this.bias = bias; 
		this.time = time; 
		this.dayOrder = dayOrder;
		this.month = month;
		this.dayOfWeek = dayOfWeek;
	}

	public void wsRead(IXMLElement element) throws ParseException {
		// Missing numeric fields default to -1
		this.bias = EwsXmlFields.readInt(element, "Bias", -1);
		this.time = EwsXmlFields.readString(element, "Time");
		this.dayOrder = EwsXmlFields.readInt(element, "DayOrder", -1);
		this.month = EwsXmlFields.readInt(element, "Month", -1);
		// The DayOfWeek text is read as a string first, then converted to the enum by parseEnum.
		this.dayOfWeek = EwsXmlFields.parseEnum(DayOfWeek.class, EwsXmlFields.readString(element, "DayOfWeek"));
		this.year = EwsXmlFields.readString(element, "Year");
	}

	public void wsMake(IXMLElement element) {
		EwsXmlFields.writeInt(element, "Bias", this.bias);
		EwsXmlFields.writeString(element, "Time", this.time);
		EwsXmlFields.writeInt(element, "DayOrder", this.dayOrder);
		EwsXmlFields.writeInt(element, "Month", this.month);
		EwsXmlFields.writeEnum(element, "DayOfWeek", this.dayOfWeek);
		EwsXmlFields.writeString(element, "Year", this.year);
	}
}
