/*
 * Exposes a free/busy result as three parts: its view type, a free/busy String, and
 * ExchangeCalendarItemInfo event summaries that can each look up their full item.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.List;

/**
 * Interface to access free/busy presentation.
 * 
 */
public interface FreeBusyView {

    public abstract FreeBusyViewType getViewType() throws ExchangeServiceException;

    public abstract String getFreeBusy() throws ExchangeServiceException;

    public abstract List<ExchangeCalendarItemInfo> getCalendarEvents() throws ExchangeServiceException;
    
}
