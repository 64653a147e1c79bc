/*
 * Extends the mail contract with meeting data. It gives the linked calendar item either as an
 * object or as its id, flags for delegation, staleness, processing and cancellation, and a
 * response type.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.mail.ExchangeMail;

import java.util.Date;

/**
 * Represents a meeting message.
 *
 */
public interface ExchangeMeetingMessage extends ExchangeMail {

    public abstract ExchangeCalendarItem getAssociatedCalendarItem() throws ExchangeServiceException;

    public abstract String getAssociatedCalendarItemId() throws ExchangeServiceException;

    public abstract boolean isDelegated() throws ExchangeServiceException;

    public abstract boolean isOutOfDate() throws ExchangeServiceException;

    public abstract boolean hasBeenProcessed() throws ExchangeServiceException;

    public abstract boolean isCancellation() throws ExchangeServiceException;

    public abstract ResponseType getResponseType() throws ExchangeServiceException;

	/**
	 * Same signature as in ExchangeMeeting, so ExchangeMeetingRequest implements it once.
	 */
	public abstract String getUid() throws ExchangeServiceException;

	public abstract Date getRecurrenceId() throws ExchangeServiceException;

    public abstract Date getDateTimeStamp() throws ExchangeServiceException;
}
