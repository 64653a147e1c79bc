package com.garrelio.exchange;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;

/**
 * A connection to one Exchange mailbox through Exchange Web Services; the caller's entry point.
 * {@link com.garrelio.exchange.ws.ImplExchange} implements it.
 */
public interface Exchange {

	/**
	 * Returns one of the mailbox's well-known folders.
	 *
	 * @param type the well-known folder.
	 * @return the folder.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public ExchangeFolder getFolder(FolderType type)
		throws ExchangeServiceException;

	/**
	 * Returns a folder by its id.
	 *
	 * @param folderId the EWS id of the folder.
	 * @return the folder.
	 * @throws ExchangeServiceException when an exchange service error occurs, or no folder has the id.
	 */
	public ExchangeFolder getFolder(String folderId)
		throws ExchangeServiceException;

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
