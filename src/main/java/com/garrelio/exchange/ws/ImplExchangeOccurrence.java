/*
 * Exposes one occurrence of a recurring calendar item by forwarding its dates and item id to an
 * OccurrenceData record, and loads the full calendar item through ImplExchange only when asked. A
 * cancelled occurrence never yields an item.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.ExchangeOccurrence;
import com.garrelio.exchange.item.ExchangeItem;

import java.util.Date;

/**
 *	Represents an occurrence of a recurring calendar item. 
 */
public class ImplExchangeOccurrence implements ExchangeOccurrence
{

	private ImplExchange exchange;
	private OccurrenceData data;
	private boolean cancelled;
	
	ImplExchangeOccurrence(ImplExchange exchange, OccurrenceData data)
	{
		this(exchange, data, false);
	}
	
	ImplExchangeOccurrence(ImplExchange exchange, OccurrenceData data, boolean cancelled)
	{
		this.exchange = exchange;
		this.data = data;
		this.cancelled = cancelled;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeCalendarItem getCalendarItem() throws ExchangeServiceException
	{
		// Cancelled occurrences return null before any load is attempted.
		if(cancelled) return null;
		
		String itemId = getItemId();
		if(itemId == null) return null;
		
		ExchangeItem item = exchange.loadItem(itemId);
		// The loaded item is returned only if it is a calendar item; any other type, or null,
		// gives null.
		if(item instanceof ExchangeCalendarItem)
			return (ExchangeCalendarItem) item;
			
		return null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getEnd()
	{
		return data.getEnd();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getItemId()
	{
		// Unwraps the id object held by the data, giving null when the data holds none.
		return data.getItemId() != null ? data.getItemId().getId() : null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getOriginalStart()
	{
		return data.getOriginalStart();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getStart()
	{
		return data.getStart();
	}
	
}
