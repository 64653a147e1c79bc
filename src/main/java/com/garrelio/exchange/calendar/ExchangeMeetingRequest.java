/*
 * Combines the meeting-message and meeting views for a request, adding its request type and
 * intended free/busy status.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;

/**
 * Represents a meeting request.
 *
 */
public interface ExchangeMeetingRequest extends ExchangeMeetingMessage, ExchangeMeeting {

    public abstract MeetingRequestType getMeetingRequestType() throws ExchangeServiceException;

    public abstract FreeBusyStatus getIntendedFreeBusyStatus() throws ExchangeServiceException;

}
