/*
 * Exposes a calendar item's recurrence through the RecurrencePattern interface, keeping no state
 * besides the parent item. Setters go through set(), which passes true to the parent's recurrence
 * lookup, while get() passes false. The occurrence getters ask the parent to read one named
 * property and wrap its raw Occurrence data as ImplExchangeOccurrence objects that share the
 * parent's exchange.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.ExchangeOccurrence;
import com.garrelio.exchange.calendar.RecurrencePattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 *	A {@link RecurrencePattern} over the {@link Recurrence} of a calendar item; a setter changes the
 *	recurrence that the item's next save sends. Unset numbers are -1. 
 */
class ImplRecurrencePattern extends RecurrencePatternBase implements RecurrencePattern
{

	private final ImplCalendarItem parent;
	
	ImplRecurrencePattern(ImplCalendarItem parent)
	{
		this.parent = parent;
	}
	
	Recurrence get() throws ExchangeServiceException
	{
		return parent.recurrence(false);
	}
	
	Recurrence set() throws ExchangeServiceException
	{
		return parent.recurrence(true);
	}
	
	private ExchangeOccurrence occurrence(Occurrence data)
	{
		// A single occurrence reuses the list wrapper with a one-element list, flagged as not
		// deleted; null data gives null rather than an empty result.
		return data == null ? null : occurrences(Arrays.asList(data), false).get(0);
	}
	
	private List<ExchangeOccurrence> occurrences(List<Occurrence> data, boolean deleted)
	{
		List<ExchangeOccurrence> list = new ArrayList<ExchangeOccurrence>();
		// A null list from the server gives an empty list, so callers never get null.
		if(data != null)
			for(Occurrence occurrence : data)
				list.add(new ImplExchangeOccurrence(parent.exchange, occurrence, deleted));
		return list;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeOccurrence getFirstOccurrence() throws ExchangeServiceException
	{
		return occurrence(parent.read("FirstOccurrence").getFirstOccurrence());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeOccurrence getLastOccurrence() throws ExchangeServiceException
	{
		return occurrence(parent.read("LastOccurrence").getLastOccurrence());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeOccurrence> getModifiedOccurrences() throws ExchangeServiceException
	{
		return occurrences(parent.read("ModifiedOccurrences").getModifiedOccurrences(), false);
	}
	
	/**
	 *	Returns the deleted occurrences, which have only a start. 
	 */
	public List<ExchangeOccurrence> getDeletedOccurrences() throws ExchangeServiceException
	{
		// Only this getter passes true for the deleted flag.
		return occurrences(parent.read("DeletedOccurrences").getDeletedOccurrences(), true);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setOccurrences(int occurrences) throws ExchangeServiceException
	{
		Recurrence recurrence = set();
		recurrence.setNumberOfOccurrences(occurrences);
		// Clearing NoEnd lets the count bound the pattern.
		recurrence.setNoEnd(false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setPatternEndDate(Date patternEndDate) throws ExchangeServiceException
	{
		Recurrence recurrence = set();
		recurrence.setEndDate(patternEndDate);
		// The count is reset to -1, meaning unset, so that the end date alone bounds the pattern.
		recurrence.setNumberOfOccurrences(-1);
		recurrence.setNoEnd(false);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeCalendarItem getParent() throws ExchangeServiceException
	{
		return parent;
	}

}
