package com.garrelio.exchange.calendar;

/**
 * The various recurrence types. Recursion may be based on
 * a daily, weekly, monthly or yearly basis.
 */
public enum RecurrenceType {
    /**
     * The Nth variants are distinct from plain monthly and yearly. They pair with the day-of-week
     * index fields rather than the day of month.
     */
    RecursDaily, RecursWeekly, RecursMonthly, RecursMonthNth, RecursYearly, 
    /**
     * Order and names are part of the contract, since callers may rely on name() or ordinal().
     * Appending new constants keeps existing ordinals stable.
     */
    RecursYearNth;
}
