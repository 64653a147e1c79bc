/*
 * Describes one occurrence by its item id and its start, end and original start times; only
 * getCalendarItem declares ExchangeServiceException.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Date;

/**
 * Represents an occurrence of a calendar item.
 */
public interface ExchangeOccurrence {

    public abstract String getItemId();

    public abstract ExchangeCalendarItem getCalendarItem() throws ExchangeServiceException;

    public abstract Date getStart();

    public abstract Date getEnd();

    public abstract Date getOriginalStart();
}
