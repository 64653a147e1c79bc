package com.garrelio.exchange.attachment;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.util.ExchangeCollection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * AttachmentsCollection provides a collection of attachments, and methods to add new attachments
 * to an item.
 */
public interface AttachmentsCollection extends ExchangeCollection<ExchangeAttachment> {

	/**
	 * This narrows the inherited iterator() to return AttachmentsIterator, so callers get
	 * nextAttachment without a cast. The add overloads return the new attachment. File, byte array
	 * and stream sources give an ExchangeFileAttachment, and an item source gives an
	 * ExchangeItemAttachment. The stream and file forms also declare IOException, because reading
	 * the source can fail. Each source has forms taking AttachmentInfo, a name only, or, for files
	 * and items, neither.
	 */
	public abstract AttachmentsIterator iterator();

	/**
	 * Adds an attachment from a byte array.
	 * 
	 * @param data a byte array of data to be saved to the content of this attachment.
	 * @param attachmentInfo the information of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeFileAttachment add(byte[] data, AttachmentInfo attachmentInfo) throws ExchangeServiceException;
	
	/**
	 * Adds an attachment from a byte array.
	 * 
	 * @param data a byte array of data to be saved to the content of this attachment.
	 * @param attachmentName the file name of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeFileAttachment add(byte[] data, String attachmentName) throws ExchangeServiceException;
	
	/**
	 * Adds an attachment from an input stream.
	 * 
	 * @param data an input stream of data to be saved to the content of this attachment.
	 * @param attachmentInfo the information of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract ExchangeFileAttachment add(InputStream data, AttachmentInfo attachmentInfo) throws ExchangeServiceException, IOException;
	
	/**
	 * Adds an attachment from an input stream.
	 * 
	 * @param data an input stream of data to be saved to the content of this attachment.
	 * @param attachmentName the file name of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract ExchangeFileAttachment add(InputStream data, String attachmentName) throws ExchangeServiceException, IOException;
	
	/**
	 * Adds an attachment from a file.
	 * 
	 * @param file the file to be added.
	 * @param attachmentInfo the information of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract ExchangeFileAttachment add(File file, AttachmentInfo attachmentInfo) throws ExchangeServiceException, IOException;

	/**
	 * Adds an attachment from a file.
	 * 
	 * @param file the file to be added.
	 * @param attachmentName the file name of the attachment.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract ExchangeFileAttachment add(File file, String attachmentName) throws ExchangeServiceException, IOException;
	
	/**
	 * Adds an attachment from a file.
	 * 
	 * @param file the file to be added.
	 * 
	 * @return the file attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 * @throws IOException
	 */
	public abstract ExchangeFileAttachment add(File file) throws ExchangeServiceException, IOException;
	
	/**
	 * Adds an attachment from an item.
	 * 
	 * @param item the item to be added.
	 * @param attachmentInfo the information of the attachment.
	 * 
	 * @return the item attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeItemAttachment add(ExchangeItem item, AttachmentInfo attachmentInfo) throws ExchangeServiceException;
	
	/**
	 * Adds an attachment from an item.
	 * 
	 * @param item the item to be added.
	 * @param attachmentName the file name of the attachment.
	 * 
	 * @return the item attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeItemAttachment add(ExchangeItem item, String attachmentName) throws ExchangeServiceException;
	
	/**
	 * Adds an attachment from an item.
	 * 
	 * @param item the item to be added.
	 * 
	 * @return the item attachment that has been added.
	 * 
	 * @throws ExchangeServiceException
	 */
	public abstract ExchangeItemAttachment add(ExchangeItem item) throws ExchangeServiceException;

}
