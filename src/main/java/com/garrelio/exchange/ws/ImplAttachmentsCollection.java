package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.attachment.AttachmentInfo;
import com.garrelio.exchange.attachment.AttachmentsCollection;
import com.garrelio.exchange.attachment.AttachmentsIterator;
import com.garrelio.exchange.attachment.ExchangeAttachment;
import com.garrelio.exchange.attachment.ExchangeFileAttachment;
import com.garrelio.exchange.attachment.ExchangeItemAttachment;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.xml.IXMLElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *	The attachments of an item: listed from the item's Attachments, added with CreateAttachment
 *	(to a saved item only) and removed with DeleteAttachment. 
 */
class ImplAttachmentsCollection implements AttachmentsCollection
{

	/**
	 * Fields the server sets on an item; they are removed from the copy written into an
	 * ItemAttachment.
	 */
	private static final String[] READ_ONLY = { "ItemId", "ParentFolderId", "Attachments", "DateTimeReceived", "Size",
		"IsSubmitted", "IsDraft", "IsFromMe", "IsResend", "IsUnmodified", "DateTimeSent", "DateTimeCreated",
		"ResponseObjects", "DisplayCc", "DisplayTo", "HasAttachments", "EffectiveRights", "LastModifiedName",
		"LastModifiedTime" };

	final ImplItem owner;
	/**
	 * Null until list() first runs; after that, changed() keeps it in step with adds and deletes.
	 */
	private List<ImplAttachment> list;
	
	ImplAttachmentsCollection(ImplItem owner)
	{
		this.owner = owner;
	}
	
	/**
	 *	Returns the attachments, listed from the item (loaded whole when needed) on first use. 
	 */
	private List<ImplAttachment> list() throws ExchangeServiceException
	{
		if(list == null)
		{
			list = new ArrayList<ImplAttachment>();
			// need() loads the item whole when it lacks the Attachments child.
			AttachmentList found = owner.need("Attachments").getAttachments();
			// An item with no Attachments gives an empty list.
			if(found != null)
				for(AttachmentList.Attachment a : found.getAttachments())
					list.add(ImplAttachment.create(this, a.isFileAttachment(), a.getId(),
							new AttachmentInfo(a.getName(), a.getContentId(), a.getContentType(), a.getContentLocation())));
		}
		return list;
	}
	
	/**
	 *	Takes the item's new ChangeKey after an attachment was added or deleted. 
	 */
	void changed(ImplAttachment attachment, boolean added, String changeKey) throws ExchangeServiceException
	{
		// A list not loaded yet is left alone, since list() later reads it from the item; the
		// change key is passed on either way.
		if(list != null && added)
			list.add(attachment);
		else if(list != null)
			list.remove(attachment);
		owner.attachmentsChanged(changeKey);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getCount() throws ExchangeServiceException
	{
		return list().size();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeAttachment getAt(int position) throws ExchangeServiceException
	{
		// A position out of range throws IndexOutOfBoundsException.
		return list().get(position);
	}
	
	/**
	 *	Iterates over the attachments; remove() deletes the last one from the item. 
	 */
	public AttachmentsIterator iterator()
	{
		return new AttachmentsIterator()
		{
			private int index;
			private ExchangeAttachment last;
			
			public boolean hasNext()
			{
				try
				{
					// The count is read again each time, so deletes made during iteration are
					// seen.
					return index < getCount();
				}
				catch(ExchangeServiceException e)
				{
					// Iterator methods cannot throw the checked ExchangeServiceException, so it is
					// wrapped.
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeAttachment next()
			{
				try
				{
					return nextAttachment();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeAttachment nextAttachment() throws ExchangeServiceException
			{
				if(index >= getCount())
					throw new NoSuchElementException();
				// The returned attachment is kept, so remove() knows what to delete.
				return last = getAt(index++);
			}
			
			public void remove()
			{
				if(last == null)
					throw new IllegalStateException("next() has not been called since the last remove()");
				try
				{
					last.delete();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
				// The delete removed the entry from the list and shifted the later ones down;
				// without stepping back the next attachment would be skipped.
				index--;
				// A second remove() without next() in between then throws.
				last = null;
			}
		};
	}
	
	/**
	 *	Starts a CreateAttachment request for this item and returns its new attachment element
	 *	(FileAttachment or ItemAttachment) with the information. 
	 */
	private IXMLElement request(String kind, AttachmentInfo info) throws ExchangeServiceException
	{
		// CreateAttachment needs the parent's item id, which an unsaved item does not have.
		if(!owner.isStored())
			throw new IllegalStateException("The item has not been saved");
		IXMLElement request = ImplExchange.createRequest("CreateAttachment");
		XmlUtil.writeObject(request, "m:ParentItemId", owner.item.getItemId());
		IXMLElement element = XmlUtil.addChild(XmlUtil.addChild(request, "m:Attachments"), kind);
		XmlUtil.writeString(element, "Name", info.getName());
		XmlUtil.writeString(element, "ContentType", info.getContentType());
		XmlUtil.writeString(element, "ContentId", info.getContentId());
		XmlUtil.writeString(element, "ContentLocation", info.getContentLocation());
		return element;
	}
	
	/**
	 *	Sends the request of the attachment element and returns the attachment it made. 
	 */
	private ImplAttachment send(IXMLElement element, AttachmentInfo info) throws ExchangeServiceException
	{
		// The element sits under m:Attachments, under the request, so its grandparent is the whole
		// request.
		ResponseMessage answer = owner.exchange.call(element.getParent().getParent()).get(0);
		// The AttachmentId of the first attachment in the answer carries both the new Id and the
		// parent's RootItemChangeKey.
		IXMLElement id = XmlUtil.findChild(((ItemWithAttachments) answer).getAttachments().get(0).getElement(), "AttachmentId");
		// The kind follows the element name: FileAttachment gives a file attachment, anything else
		// an item attachment.
		ImplAttachment created = ImplAttachment.create(this, element.getName().equals("FileAttachment"), id.getAttribute("Id", null), info);
		changed(created, true, id.getAttribute("RootItemChangeKey", null));
		return created;
	}
	
	/**
	 *	Adds a file attachment; one with a content id is marked as shown inline. 
	 */
	public ExchangeFileAttachment add(InputStream data, AttachmentInfo attachmentInfo) throws ExchangeServiceException, IOException
	{
		IXMLElement element = request("FileAttachment", attachmentInfo);
		// Only an attachment with a content id is given IsInline true; for others null is passed.
		XmlUtil.writeBoolean(element, "IsInline", attachmentInfo.getContentId() == null ? null : Boolean.TRUE);
		// The whole stream is read into one base64 string in memory; the stream is not closed
		// here.
		XmlUtil.writeString(element, "Content", ImplItem.base64(data));
		return (ExchangeFileAttachment) send(element, attachmentInfo);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFileAttachment add(byte[] data, AttachmentInfo attachmentInfo) throws ExchangeServiceException
	{
		try
		{
			// Reading a byte array does not fail, so an IOException is not expected here and
			// becomes unchecked.
			return add(new ByteArrayInputStream(data), attachmentInfo);
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFileAttachment add(byte[] data, String attachmentName) throws ExchangeServiceException
	{
		return add(data, new AttachmentInfo(attachmentName));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFileAttachment add(InputStream data, String attachmentName) throws ExchangeServiceException, IOException
	{
		return add(data, new AttachmentInfo(attachmentName));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFileAttachment add(File file, AttachmentInfo attachmentInfo) throws ExchangeServiceException, IOException
	{
		// The file is closed after the add, also when the add fails.
		try(InputStream in = new FileInputStream(file))
		{
			return add(in, attachmentInfo);
		}
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFileAttachment add(File file, String attachmentName) throws ExchangeServiceException, IOException
	{
		return add(file, new AttachmentInfo(attachmentName));
	}
	
	/**
	 *	Adds the file under its own name. 
	 */
	public ExchangeFileAttachment add(File file) throws ExchangeServiceException, IOException
	{
		return add(file, file.getName());
	}
	
	/**
	 *	Attaches a copy of the item's fields (an item found by FindItem is loaded whole first). 
	 */
	public ExchangeItemAttachment add(ExchangeItem item, AttachmentInfo attachmentInfo) throws ExchangeServiceException
	{
		// Only items of this package can be attached; another ExchangeItem implementation throws
		// ClassCastException.
		ImplItem attached = (ImplItem) item;
		// The item's own element (as CalendarItem) goes inside the ItemAttachment element.
		IXMLElement element = XmlUtil.addChild(request("ItemAttachment", attachmentInfo), attached.elementName);
		// FindItem never gives the Body, so this loads an item found by FindItem whole.
		attached.need("Body").wsMake(element);
		// The item's read-only fields cannot be set on the attached copy.
		for(String name : READ_ONLY)
			element.removeChild(XmlUtil.findChild(element, name));
		// send() expects the ItemAttachment element, whose grandparent is the request, so the
		// parent of the item element is passed.
		return (ExchangeItemAttachment) send(element.getParent(), attachmentInfo);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItemAttachment add(ExchangeItem item, String attachmentName) throws ExchangeServiceException
	{
		return add(item, new AttachmentInfo(attachmentName));
	}
	
	/**
	 *	Attaches the item under its subject. 
	 */
	public ExchangeItemAttachment add(ExchangeItem item) throws ExchangeServiceException
	{
		// An item with no subject gives an attachment with a null name.
		return add(item, item.getSubject());
	}

}
