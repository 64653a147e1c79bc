package com.garrelio.exchange.task;

/**
 * A task recurrence type defines the pattern for which a task is to recur. 
 */
public enum TaskRecurrenceType 
{
	
	/**
	 * Recurs daily.
	 */
	RecursDaily,
	
	/**
	 * Recurs weekly.
	 */
	RecursWeekly,
	
	/**
	 * Recurs monthly. 
	 */
	RecursMonthly,
	
	/**
	 * Recurs nth month.
	 */
	RecursMonthNth,
	
	/**
	 * Recurs yearly. 
	 */
	RecursYearly,
	
	/**
	 * Recurs nth year. 
	 */
	RecursYearNth,
	
	/**
	 * Regenerates after a number of days.
	 */
	RegenerateAfterDays,
	
	/**
	 * Regenerates after a number of weeks.
	 */
	RegenerateAfterWeeks,
	
	/**
	 * Regenerates after a number of months.
	 */
	RegenerateAfterMonths,
	
	/**
	 * Regenerates after a number of years.
	 */
	RegenerateAfterYears,
}
