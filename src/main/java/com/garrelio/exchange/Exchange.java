package com.garrelio.exchange;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.item.ExchangeItem;

/**
 * A connection to one Exchange mailbox through Exchange Web Services; the caller's entry point.
 * {@link com.garrelio.exchange.ws.ImplExchange} implements it.
 */
public interface Exchange {

	/**
	 * Returns the mailbox's calendar folder.
	 *
	 * @return the calendar folder.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public ExchangeFolder getCalendarFolder()
		throws ExchangeServiceException;

	/**
	 * Loads an item by its id.
	 *
	 * @param itemId the EWS id of the item.
	 * @return the item, as the class for its kind.
	 * @throws ExchangeServiceException when an exchange service error occurs, or no item has the id.
	 */
	public ExchangeItem loadItem(String itemId)
		throws ExchangeServiceException;
}
