package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.RecurrenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *	The accessors shared by the recurrence patterns of calendar items and tasks, over a
 *	{@link Recurrence}: getters read get(), setters change set(). Unset numbers read as -1.
 */
abstract class RecurrencePatternBase
{

	/**
	 *	Returns the recurrence to read; an empty one when there is none.
	 */
	abstract Recurrence get() throws ExchangeServiceException;
	
	/**
	 *	Returns the recurrence to change, sent with the parent's next save.
	 */
	abstract Recurrence set() throws ExchangeServiceException;
	
	/**
	 *	True when there is no recurrence, or one without a pattern.
	 */
	public boolean isEmpty() throws ExchangeServiceException
	{
		// A recurrence with a range but no pattern counts as empty.
		return get().getRecurrenceType() == null;
	}
	
	/**
	 *	Returns the day of the month, or -1.
	 */
	public int getDayOfMonth() throws ExchangeServiceException
	{
		return get().getDayOfMonth();
	}
	
	/**
	 *	Sets the day of the month.
	 */
	public void setDayOfMonth(int dayOfMonth) throws ExchangeServiceException
	{
		set().setDayOfMonth(dayOfMonth);
	}
	
	/**
	 *	Returns the first of the days of the week, or null.
	 */
	public DayOfWeek getDayOfWeek() throws ExchangeServiceException
	{
		List<DayOfWeek> days = get().getDaysOfWeek();
		// Only the first day is returned; any other days are ignored here.
		return days == null || days.isEmpty() ? null : days.get(0);
	}
	
	/**
	 *	Sets the day as the only day of the week.
	 */
	public void setDayOfWeek(DayOfWeek dayOfWeek) throws ExchangeServiceException
	{
		// Replaces all days with this one. A null day becomes a one-element list holding null, not
		// a null list, and writeDaysOfWeek skips that entry.
		setDaysOfWeek(dayOfWeek);
	}
	
	/**
	 *	Returns a copy of the days of the week, empty when there are none.
	 */
	public List<DayOfWeek> getDaysOfWeek() throws ExchangeServiceException
	{
		List<DayOfWeek> days = get().getDaysOfWeek();
		// A copy, so changes to the returned list do not reach the recurrence.
		return days == null ? new ArrayList<DayOfWeek>() : new ArrayList<DayOfWeek>(days);
	}
	
	/**
	 *	Sets the days of the week; null leaves them out.
	 */
	public void setDaysOfWeek(DayOfWeek... daysOfWeek) throws ExchangeServiceException
	{
		set().setDaysOfWeek(daysOfWeek == null ? null : new ArrayList<DayOfWeek>(Arrays.asList(daysOfWeek)));
	}
	
	/**
	 *	Returns 1 to 4 for the first to the fourth week of the month, 5 for the last, or -1.
	 */
	public int getDayOfWeekIndex() throws ExchangeServiceException
	{
		return get().getDayOfWeekIndex();
	}
	
	/**
	 *	Sets 1 to 4 for the first to the fourth week of the month, 5 for the last.
	 */
	public void setDayOfWeekIndex(int index) throws ExchangeServiceException
	{
		set().setDayOfWeekIndex(index);
	}
	
	/**
	 *	Returns the interval between occurrences, or -1.
	 */
	public int getInterval() throws ExchangeServiceException
	{
		return get().getInterval();
	}
	
	/**
	 *	Sets the interval between occurrences.
	 */
	public void setInterval(int interval) throws ExchangeServiceException
	{
		set().setInterval(interval);
	}
	
	/**
	 *	Returns the month, 1 (January) to 12 (December), or -1.
	 */
	public int getMonthOfYear() throws ExchangeServiceException
	{
		return get().getMonth();
	}
	
	/**
	 *	Sets the month, 1 (January) to 12 (December).
	 */
	public void setMonthOfYear(int monthOfYear) throws ExchangeServiceException
	{
		set().setMonth(monthOfYear);
	}
	
	/**
	 *	True when the pattern has no end.
	 */
	public boolean hasNoEndDate() throws ExchangeServiceException
	{
		return get().isNoEnd();
	}
	
	/**
	 *	Sets whether the pattern has no end.
	 */
	public void setHasNoEndDate(boolean hasNoEndDate) throws ExchangeServiceException
	{
		set().setNoEnd(hasNoEndDate);
	}
	
	/**
	 *	Returns the number of occurrences, or -1.
	 */
	public int getOccurrences() throws ExchangeServiceException
	{
		// Reads -1 also when the range was read without a NumberOfOccurrences.
		return get().getNumberOfOccurrences();
	}
	
	/**
	 *	Sets the number of occurrences.
	 */
	public void setOccurrences(int occurrences) throws ExchangeServiceException
	{
		set().setNumberOfOccurrences(occurrences);
	}
	
	/**
	 *	Returns the last day of the pattern, or null.
	 */
	public Date getPatternEndDate() throws ExchangeServiceException
	{
		return get().getEndDate();
	}
	
	/**
	 *	Sets the last day of the pattern.
	 */
	public void setPatternEndDate(Date patternEndDate) throws ExchangeServiceException
	{
		set().setEndDate(patternEndDate);
	}
	
	/**
	 *	Returns the first day of the pattern, or null.
	 */
	public Date getPatternStartDate() throws ExchangeServiceException
	{
		return get().getStartDate();
	}
	
	/**
	 *	Sets the first day of the pattern.
	 */
	public void setPatternStartDate(Date patternStartDate) throws ExchangeServiceException
	{
		set().setStartDate(patternStartDate);
	}
	
	/**
	 *	Returns the kind of pattern, or null.
	 */
	public RecurrenceType getRecurrenceType() throws ExchangeServiceException
	{
		return get().getRecurrenceType();
	}
	
	/**
	 *	Sets the kind of pattern.
	 */
	public void setRecurrenceType(RecurrenceType recurrenceType) throws ExchangeServiceException
	{
		set().setRecurrenceType(recurrenceType);
	}

}
