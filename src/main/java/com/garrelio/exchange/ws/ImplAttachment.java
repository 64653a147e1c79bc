package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.attachment.AttachmentInfo;
import com.garrelio.exchange.attachment.ExchangeAttachment;
import com.garrelio.exchange.attachment.ExchangeFileAttachment;
import com.garrelio.exchange.attachment.ExchangeItemAttachment;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.xml.IXMLElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 *	An attachment of an item: its id and information, from the item's listing or from the add that
 *	made it. Its content is loaded with GetAttachment when first asked for. 
 */
abstract class ImplAttachment implements ExchangeAttachment
{

	/**
	 *	A file attachment. 
	 */
	static class FileAttachment extends ImplAttachment implements ExchangeFileAttachment
	{
	
		FileAttachment(ImplAttachmentsCollection owner, String id, AttachmentInfo info)
		{
			super(owner, id, info);
		}
		
		byte[] bytes() throws ExchangeServiceException
		{
			// Missing content reads as an empty array, so the callers never see null.
			byte[] content = full().getContent();
			return content == null ? new byte[0] : content;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		public byte[] getContent() throws ExchangeServiceException
		{
			// A copy, so a caller changing it does not change the array that bytes() returns on
			// later calls.
			return bytes().clone();
		}
		
		/**
		 *	{@inheritDoc}
		 */
		public InputStream getContentAsStream() throws ExchangeServiceException
		{
			// ByteArrayInputStream reads the array itself and makes no copy of it.
			return new ByteArrayInputStream(bytes());
		}
	
	}
	
	/**
	 *	An item attachment; its content is the attached item's MIME content. 
	 */
	static class ItemAttachment extends ImplAttachment implements ExchangeItemAttachment
	{
	
		ItemAttachment(ImplAttachmentsCollection owner, String id, AttachmentInfo info)
		{
			super(owner, id, info);
		}
		
		byte[] bytes() throws ExchangeServiceException
		{
			// Each call builds the item again from the loaded element; missing MIME content reads
			// as empty.
			byte[] mime = getItem().getMimeContentBytes();
			return mime == null ? new byte[0] : mime;
		}
		
		/**
		 *	Returns the attached item, which is not stored on its own (it has no id). 
		 */
		public ExchangeItem getItem() throws ExchangeServiceException
		{
			// The item element comes last in an ItemAttachment.
			List<IXMLElement> children = full().getElement().getChildren();
			// Takes the last child as the item; an element with no children throws
			// IndexOutOfBoundsException.
			return ImplItem.create(owner.owner.exchange, children.get(children.size() - 1), true);
		}
	
	}
	
	final ImplAttachmentsCollection owner;
	private final String id;
	private final AttachmentInfo info;
	/**
	 * Null until the first full(); after that the loaded attachment is kept for this object's
	 * life.
	 */
	private AttachmentList.Attachment full;
	
	ImplAttachment(ImplAttachmentsCollection owner, String id, AttachmentInfo info)
	{
		this.owner = owner;
		this.id = id;
		// Copied, so later changes to the caller's info do not reach this attachment; a null info
		// throws NullPointerException.
		this.info = copy(info);
	}
	
	/**
	 *	Returns a copy of the information, so that an attachment shares none with its caller. 
	 */
	private static AttachmentInfo copy(AttachmentInfo info)
	{
		return new AttachmentInfo(info.getName(), info.getContentId(), info.getContentType(), info.getContentLocation());
	}
	
	static ImplAttachment create(ImplAttachmentsCollection owner, boolean file, String id, AttachmentInfo info)
	{
		return file ? new FileAttachment(owner, id, info) : new ItemAttachment(owner, id, info);
	}
	
	/**
	 *	Returns the whole attachment, loaded once with GetAttachment (with an item's MIME content). 
	 */
	AttachmentList.Attachment full() throws ExchangeServiceException
	{
		// Only the first successful call sends GetAttachment; a failing call leaves full null, so
		// the next call tries again.
		if(full == null)
		{
			IXMLElement request = ImplExchange.createRequest("GetAttachment");
			// MIME content is asked for, because ItemAttachment.bytes() returns the attached
			// item's MIME content.
			XmlUtil.writeBoolean(XmlUtil.addChild(request, "m:AttachmentShape"), "IncludeMimeContent", Boolean.TRUE);
			writeId(request);
			// Only one id is sent, so the first response message and its first attachment are the
			// one asked for.
			full = ((ItemWithAttachments) owner.owner.exchange.call(request).get(0)).getAttachments().get(0);
		}
		return full;
	}
	
	private void writeId(IXMLElement request)
	{
		XmlUtil.addChild(XmlUtil.addChild(request, "m:AttachmentIds"), "AttachmentId").setAttribute("Id", id);
	}
	
	/**
	 *	Returns the content that writeTo writes. 
	 */
	abstract byte[] bytes() throws ExchangeServiceException;
	
	/**
	 *	{@inheritDoc}
	 */
	public String getParentItemId() throws ExchangeServiceException
	{
		return owner.owner.getItemId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public AttachmentInfo getAttachmentInfo() throws ExchangeServiceException
	{
		return copy(info);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getName() throws ExchangeServiceException
	{
		return info.getName();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getContentType() throws ExchangeServiceException
	{
		return info.getContentType();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getContentId() throws ExchangeServiceException
	{
		return info.getContentId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getContentLocation() throws ExchangeServiceException
	{
		return info.getContentLocation();
	}
	
	/**
	 *	Deletes the attachment with DeleteAttachment. 
	 */
	public void delete() throws ExchangeServiceException
	{
		IXMLElement request = ImplExchange.createRequest("DeleteAttachment");
		writeId(request);
		// RootItemId carries the parent item's new change key; when it is absent, null is passed
		// on.
		IXMLElement root = XmlUtil.findChild(owner.owner.exchange.call(request).get(0).getElement(), "RootItemId");
		// Drops this attachment from the collection's list and hands the change key to the owning
		// item.
		owner.changed(this, false, root == null ? null : root.getAttribute("RootItemChangeKey", null));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void writeTo(OutputStream out) throws ExchangeServiceException, IOException
	{
		out.write(bytes());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void writeTo(File file) throws ExchangeServiceException, IOException
	{
		// try-with-resources closes the file also when writing fails; an existing file is
		// overwritten.
		try(OutputStream out = new FileOutputStream(file))
		{
			writeTo(out);
		}
	}

}
