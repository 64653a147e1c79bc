package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.RecurrenceType;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.task.TaskRecurrencePattern;
import com.garrelio.exchange.task.TaskRecurrenceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *	The recurrence of an {@link ImplTask}, read from and written into its {@link Recurrence}; each
 *	setter marks the task's recurrence changed, and the task's save sends it. A pattern is weekly,
 *	monthly... ({@link RecurrenceType}) and either recurring on fixed dates or regenerating after
 *	the last occurrence is completed ({@link TaskRecurrenceType}). Unset numbers read as -1.
 */
class ImplTaskRecurrencePattern implements TaskRecurrencePattern
{

	private ImplTask task;
	
	ImplTaskRecurrencePattern(ImplTask task)
	{
		this.task = task;
	}
	
	private Recurrence get() throws ExchangeServiceException
	{
		Recurrence recurrence = task.recurrence();
		return recurrence == null ? new Recurrence() : recurrence;
	}
	
	private Recurrence set() throws ExchangeServiceException
	{
		return task.changeRecurrence();
	}
	
	/**
	 *	True when the task has no recurrence, or one without a pattern. 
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
	public void setDayOfMonth(int day) throws ExchangeServiceException
	{
		set().setDayOfMonth(day);
	}
	
	/**
	 *	Returns the first of the days of the week, or null. 
	 */
	public DayOfWeek getDayOfWeek() throws ExchangeServiceException
	{
		List<DayOfWeek> days = get().getDaysOfWeek();
		return days == null || days.isEmpty() ? null : days.get(0);
	}
	
	/**
	 *	Sets the day as the only day of the week. 
	 */
	public void setDayOfWeek(DayOfWeek day) throws ExchangeServiceException
	{
		setDaysOfWeek(day);
	}
	
	/**
	 *	Returns a copy of the days of the week, empty when there are none. 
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
	public void setDayOfWeekIndex(int dayOfWeekIndex) throws ExchangeServiceException
	{
		set().setDayOfWeekIndex(dayOfWeekIndex);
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
	 *	Returns the month, 1 (January) to 12 (December), or -1. 
	 */
	public int getMonthOfYear() throws ExchangeServiceException
	{
		return get().getMonth();
	}
	
	/**
	 *	Sets the month, 1 (January) to 12 (December). 
	 */
	public void setMonthOfYear(int month) throws ExchangeServiceException
	{
		set().setMonth(month);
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
	public void setHasNoEndDate(boolean noEndDateFlag) throws ExchangeServiceException
	{
		set().setNoEnd(noEndDateFlag);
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
		set().setNumberOfOccurrences(occurrences);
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
	public void setPatternEndDate(Date endDate) throws ExchangeServiceException
	{
		set().setEndDate(endDate);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getPatternStartDate() throws ExchangeServiceException
	{
		return get().getStartDate();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setPatternStartDate(Date startDate) throws ExchangeServiceException
	{
		set().setStartDate(startDate);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public RecurrenceType getRecurrenceType() throws ExchangeServiceException
	{
		return get().getRecurrenceType();
	}
	
	/**
	 *	Sets the kind of pattern, keeping it recurring or regenerating. 
	 */
	public void setRecurrenceType(RecurrenceType recurrencePatternType) throws ExchangeServiceException
	{
		set().setRecurrenceType(recurrencePatternType);
	}
	
	/**
	 *	Returns the kind of pattern with whether it regenerates, or null when there is none. 
	 */
	public TaskRecurrenceType getTaskRecurrenceType() throws ExchangeServiceException
	{
		Recurrence recurrence = get();
		RecurrenceType type = recurrence.getRecurrenceType();
		if(type == null || !recurrence.isRegenerating())
			return type == null ? null : TaskRecurrenceType.valueOf(type.name());
		switch(type)
		{
			case RecursDaily: return TaskRecurrenceType.RegenerateAfterDays;
			case RecursWeekly: return TaskRecurrenceType.RegenerateAfterWeeks;
			case RecursMonthly: case RecursMonthNth: return TaskRecurrenceType.RegenerateAfterMonths;
			default: return TaskRecurrenceType.RegenerateAfterYears;
		}
	}
	
	/**
	 *	Sets the kind of pattern and whether it regenerates; null removes the pattern. 
	 */
	public void setTaskRecurrenceType(TaskRecurrenceType taskRecurrenceType) throws ExchangeServiceException
	{
		RecurrenceType type = null;
		if(taskRecurrenceType != null)
		{
			switch(taskRecurrenceType)
			{
				case RegenerateAfterDays: type = RecurrenceType.RecursDaily; break;
				case RegenerateAfterWeeks: type = RecurrenceType.RecursWeekly; break;
				case RegenerateAfterMonths: type = RecurrenceType.RecursMonthly; break;
				case RegenerateAfterYears: type = RecurrenceType.RecursYearly; break;
				default: type = RecurrenceType.valueOf(taskRecurrenceType.name());
			}
		}
		Recurrence recurrence = set();
		recurrence.setRecurrenceType(type);
		recurrence.setRegenerating(type != null && taskRecurrenceType.name().startsWith("Regenerate"));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeTask getParent() throws ExchangeServiceException
	{
		return task;
	}

}
