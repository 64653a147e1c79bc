package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.mail.ExchangeMailbox;

import java.util.Date;

/**
 * Represents an attendee. Gives access to its properties such as mailbox, responseType or lastResponseTime.
 */
public interface ExchangeAttendee {
    
    /**
     * Gets the mailbox of this attendee.
     * 
     * @return the mailbox of this attendee.
     * 
     * @throws ExchangeServiceException
     */
    public ExchangeMailbox getMailbox() throws ExchangeServiceException;
    
    /**
     * Gets the response type of this attendee.
     * 
     * @return the response type of this attendee.
     * 
     * @throws ExchangeServiceException
     */
    public ResponseType getResponseType() throws ExchangeServiceException;
    
    /**
     * Gets the last response time of this attendee.
     * 
     * @return the date of the last response.
     * 
     * @throws ExchangeServiceException
     */
    public Date getLastResponseTime() throws ExchangeServiceException;

}
