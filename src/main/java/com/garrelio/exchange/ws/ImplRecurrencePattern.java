package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.ExchangeOccurrence;
import com.garrelio.exchange.calendar.RecurrencePattern;
import com.garrelio.exchange.calendar.RecurrenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *	A {@link RecurrencePattern} over the {@link Recurrence} of a calendar item; a setter changes the
 *	recurrence that the item's next save sends. Unset numbers are -1. 
 */
class ImplRecurrencePattern implements RecurrencePattern
{

	private final ImplCalendarItem parent;
	
	ImplRecurrencePattern(ImplCalendarItem parent)
	{
		this.parent = parent;
	}
	
	private Recurrence get() throws ExchangeServiceException
	{
		return parent.recurrence(false);
	}
	
	private Recurrence set() throws ExchangeServiceException
	{
		return parent.recurrence(true);
	}
	
	private ExchangeOccurrence occurrence(Occurrence data)
	{
		return data == null ? null : occurrences(Arrays.asList(data), false).get(0);
	}
	
	private List<ExchangeOccurrence> occurrences(List<Occurrence> data, boolean deleted)
	{
		List<ExchangeOccurrence> list = new ArrayList<ExchangeOccurrence>();
		if(data != null)
			for(Occurrence occurrence : data)
				list.add(new ImplExchangeOccurrence(parent.exchange, occurrence, deleted));
		return list;
	}
	
	/**
	 *	True when the item has no recurrence. 
	 */
	public boolean isEmpty() throws ExchangeServiceException
	{
		return get().getRecurrenceType() == null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getDayOfMonth() throws ExchangeServiceException
	{
		return get().getDayOfMonth();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDayOfMonth(int dayOfMonth) throws ExchangeServiceException
	{
		set().setDayOfMonth(dayOfMonth);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public DayOfWeek getDayOfWeek() throws ExchangeServiceException
	{
		List<DayOfWeek> days = getDaysOfWeek();
		return days.isEmpty() ? null : days.get(0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDayOfWeek(DayOfWeek dayOfWeek) throws ExchangeServiceException
	{
		setDaysOfWeek(dayOfWeek);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<DayOfWeek> getDaysOfWeek() throws ExchangeServiceException
	{
		List<DayOfWeek> days = get().getDaysOfWeek();
		return days == null ? new ArrayList<DayOfWeek>() : new ArrayList<DayOfWeek>(days);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDaysOfWeek(DayOfWeek... daysOfWeek) throws ExchangeServiceException
	{
		set().setDaysOfWeek(new ArrayList<DayOfWeek>(Arrays.asList(daysOfWeek)));
	}
	
	/**
	 *	Returns the week of the month: 1 to 4, 5 for the last. 
	 */
	public int getDayOfWeekIndex() throws ExchangeServiceException
	{
		return get().getDayOfWeekIndex();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDayOfWeekIndex(int index) throws ExchangeServiceException
	{
		set().setDayOfWeekIndex(index);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeOccurrence getFirstOccurrence() throws ExchangeServiceException
	{
		return occurrence(parent.read("FirstOccurrence").getFirstOccurrence());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeOccurrence getLastOccurrence() throws ExchangeServiceException
	{
		return occurrence(parent.read("LastOccurrence").getLastOccurrence());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeOccurrence> getModifiedOccurrences() throws ExchangeServiceException
	{
		return occurrences(parent.read("ModifiedOccurrences").getModifiedOccurrences(), false);
	}
	
	/**
	 *	Returns the deleted occurrences, which have only a start. 
	 */
	public List<ExchangeOccurrence> getDeletedOccurrences() throws ExchangeServiceException
	{
		return occurrences(parent.read("DeletedOccurrences").getDeletedOccurrences(), true);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getInterval() throws ExchangeServiceException
	{
		return get().getInterval();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setInterval(int interval) throws ExchangeServiceException
	{
		set().setInterval(interval);
	}
	
	/**
	 *	Returns the month, 1 (January) to 12. 
	 */
	public int getMonthOfYear() throws ExchangeServiceException
	{
		return get().getMonth();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setMonthOfYear(int monthOfYear) throws ExchangeServiceException
	{
		set().setMonth(monthOfYear);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean hasNoEndDate() throws ExchangeServiceException
	{
		return get().isNoEnd();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setHasNoEndDate(boolean hasNoEndDate) throws ExchangeServiceException
	{
		set().setNoEnd(hasNoEndDate);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getOccurrences() throws ExchangeServiceException
	{
		return get().getNumberOfOccurrences();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setOccurrences(int occurrences) throws ExchangeServiceException
	{
		Recurrence recurrence = set();
		recurrence.setNumberOfOccurrences(occurrences);
		recurrence.setNoEnd(false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getPatternEndDate() throws ExchangeServiceException
	{
		return get().getEndDate();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setPatternEndDate(Date patternEndDate) throws ExchangeServiceException
	{
		Recurrence recurrence = set();
		recurrence.setEndDate(patternEndDate);
		recurrence.setNumberOfOccurrences(-1);
		recurrence.setNoEnd(false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getPatternStartDate() throws ExchangeServiceException
	{
		return get().getStartDate();
	}
	
	/**
	 *	Sets the first day of the series; by default, the day the item starts. 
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
	 *	{@inheritDoc}
	 */
	public void setRecurrenceType(RecurrenceType recurrenceType) throws ExchangeServiceException
	{
		set().setRecurrenceType(recurrenceType);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeCalendarItem getParent() throws ExchangeServiceException
	{
		return parent;
	}

}
