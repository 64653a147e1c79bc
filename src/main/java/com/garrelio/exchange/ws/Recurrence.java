package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.RecurrenceType;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *	The recurrence of a calendar item or a task: one pattern element, then one range element.
 *	<p>
 *	The pattern is kept as a {@link RecurrenceType} and a regenerating flag:
 *	<ul>
 *	<li>RecursDaily: DailyRecurrence (Interval)</li>
 *	<li>RecursWeekly: WeeklyRecurrence (Interval, DaysOfWeek)</li>
 *	<li>RecursMonthly: AbsoluteMonthlyRecurrence (Interval, DayOfMonth)</li>
 *	<li>RecursMonthNth: RelativeMonthlyRecurrence (Interval, DaysOfWeek, DayOfWeekIndex)</li>
 *	<li>RecursYearly: AbsoluteYearlyRecurrence (DayOfMonth, Month)</li>
 *	<li>RecursYearNth: RelativeYearlyRecurrence (DaysOfWeek, DayOfWeekIndex, Month)</li>
 *	</ul>
 *	A regenerating pattern (tasks only) is DailyRegeneration, WeeklyRegeneration,
 *	MonthlyRegeneration (for RecursMonthly and RecursMonthNth) or YearlyRegeneration (for
 *	RecursYearly and RecursYearNth), each with an Interval only.
 *	<p>
 *	The range is NoEndRecurrence when the no-end flag is set, else NumberedRecurrence when a
 *	number of occurrences is set, else EndDateRecurrence when an end date is set, else
 *	NoEndRecurrence. Every range carries the StartDate.
 *	<p>
 *	Unset numbers are -1 and are not written, but for the Interval the schema requires, written
 *	as 1. The day-of-week index runs from 1 (First) to 4
 *	(Fourth), with 5 for Last; the month runs from 1 (January) to 12 (December). Dates are
 *	calendar days: they are read as midnight of that day in the default time zone (an offset in
 *	the text is ignored) and written as yyyy-MM-dd in the default time zone.
 */
class Recurrence implements WsSerializable
{

	/**
	 * Month m is MONTHS[m - 1]; the names are the XML text, so 3 is written as "March".
	 */
	private static final String[] MONTHS = {
		"January", "February", "March", "April", "May", "June",
		"July", "August", "September", "October", "November", "December"
	};
	
	/**
	 * Index i is DAY_OF_WEEK_INDEXES[i - 1], so 5 is written as "Last".
	 */
	private static final String[] DAY_OF_WEEK_INDEXES = {
		"First", "Second", "Third", "Fourth", "Last"
	};
	
	private RecurrenceType recurrenceType;
	private boolean regenerating;
	/**
	 * -1 means unset for each of these numbers.
	 */
	private int interval = -1;
	private List<DayOfWeek> daysOfWeek;
	private int dayOfWeekIndex = -1;
	private int dayOfMonth = -1;
	private int month = -1;
	private Date startDate;
	private Date endDate;
	private int numberOfOccurrences = -1;
	private boolean noEnd;
	
	/**
	 *	Creates an empty recurrence: no pattern, and a range with no end and no start date.
	 */
	Recurrence()
	{
	}
	
	Recurrence(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the kind of pattern, or null when there is none.
	 */
	public RecurrenceType getRecurrenceType()
	{
		return recurrenceType;
	}
	
	/**
	 *	Sets the kind of pattern; null writes no pattern.
	 */
	public void setRecurrenceType(RecurrenceType recurrenceType)
	{
		this.recurrenceType = recurrenceType;
	}
	
	/**
	 *	Returns whether the pattern is a task regeneration (the next occurrence counted from the
	 *	completion of the last one).
	 */
	public boolean isRegenerating()
	{
		return regenerating;
	}
	
	/**
	 *	Sets whether the pattern is a task regeneration.
	 */
	public void setRegenerating(boolean regenerating)
	{
		this.regenerating = regenerating;
	}
	
	/**
	 *	Returns the number of days, weeks, months or years between occurrences, or -1.
	 */
	public int getInterval()
	{
		return interval;
	}
	
	/**
	 *	Sets the number of days, weeks, months or years between occurrences; -1 unsets it (then written as 1).
	 */
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	/**
	 *	Returns the days of the week, or null.
	 */
	public List<DayOfWeek> getDaysOfWeek()
	{
		return daysOfWeek;
	}
	
	/**
	 *	Sets the days of the week; null or empty leaves them out.
	 */
	public void setDaysOfWeek(List<DayOfWeek> daysOfWeek)
	{
		this.daysOfWeek = daysOfWeek;
	}
	
	/**
	 *	Returns which week of the month: 1 to 4 for First to Fourth, 5 for Last, or -1.
	 */
	public int getDayOfWeekIndex()
	{
		return dayOfWeekIndex;
	}
	
	/**
	 *	Sets which week of the month: 1 to 4 for First to Fourth, 5 for Last; other values leave it
	 *	out.
	 */
	public void setDayOfWeekIndex(int dayOfWeekIndex)
	{
		this.dayOfWeekIndex = dayOfWeekIndex;
	}
	
	/**
	 *	Returns the day of the month, or -1.
	 */
	public int getDayOfMonth()
	{
		return dayOfMonth;
	}
	
	/**
	 *	Sets the day of the month; -1 leaves it out.
	 */
	public void setDayOfMonth(int dayOfMonth)
	{
		this.dayOfMonth = dayOfMonth;
	}
	
	/**
	 *	Returns the month, 1 (January) to 12 (December), or -1.
	 */
	public int getMonth()
	{
		return month;
	}
	
	/**
	 *	Sets the month, 1 (January) to 12 (December); other values leave it out.
	 */
	public void setMonth(int month)
	{
		this.month = month;
	}
	
	/**
	 *	Returns the first day of the range, or null.
	 */
	public Date getStartDate()
	{
		return startDate;
	}
	
	/**
	 *	Sets the first day of the range.
	 */
	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}
	
	/**
	 *	Returns the last day of the range, or null.
	 */
	public Date getEndDate()
	{
		return endDate;
	}
	
	/**
	 *	Sets the last day of the range.
	 */
	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}
	
	/**
	 *	Returns the number of occurrences of the range, or -1.
	 */
	public int getNumberOfOccurrences()
	{
		return numberOfOccurrences;
	}
	
	/**
	 *	Sets the number of occurrences of the range; -1 (or any value below 1) unsets it.
	 */
	public void setNumberOfOccurrences(int numberOfOccurrences)
	{
		this.numberOfOccurrences = numberOfOccurrences;
	}
	
	/**
	 *	Returns whether the range has no end.
	 */
	public boolean isNoEnd()
	{
		return noEnd;
	}
	
	/**
	 *	Sets whether the range has no end; when set, the end date and the number of occurrences
	 *	are not written.
	 */
	public void setNoEnd(boolean noEnd)
	{
		this.noEnd = noEnd;
	}
	
	/**
	 *	Returns the name of the pattern element, or null when there is no pattern.
	 */
	private String patternName()
	{
		if(recurrenceType == null) return null;
		switch(recurrenceType)
		{
			case RecursDaily:
				return regenerating ? "DailyRegeneration" : "DailyRecurrence";
			case RecursWeekly:
				return regenerating ? "WeeklyRegeneration" : "WeeklyRecurrence";
			case RecursMonthly:
				return regenerating ? "MonthlyRegeneration" : "AbsoluteMonthlyRecurrence";
			case RecursMonthNth:
				return regenerating ? "MonthlyRegeneration" : "RelativeMonthlyRecurrence";
			case RecursYearly:
				return regenerating ? "YearlyRegeneration" : "AbsoluteYearlyRecurrence";
			case RecursYearNth:
				return regenerating ? "YearlyRegeneration" : "RelativeYearlyRecurrence";
			default:
				return null;
		}
	}
	
	/**
	 *	Writes the pattern element, when there is a pattern, and the range element.
	 */
	public void wsMake(IXMLElement element)
	{
		String name = patternName();
		if(name != null)
		{
			IXMLElement pattern = XmlUtil.addChild(element, name);
			// The absolute and relative yearly patterns carry no Interval; every regeneration
			// pattern does.
			boolean hasInterval = regenerating || (recurrenceType != RecurrenceType.RecursYearly && recurrenceType != RecurrenceType.RecursYearNth);
			if(hasInterval)
				XmlUtil.writeInt(pattern, "Interval", interval < 0 ? 1 : interval);
			// A regeneration pattern holds only the Interval, so the day, week and month fields
			// are not written for it.
			if(!regenerating)
			{
				switch(recurrenceType)
				{
					case RecursWeekly:
						writeDaysOfWeek(pattern);
						break;
					case RecursMonthly:
						writeDayOfMonth(pattern);
						break;
					case RecursMonthNth:
						writeDaysOfWeek(pattern);
						writeDayOfWeekIndex(pattern);
						break;
					case RecursYearly:
						writeDayOfMonth(pattern);
						writeMonth(pattern);
						break;
					case RecursYearNth:
						writeDaysOfWeek(pattern);
						writeDayOfWeekIndex(pattern);
						writeMonth(pattern);
						break;
					default:
				}
			}
		}
		
		IXMLElement range;
		// The order decides the range: no-end beats a count, and a count beats an end date. A
		// count of 0 or less counts as unset.
		if(noEnd)
			range = XmlUtil.addChild(element, "NoEndRecurrence");
		else if(numberOfOccurrences > 0)
			range = XmlUtil.addChild(element, "NumberedRecurrence");
		else if(endDate != null)
			range = XmlUtil.addChild(element, "EndDateRecurrence");
		else
			range = XmlUtil.addChild(element, "NoEndRecurrence");
		
		XmlUtil.writeString(range, "StartDate", formatDay(startDate));
		// The name is checked again so that each child matches the range element chosen above.
		if(range.getName().equals("EndDateRecurrence"))
			XmlUtil.writeString(range, "EndDate", formatDay(endDate));
		else if(range.getName().equals("NumberedRecurrence"))
			XmlUtil.writeInt(range, "NumberOfOccurrences", numberOfOccurrences);
	}
	
	private void writeDaysOfWeek(IXMLElement pattern)
	{
		// A null or empty list leaves DaysOfWeek out.
		if(daysOfWeek == null || daysOfWeek.isEmpty()) return;
		StringBuilder text = new StringBuilder();
		for(DayOfWeek day : daysOfWeek)
		{
			// Null entries are skipped; the rest are joined with single spaces, so [Monday,
			// Friday] gives "Monday Friday", the whitespace list that readPattern splits.
			if(day == null) continue;
			if(text.length() > 0) text.append(' ');
			text.append(day.toString());
		}
		XmlUtil.writeString(pattern, "DaysOfWeek", text.toString());
	}
	
	private void writeDayOfWeekIndex(IXMLElement pattern)
	{
		// Only 1 to 5 are written; any other value leaves DayOfWeekIndex out.
		if(dayOfWeekIndex >= 1 && dayOfWeekIndex <= DAY_OF_WEEK_INDEXES.length)
			XmlUtil.writeString(pattern, "DayOfWeekIndex", DAY_OF_WEEK_INDEXES[dayOfWeekIndex - 1]);
	}
	
	private void writeDayOfMonth(IXMLElement pattern)
	{
		// Any value from 0 up is written; only negatives leave DayOfMonth out.
		if(dayOfMonth >= 0)
			XmlUtil.writeInt(pattern, "DayOfMonth", dayOfMonth);
	}
	
	private void writeMonth(IXMLElement pattern)
	{
		// Only 1 to 12 are written; any other value leaves Month out.
		if(month >= 1 && month <= MONTHS.length)
			XmlUtil.writeString(pattern, "Month", MONTHS[month - 1]);
	}
	
	/**
	 *	Reads the pattern element and the range element; the fields that they do not carry are
	 *	unset.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// Every field is reset, so nothing from an earlier read or setter survives a field the new
		// element does not carry.
		recurrenceType = null;
		regenerating = false;
		interval = -1;
		daysOfWeek = null;
		dayOfWeekIndex = -1;
		dayOfMonth = -1;
		month = -1;
		startDate = null;
		endDate = null;
		numberOfOccurrences = -1;
		noEnd = false;
		
		// Children are handled in order; a later pattern or range element overwrites what an
		// earlier one set.
		for(IXMLElement child : element.getChildren())
		{
			String name = child.getName();
			// The four regeneration elements map to Daily, Weekly, Monthly and Yearly, so a
			// RecursMonthNth or RecursYearNth regeneration is read back as RecursMonthly or
			// RecursYearly.
			if(name.equals("RelativeYearlyRecurrence"))
				readPattern(child, RecurrenceType.RecursYearNth, false);
			else if(name.equals("AbsoluteYearlyRecurrence"))
				readPattern(child, RecurrenceType.RecursYearly, false);
			else if(name.equals("RelativeMonthlyRecurrence"))
				readPattern(child, RecurrenceType.RecursMonthNth, false);
			else if(name.equals("AbsoluteMonthlyRecurrence"))
				readPattern(child, RecurrenceType.RecursMonthly, false);
			else if(name.equals("WeeklyRecurrence"))
				readPattern(child, RecurrenceType.RecursWeekly, false);
			else if(name.equals("DailyRecurrence"))
				readPattern(child, RecurrenceType.RecursDaily, false);
			else if(name.equals("DailyRegeneration"))
				readPattern(child, RecurrenceType.RecursDaily, true);
			else if(name.equals("WeeklyRegeneration"))
				readPattern(child, RecurrenceType.RecursWeekly, true);
			else if(name.equals("MonthlyRegeneration"))
				readPattern(child, RecurrenceType.RecursMonthly, true);
			else if(name.equals("YearlyRegeneration"))
				readPattern(child, RecurrenceType.RecursYearly, true);
			else if(name.equals("NoEndRecurrence") || name.equals("EndDateRecurrence") || name.equals("NumberedRecurrence"))
			{
				// All three values are read from whichever range element is found; a child it
				// lacks reads as -1.
				noEnd = name.equals("NoEndRecurrence");
				startDate = parseDay(XmlUtil.readString(child, "StartDate"));
				endDate = parseDay(XmlUtil.readString(child, "EndDate"));
				numberOfOccurrences = XmlUtil.readInt(child, "NumberOfOccurrences", -1);
			}
		}
	}
	
	private void readPattern(IXMLElement pattern, RecurrenceType type, boolean regeneration)
	{
		recurrenceType = type;
		regenerating = regeneration;
		// An absent Interval or DayOfMonth reads as -1.
		interval = XmlUtil.readInt(pattern, "Interval", -1);
		dayOfMonth = XmlUtil.readInt(pattern, "DayOfMonth", -1);
		
		String days = XmlUtil.readString(pattern, "DaysOfWeek");
		if(days != null)
		{
			daysOfWeek = new ArrayList<DayOfWeek>();
			// Surrounding blanks are trimmed and runs of whitespace split, so " Monday  Friday "
			// gives Monday and Friday; names that do not parse are dropped.
			for(String day : days.trim().split("\\s+"))
			{
				DayOfWeek value = XmlUtil.parseEnum(DayOfWeek.class, day);
				if(value != null) daysOfWeek.add(value);
			}
		}
		
		// An absent or unknown name reads as -1.
		dayOfWeekIndex = indexOf(DAY_OF_WEEK_INDEXES, XmlUtil.readString(pattern, "DayOfWeekIndex"));
		month = indexOf(MONTHS, XmlUtil.readString(pattern, "Month"));
	}
	
	/**
	 *	Returns the 1-based position of the text in the names, or -1 when it is null or not there. 
	 */
	private static int indexOf(String[] names, String text)
	{
		if(text == null) return -1;
		text = text.trim();
		for(int i = 0; i < names.length; i++)
		{
			if(names[i].equals(text)) return i + 1;
		}
		return -1;
	}
	
	/**
	 *	Parses an xs:date as midnight of that calendar day in the default time zone; an offset
	 *	after the day (2026-12-14Z, 2026-12-14-08:00) is dropped so that the day stays the same.
	 */
	private static Date parseDay(String text) throws ParseException
	{
		if(text == null) return null;
		text = text.trim();
		// Cut only when positions 4 and 7 hold the dashes of a yyyy-MM-dd prefix; other text goes
		// to parseDate unchanged.
		if(text.length() > 10 && text.charAt(4) == '-' && text.charAt(7) == '-')
			text = text.substring(0, 10);
		return XmlUtil.parseDate(text);
	}
	
	private static String formatDay(Date date)
	{
		if(date == null) return null;
		// A new formatter per call, since SimpleDateFormat keeps state and is not thread-safe;
		// Locale.ROOT keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
	}

}
