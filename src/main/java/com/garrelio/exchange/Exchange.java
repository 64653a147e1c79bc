package com.garrelio.exchange;

import com.garrelio.exchange.calendar.UsersAvailability;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.oof.OutOfOfficeSettings;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.exchange.util.ExchangeNotificationHandler;
import com.garrelio.exchange.ws.Impersonation;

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

	/**
	 * Converts an id to another format (the EWS ConvertId operation): an
	 * {@link com.garrelio.exchange.util.ExchangeAlternateId} (an id in a mailbox), an
	 * {@link com.garrelio.exchange.util.ExchangeAlternatePublicFolderId} or an
	 * {@link com.garrelio.exchange.util.ExchangeAlternatePublicFolderItemId}.
	 *
	 * @param id the id and its current format.
	 * @param format the format to convert to.
	 * @return the id in that format, of the same class as the one given.
	 * @throws ExchangeServiceException when an exchange service error occurs, or the server cannot convert the id.
	 */
	public ExchangeId convertId(ExchangeId id, ExchangeIdFormat format)
		throws ExchangeServiceException;

	/**
	 * Acts as another user from now on: every later request, including those made through
	 * folders and items already obtained from this Exchange, carries the impersonation, as in
	 * {@code new EwsExchangeImpersonation(null, null, "bob@example.com")}. The login user needs the
	 * right to impersonate on the server.
	 *
	 * @param impersonation the user to act as, or null to act as the login user again.
	 */
	public void setImpersonation(Impersonation impersonation);

	/**
	 * Sets the callback URL that the caller serves for push notifications. Folder listeners
	 * added later subscribe with it; the server then POSTs each notification there, and the
	 * caller hands the request body to {@link #getNotificationHandler()} and answers with its result.
	 *
	 * @param url the callback URL, as in http://host:port/notify.
	 */
	public void setNotificationUrl(String url);

	/**
	 * Returns the handler that turns a notification received at the callback URL into calls of
	 * the listeners added to this Exchange's folders.
	 *
	 * @return the notification handler.
	 */
	public ExchangeNotificationHandler getNotificationHandler();

	/**
	 * Returns a new, empty query of users' free/busy availability (the EWS GetUserAvailability
	 * operation); it contacts the server only when asked for the availabilities.
	 *
	 * @return the query.
	 */
	public UsersAvailability getUsersAvailability();

	/**
	 * Reads the out-of-office settings of the login user's mailbox (GetUserOofSettings), whose
	 * address ResolveNames finds from the login name; their save() writes them back.
	 *
	 * @return the settings.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public OutOfOfficeSettings getOutOfOfficeSettings()
		throws ExchangeServiceException;
}
