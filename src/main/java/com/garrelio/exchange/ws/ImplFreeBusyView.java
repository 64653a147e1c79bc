/*
 * Wraps a FreeBusyResponse and presents its view type, merged free/busy string and calendar events
 * through the FreeBusyView interface. Every getter first runs checkResponse, which throws
 * ExchangeServiceException unless the response message is absent or carries NoError, and only then
 * reads from the response's free/busy view.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.Exchange;
import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItemInfo;
import com.garrelio.exchange.calendar.FreeBusyView;
import com.garrelio.exchange.calendar.FreeBusyViewType;
import com.garrelio.exchange.util.ExchangeResponseCode;

import java.util.ArrayList;
import java.util.List;

/**
 *	An implementation of {@link FreeBusyView} that operates on a {@link FreeBusyResponse}. 
 */
class ImplFreeBusyView implements FreeBusyView
{

	private Exchange exchange;
	private FreeBusyResponse response;
	
	ImplFreeBusyView(Exchange exchange, FreeBusyResponse response)
	{
		this.exchange = exchange;
		this.response = response;
	}
	
	/**
	 *	Checks the response message to ensure no errors occurred. 
	 *
	 *	@throws		ExchangeServiceException	if an error response occurred.
	 */
	private void checkResponse() throws ExchangeServiceException
	{
		ResponseMessage message = response.getResponseMessage();
		// A response with no message counts as successful.
		if(message == null) return;
		
		ExchangeResponseCode responseCode = message.getResponseCode();
		// Any other code, and a missing code, falls through to the error below.
		if(responseCode != null && responseCode == ExchangeResponseCode.NoError)
			return;
			
		// The thrown message is the code followed by a colon and the message text, as in a code X
		// with text T giving "X: T"; with no code only the text is used.
		String msg = responseCode == null ? "" : responseCode.toString() + ": ";
		msg += message.getMessageText();
		throw new ExchangeServiceException(msg, responseCode);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FreeBusyViewType getViewType() throws ExchangeServiceException
	{
		checkResponse();
		return response.getFreeBusyView().getFreeBusyViewType();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getFreeBusy() throws ExchangeServiceException
	{
		checkResponse();
		return response.getFreeBusyView().getMergedFreeBusy();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<ExchangeCalendarItemInfo> getCalendarEvents() throws ExchangeServiceException
	{
		checkResponse();
		List<CalendarEventEntry> list = response.getFreeBusyView().getCalendarEvents();
		
		// A new list is returned on every call, empty when the view holds no events.
		List<ExchangeCalendarItemInfo> finished = new ArrayList<ExchangeCalendarItemInfo>();
		
		if(list != null)
		{
			for(CalendarEventEntry entry : list)
			{
				CalendarItemDetails details = entry.getDetails();
				
				// Start, end and busy type come from the entry itself; when an entry has no
				// details, id, subject and location become null and the five flags false.
				ExchangeCalendarItemInfo info = new ExchangeCalendarItemInfo(
					exchange, entry.getStartTime(), entry.getEndTime(), entry.getBusyType(),
					details != null ? details.getId() : null,
					details != null ? details.getSubject() : null, 
					details != null ? details.getLocation() : null,
					details != null ? details.isMeeting() : false,
					details != null ? details.isRecurring() : false,
					details != null ? details.isException() : false,
					details != null ? details.isReminderSet() : false,
					details != null ? details.isPrivate() : false);
					
				finished.add(info);
			}
		}
		
		return finished;
	}
	
}
