package com.garrelio.exchange.item;

/**
 * A general interface used for monitoring events.
 *
 */
public interface ExchangeItemListener {
	/**
	 * Method called when an item is created
	 */
	public void itemCreated(ExchangeItem item);

	/**
	 * Method called when an item is modified
	 */
	public void itemModified(ExchangeItem item);

	/**
	 * Method called when an item is deleted
	 */
	public void itemDeleted(String itemId);

	/**
	 * Method called when an item is copied
	 */
	public void itemCopied(ExchangeItem originalItem, ExchangeItem copiedItem);

	/**
	 * Method called when an item is moved
	 */
	public void itemMoved(ExchangeItem item, String movedToFolderId);
}
