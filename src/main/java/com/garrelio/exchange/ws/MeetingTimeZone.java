package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.TimeZone;

/**
 *	The time zone of a meeting: the TimeZoneName attribute, the BaseOffset (an xs:duration that
 *	gives the bias of the zone, the time to add to local standard time to get UTC, such as PT8H
 *	for UTC-8), and the Standard and Daylight changes. The durations, days and times are kept as
 *	the text of the elements, so that what is read is written back the same.
 */
class MeetingTimeZone implements WsSerializable
{

	private String timeZoneName;
	private String baseOffset;
	private TimeChange standard;
	private TimeChange daylight;
	
	MeetingTimeZone(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Creates a time zone known by its name only.
	 *
	 *	@param		timeZoneName	The name of the zone, such as "Pacific Standard Time".
	 */
	public MeetingTimeZone(String timeZoneName)
	{
		this.timeZoneName = timeZoneName;
	}
	
	/**
	 *	Creates a time zone with a name and the base offset of a Java time zone (from its raw
	 *	offset, without daylight saving time).
	 *
	 *	@param		timeZoneName	The name of the zone, such as "Pacific Standard Time".
	 *	@param		zone			The zone whose base offset to write, or null for none.
	 */
	public MeetingTimeZone(String timeZoneName, TimeZone zone)
	{
		this.timeZoneName = timeZoneName;
		if(zone != null)
			baseOffset = formatBias(-zone.getRawOffset() / 60000);
	}
	
	/**
	 *	Returns the name of the zone, or null.
	 */
	public String getTimeZoneName()
	{
		return timeZoneName;
	}
	
	/**
	 *	Formats a number of minutes as an xs:duration: PT0M, PT8H, -PT5H30M.
	 */
	private static String formatBias(int minutes)
	{
		StringBuilder text = new StringBuilder();
		if(minutes < 0) text.append('-');
		text.append("PT");
		int abs = Math.abs(minutes);
		if(abs / 60 > 0) text.append(abs / 60).append('H');
		if(abs % 60 > 0 || abs == 0) text.append(abs % 60).append('M');
		return text.toString();
	}
	
	/**
	 *	Writes the TimeZoneName attribute, the BaseOffset and the Standard and Daylight changes
	 *	that are set.
	 */
	public void wsMake(IXMLElement element)
	{
		element.setAttribute("TimeZoneName", timeZoneName);
		XmlUtil.writeString(element, "BaseOffset", baseOffset);
		XmlUtil.writeObject(element, "Standard", standard);
		XmlUtil.writeObject(element, "Daylight", daylight);
	}
	
	/**
	 *	Reads the TimeZoneName attribute, the BaseOffset and the Standard and Daylight changes.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		timeZoneName = element.getAttribute("TimeZoneName", null);
		baseOffset = XmlUtil.readString(element, "BaseOffset");
		IXMLElement child = XmlUtil.findChild(element, "Standard");
		standard = child == null ? null : new TimeChange(child);
		child = XmlUtil.findChild(element, "Daylight");
		daylight = child == null ? null : new TimeChange(child);
	}
	
	/**
	 *	A change to standard or daylight time: the optional TimeZoneName attribute, the Offset from
	 *	the base offset, when the change happens (a RelativeYearlyRecurrence with DaysOfWeek,
	 *	DayOfWeekIndex and Month, or an AbsoluteDate) and the Time of day.
	 */
	static class TimeChange implements WsSerializable
	{
	
		private String timeZoneName;
		private String offset;
		private String daysOfWeek;
		private String dayOfWeekIndex;
		private String month;
		private String absoluteDate;
		private String time;
		
		TimeChange(IXMLElement element)
		{
			wsRead(element);
		}
		
		/**
		 *	Writes the attribute, Offset, the recurrence or the absolute date, and Time.
		 */
		public void wsMake(IXMLElement element)
		{
			element.setAttribute("TimeZoneName", timeZoneName);
			XmlUtil.writeString(element, "Offset", offset);
			if(daysOfWeek != null || dayOfWeekIndex != null || month != null)
			{
				IXMLElement recurrence = XmlUtil.addChild(element, "RelativeYearlyRecurrence");
				XmlUtil.writeString(recurrence, "DaysOfWeek", daysOfWeek);
				XmlUtil.writeString(recurrence, "DayOfWeekIndex", dayOfWeekIndex);
				XmlUtil.writeString(recurrence, "Month", month);
			}
			else
				XmlUtil.writeString(element, "AbsoluteDate", absoluteDate);
			XmlUtil.writeString(element, "Time", time);
		}
		
		/**
		 *	Reads the attribute, Offset, the recurrence or the absolute date, and Time.
		 */
		public void wsRead(IXMLElement element)
		{
			timeZoneName = element.getAttribute("TimeZoneName", null);
			offset = XmlUtil.readString(element, "Offset");
			IXMLElement recurrence = XmlUtil.findChild(element, "RelativeYearlyRecurrence");
			daysOfWeek = XmlUtil.readString(recurrence, "DaysOfWeek");
			dayOfWeekIndex = XmlUtil.readString(recurrence, "DayOfWeekIndex");
			month = XmlUtil.readString(recurrence, "Month");
			absoluteDate = XmlUtil.readString(element, "AbsoluteDate");
			time = XmlUtil.readString(element, "Time");
		}
	
	}

}
