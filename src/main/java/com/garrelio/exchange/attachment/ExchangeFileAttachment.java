package com.garrelio.exchange.attachment;

import com.garrelio.exchange.ExchangeServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ExchangeFileAttachment provides methods to manipulate a file attachment,
 * and to access its content.
 */
public interface ExchangeFileAttachment extends ExchangeAttachment {

	/**
	 * The content comes whole as one array, or as a stream through getContentAsStream. Both
	 * declare ExchangeServiceException.
	 */
	public abstract byte[] getContent() throws ExchangeServiceException;
	
	/**
	 * The caller owns the returned stream and closes it.
	 */
	public abstract InputStream getContentAsStream() throws ExchangeServiceException;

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
