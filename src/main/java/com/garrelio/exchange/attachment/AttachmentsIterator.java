package com.garrelio.exchange.attachment;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Iterator;

/**
 * AttachmentsIterator is an iterator of attachments and defines methods to navigate through attachments.
 *
 */
public interface AttachmentsIterator extends Iterator<ExchangeAttachment> {

	/**
	 * Iterator.next() cannot declare checked exceptions. nextAttachment exists to surface
	 * ExchangeServiceException.
	 */
	public abstract boolean hasNext();

	public abstract ExchangeAttachment next();

	public abstract void remove();

	/**
	 * Gets the next attachment.
	 * 
	 * @return the next attachment.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeAttachment nextAttachment() throws ExchangeServiceException;

}
