package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Date;
import java.util.List;

/**
 * Contract for a calendar item's recurrence. Every accessor declares ExchangeServiceException, so
 * any read or write may fail at run time. Which fields apply depends on getRecurrenceType().
 * Callers should set the type together with the fields it uses and avoid mixing fields meant for
 * different types. End of the series is given by hasNoEndDate(), getOccurrences() or
 * getPatternEndDate(). getFirstOccurrence, getLastOccurrence, getModifiedOccurrences and
 * getDeletedOccurrences are read-only views with no setters, so the series can only be reshaped
 * through the pattern fields. getParent() ties the pattern to a single ExchangeCalendarItem, and a
 * pattern is not meant to be shared between items. The interface states no range for the int
 * fields (day of month, day-of-week index, interval, month of year, occurrences), so callers
 * should not assume any value is checked before it reaches the server.
 */
public interface RecurrencePattern {

    /**
     * Returns whether this pattern is empty or not.
     * 
     * @return true if the pattern is empty, otherwise false
     * @throws ExchangeServiceException
     */
    public boolean isEmpty() throws ExchangeServiceException;

    /**
     * Returns the day of month the item should occur on.
     * 
     * @return the day of month
     * @throws ExchangeServiceException if there's a problem
     */
    public int getDayOfMonth() throws ExchangeServiceException;

    /**
     * Sets the day of month the item should occur on.
     * 
     * @param dayOfMonth the day of month
     * @throws ExchangeServiceException if there's a problem
     */
    public void setDayOfMonth(final int dayOfMonth)
        throws ExchangeServiceException;

    /**
     * Returns the day of week the item should occur on.
     * 
     * @return the day of week
     * @throws ExchangeServiceException if there's a problem
     */
    public DayOfWeek getDayOfWeek() throws ExchangeServiceException;

    /**
     * Sets the day of week the item should occur on.
     * 
     * @param dayOfWeek the day of week
     * @throws ExchangeServiceException if there's a problem
     */
    public void setDayOfWeek(final DayOfWeek dayOfWeek)
        throws ExchangeServiceException;
    
    /**
     * Returns the days of week the item should occur on.
     * 
     * @return the days of week
     * @throws ExchangeServiceException if there's a problem
     */
    public List<DayOfWeek> getDaysOfWeek() throws ExchangeServiceException;

    /**
     * Sets the days of week the item should occur on.
     * 
     * @param daysOfWeek the days of week
     * @throws ExchangeServiceException if there's a problem
     */
    public void setDaysOfWeek(final DayOfWeek... daysOfWeek)
        throws ExchangeServiceException;
    
    
    /**
     * Returns the day of week index the item should occur on.
     * 
     * @return the day of week index
     * @throws ExchangeServiceException if there's a problem
     */
    public int getDayOfWeekIndex() throws ExchangeServiceException;

    /**
     * Sets the day of week index the item should occur on.
     * 
     * @param index the day of week index
     * @throws ExchangeServiceException if there's a problem
     */
    public void setDayOfWeekIndex(final int index)
        throws ExchangeServiceException;    
    
    /**
     * Returns the first occurrence of this pattern as an <code>ExchangeOccurrence</code>.
     * 
     * @return first occurrence of this pattern
     * @throws ExchangeServiceException if there's a problem
     */
    public ExchangeOccurrence getFirstOccurrence() 
        throws ExchangeServiceException;
    
    /**
     * Returns the last occurrence of this pattern as an <code>ExchangeOccurrence</code>.
     * 
     * @return last occurrence of this pattern
     * @throws ExchangeServiceException if there's a problem
     */
    public ExchangeOccurrence getLastOccurrence()
        throws ExchangeServiceException;    
    
    /**
     * Retrieves the list of modified occurrences.
     * 
     * @return list of modified occurrences
     * @throws ExchangeServiceException
     */
    public List<ExchangeOccurrence> getModifiedOccurrences()
        throws ExchangeServiceException;
    
    /**
     * Retrieves the list of deleted occurrences.
     * 
     * @return list of deleted occurrences
     * @throws ExchangeServiceException
     */
    public List<ExchangeOccurrence> getDeletedOccurrences()
        throws ExchangeServiceException;     
    
    /**
     * Gets the interval between occurrences of this pattern.
     * 
     * @return the interval between occurrences
     * @throws ExchangeServiceException if there's a problem
     */
    public int getInterval() throws ExchangeServiceException;
    
    /**
     * Sets the interval between occurrences of this pattern.
     * 
     * @param interval the interval between occurrences
     * @throws ExchangeServiceException if there's a problem
     */
    public void setInterval(final int interval) throws ExchangeServiceException;  
    
    /**
     * The month of the year the item should occur.
     * 
     * @return The month of the year the item should occur.
     * @throws ExchangeServiceException
     */
    public int getMonthOfYear() throws ExchangeServiceException;
    
    /**
     * The month of the year the item should occur.
     * 
     * @param monthOfYear the month of the year
     * @throws ExchangeServiceException
     */
    public void setMonthOfYear(final int monthOfYear) 
        throws ExchangeServiceException; 
    
    /**
     * Gets whether there's no end date for this pattern.
     * 
     * @return true if this pattern has no end date
     * @throws ExchangeServiceException if there's a problem
     */
    public boolean hasNoEndDate() throws ExchangeServiceException;

    /**
     * Sets whether this pattern has no end date.
     * 
     * @param hasNoEndDate true to have no end date, false to remove no end date
     * @throws ExchangeServiceException if there's a problem
     */
    public void setHasNoEndDate(final boolean hasNoEndDate)
        throws ExchangeServiceException;    
    
    /**
     * Gets the number of occurrences that comprise this pattern.
     * 
     * @return number of occurrences
     * @throws ExchangeServiceException
     */
    public int getOccurrences() throws ExchangeServiceException;    
    
    /**
     * Sets the number of occurrences that comprise this pattern.
     * 
     * @param occurrences number of occurrences
     * @throws ExchangeServiceException
     */
    public void setOccurrences(final int occurrences) 
        throws ExchangeServiceException;     
    
    /**
     * Gets the pattern's end date.
     * 
     * @return end date
     * @throws ExchangeServiceException if there's a problem
     */
    public Date getPatternEndDate() throws ExchangeServiceException;
    
    /**
     * Sets the pattern's end date.
     * 
     * @param patternEndDate end date
     * @throws ExchangeServiceException if there's a problem
     */
    public void setPatternEndDate(final Date patternEndDate) 
        throws ExchangeServiceException;    
    
    /**
     * Gets the pattern's start date.
     * 
     * @return start date
     * @throws ExchangeServiceException if there's a problem
     */
    public Date getPatternStartDate() throws ExchangeServiceException;
    
    /**
     * Sets the pattern's start date.
     * 
     * @param patternStartDate start date
     * @throws ExchangeServiceException if there's a problem
     */
    public void setPatternStartDate(final Date patternStartDate)
        throws ExchangeServiceException;    
    
    /**
     * Gets the recurrence pattern's type.
     * 
     * @return the recurrence type
     * @throws ExchangeServiceException
     */
    public RecurrenceType getRecurrenceType() throws ExchangeServiceException;
    
    /**
     * Sets the recurrence pattern's type.
     * 
     * @param recurrenceType type to set
     * @throws ExchangeServiceException
     */
    public void setRecurrenceType(final RecurrenceType recurrenceType)
        throws ExchangeServiceException; 
    
    /**
     * Gets this pattern's parent item object
     * 
     * @return parent object
     * @throws ExchangeServiceException
     */
    public ExchangeCalendarItem getParent() throws ExchangeServiceException;

}
