package com.garrelio.exchange.task;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.RecurrenceType;

import java.util.Date;
import java.util.List;

/**
 * The recurrence pattern for a periodic task. 
 */
public interface TaskRecurrencePattern {

	
	/**
	 * Return true if this recurrence pattern is empty. 
	 * 
	 * @return true if this recurrence pattern is empty. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public boolean isEmpty()
		throws ExchangeServiceException;
	
	
	/**
	 * Retrieve the day of the month that this recurring task will occur. 
	 * 
	 * @return the day of the month that this recurring task will occur.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getDayOfMonth()
		throws ExchangeServiceException;

	/**
	 * Set the day of the month that this recurring task will happen on. 
	 * 
	 * @param day the day of the month for this recurring task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDayOfMonth(int day)
		throws ExchangeServiceException;

	/**
	 * Retrieve the first day of the week that a weekly recurring task will occur.
	 * 
	 * @return the first day of the week that the recurring task occurs.
	 * 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public DayOfWeek getDayOfWeek()
		throws ExchangeServiceException;

	/**
	 * Set the first day of the week that a weekly recurring task will occur.  
	 * 
	 * @param day the first day of the week to occur on.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDayOfWeek(DayOfWeek day) 
		throws ExchangeServiceException;
	
	/**
	 * Retrieve the distinct days of the week that a weekly recurring task will recur.
	 * 
	 * @return the days of the week that the recurring task occurs. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public List<DayOfWeek> getDaysOfWeek() 
		throws ExchangeServiceException;
	
	/**
	 * Set the distinct days of the week that a weekly recurring task will occur.
	 * 
	 * @param daysOfWeek the days of the week for the recurring task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDaysOfWeek(DayOfWeek... daysOfWeek) 
		throws ExchangeServiceException;
	
	
	
	/**
	 * Retrieve the index of the day of the week that a monthly or yearly recurring task will occur. 
	 * 
	 * @return the index of the day of the week that this task will occur.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getDayOfWeekIndex()
		throws ExchangeServiceException;

	/**
	 * Set the index of the day of the week that a monthly or yearly recurring task will occur. 
	 * 
	 * @param dayOfWeekIndex the index of the day of the week that the task will occur on.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setDayOfWeekIndex(int dayOfWeekIndex)
		throws ExchangeServiceException;

	/**
	 * Retrieve the number of days, weeks, months, or years between occurrences of this task. 
	 * 
	 * @return the interval between occurrences of this task. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getInterval()
		throws ExchangeServiceException;
	
	/**
	 * Set the number of days, weeks, months, or years between occurrences of this task. 
	 * 
	 * @param interval the number of days, weeks, months, or years between occurrences.
	 * 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setInterval(int interval)
		throws ExchangeServiceException;

	
	
	/**
	 * Retrieve the month of the year that the recurring task will occur. 
	 * 
	 * @return the month of the year that this recurring task will occur.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getMonthOfYear()
		throws ExchangeServiceException;
	
	/** 
	 * Set the month of the year that the recurring task will occur.
	 * 
	 * @param month the month recurrence occurs.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setMonthOfYear(int month)
		throws ExchangeServiceException;
	
	/**
	 * Return true if this recurrence pattern has no end date.
	 * 
	 * @return true if there is no end date for the pattern. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public boolean hasNoEndDate()
		throws ExchangeServiceException;

	/**
	 * Mark this recurrence pattern as having no end date.
	 * 
	 * @param noEndDateFlag if true, this is an endless pattern. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setHasNoEndDate(boolean noEndDateFlag)
		throws ExchangeServiceException;
	
	/**
	 * Retrieve the number of times that the recurring task will occur. 
	 * 
	 * @return the number of times the task recurs.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getOccurrences()
		throws ExchangeServiceException;

	/**
	 * Set the number of times that the recurring task will occur. 
	 * 
	 * @param occurrences sets the number of times the recurring task occurs.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setOccurrences(int occurrences)
		throws ExchangeServiceException;


	/**
	 * Retrieve the date at which this recurring task will stop occurring. 
	 * 
	 * @return the end date of the recurring task.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getPatternEndDate()
		throws ExchangeServiceException;

	/**
	 * Set the date at which this recurring task will stop occurring.
	 * 
	 * @param endDate the date at which the recurrence ends.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setPatternEndDate(Date endDate)
		throws ExchangeServiceException;

	/**
	 * Retrieve the start date of the pattern.
	 * 
	 * @return the date at which the pattern starts.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public Date getPatternStartDate()
		throws ExchangeServiceException;

	/**
	 * Set the start date of the pattern.
	 * 
	 * @param startDate the date at which the pattern starts.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setPatternStartDate(Date startDate)
		throws ExchangeServiceException;

	
	/**
	 * Retrieve the type of recurrence pattern this object represents.
	 * 
	 * @return the type of this recurrence pattern.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public RecurrenceType getRecurrenceType()
		throws ExchangeServiceException;

	/**
	 * Set the type of recurrence pattern this object represents.
	 * 
	 * @param recurrencePatternType the type of this recurrence pattern.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setRecurrenceType(RecurrenceType recurrencePatternType)
		throws ExchangeServiceException;

	/**
	 * Retrieve the type of recurrence for this recurrence pattern.
	 * 
	 * @return the type of the recurrence pattern.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public TaskRecurrenceType getTaskRecurrenceType()
		throws ExchangeServiceException;
	
	/**
	 * Set the type of recurrence for this pattern. 
	 * 
	 * @param taskRecurrenceType the type of this recurrence pattern.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public void setTaskRecurrenceType(TaskRecurrenceType taskRecurrenceType)
		throws ExchangeServiceException;

	/**
	 * Retrieve the task that this pattern is associated with.
	 * @return the task for this pattern.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public ExchangeTask getParent()
		throws ExchangeServiceException;

}
