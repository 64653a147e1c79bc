package com.garrelio.exchange.attachment;

import com.garrelio.exchange.ExchangeServiceException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ExchangeAttachment provides methods to manipulate an attachment and to access its properties (name, type, etc.).
 * 
 */
public interface ExchangeAttachment {
	/**
	 * Every getter declares ExchangeServiceException, so even reading a name or type can fail.
	 */
	public abstract String getParentItemId() throws ExchangeServiceException;

	/**
	 * This returns name, content ID, content type and content location together. The four getters
	 * below give them one by one.
	 */
	public abstract AttachmentInfo getAttachmentInfo() throws ExchangeServiceException;

	/**
	 * The name, as held in AttachmentInfo, e.g. "report.doc".
	 */
	public abstract String getName() throws ExchangeServiceException;

	public abstract String getContentType() throws ExchangeServiceException;

	public abstract String getContentId() throws ExchangeServiceException;

	public abstract String getContentLocation() throws ExchangeServiceException;
	
	/**
	 * Removes this attachment from its parent item.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract void delete() throws ExchangeServiceException;
	
	/**
	 * Writes the contents of this attachment to an OutputStream.
	 * If the attachment is a file attachment, the file data will be written.
	 * If the attachment is an item attachment, the item data will be written.
	 * 
	 * @param out the OutputStream to write on.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract void writeTo(OutputStream out) throws ExchangeServiceException, IOException;
	
	/**
	 * Writes the contents of this attachment to a file.
	 * If the attachment is a file attachment, the file data will be written.
	 * If the attachment is an item attachment, the item data will be written.
	 * 
	 * @param file the File to write to.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract void writeTo(File file) throws ExchangeServiceException, IOException;

}
