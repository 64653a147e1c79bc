package com.garrelio.exchange.attachment;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ExchangeItemAttachment provides methods to manipulate an item attachment.
 */
public interface ExchangeItemAttachment extends ExchangeAttachment {

	/**
	 * This returns the attached item itself. The writeTo overrides below write that item's data
	 * rather than file data.
	 */
	public abstract ExchangeItem getItem() throws ExchangeServiceException;

	/**
	 * Writes the contents of this attachment to an OutputStream.
	 * 
	 * @param out the OutputStream to write on.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract void writeTo(OutputStream out) throws ExchangeServiceException, IOException;
	
	/**
	 * Writes the contents of this attachment to a file.
	 * 
	 * @param file the File to write to.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract void writeTo(File file) throws ExchangeServiceException, IOException;
	
}
