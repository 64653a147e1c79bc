package com.garrelio.exchange.calendar;

/**
 * The days of the week as EWS names them, with the groups Day, Weekday and WeekendDay.
 */
public enum DayOfWeek {

	Sunday,
	Monday,
	Tuesday,
	Wednesday,
	Thursday,
	Friday,
	Saturday,
	/**
	 * Day, Weekday and WeekendDay name groups of days, not single days.
	 */
	Day,
	Weekday,
	WeekendDay
}
