package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 *	The attachments of an item or of an attachment answer (the Attachments element): its
 *	FileAttachment and ItemAttachment children, in document order. 
 */
class AttachmentList implements WsSerializable
{

	/**
	 *	One attachment: a FileAttachment, whose bytes are in its Content when the server sent them,
	 *	or an ItemAttachment, whose item stays in the element it was read from. 
	 */
	static class Attachment implements WsSerializable
	{
	
		/**
		 * Set from the element name on read; it decides whether the list writes a FileAttachment
		 * or an ItemAttachment element.
		 */
		private boolean file;
		private String id;
		private String name;
		private String contentType;
		private String contentId;
		private String contentLocation;
		private Integer size;
		private Boolean inline;
		private byte[] content;
		/**
		 * Kept as read so the item of an item attachment stays reachable; null for attachments
		 * created in code.
		 */
		private IXMLElement element;
		
		Attachment(IXMLElement element) throws ParseException
		{
			wsRead(element);
		}
		
		/**
		 *	Creates a new file attachment.
		 *
		 *	@param		name			The file name.
		 *	@param		contentType		The MIME type, or null to leave it out.
		 *	@param		content			The bytes of the file.
		 */
		public Attachment(String name, String contentType, byte[] content)
		{
			// Only file attachments can be created in code; the id, size and inline flag stay null
			// until the server supplies them.
			this.file = true;
			this.name = name;
			this.contentType = contentType;
			this.content = content;
		}
		
		/**
		 *	Returns whether this is a file attachment (otherwise it is an item attachment).
		 */
		public boolean isFileAttachment()
		{
			return file;
		}
		
		/**
		 *	Returns the Id of the AttachmentId, or null when there is none.
		 */
		public String getId()
		{
			return id;
		}
		
		/**
		 *	Returns the name of the attachment, or null.
		 */
		public String getName()
		{
			return name;
		}
		
		/**
		 *	Returns the MIME type, or null.
		 */
		public String getContentType()
		{
			return contentType;
		}
		
		/**
		 *	Returns the content id (used by inline attachments), or null.
		 */
		public String getContentId()
		{
			return contentId;
		}
		
		/**
		 *	Returns the content location, or null.
		 */
		public String getContentLocation()
		{
			return contentLocation;
		}
		
		/**
		 *	Returns the size in bytes given by the server, or null when absent.
		 */
		public Integer getSize()
		{
			return size;
		}
		
		/**
		 *	Returns whether the attachment is shown inline, or null when absent.
		 */
		public Boolean isInline()
		{
			return inline;
		}
		
		/**
		 *	Returns the bytes of a file attachment, or null when the server did not send them.
		 */
		public byte[] getContent()
		{
			return content;
		}
		
		/**
		 *	Returns the element this attachment was read from (for an item attachment, it holds
		 *	the item), or null.
		 */
		public IXMLElement getElement()
		{
			return element;
		}
		
		/**
		 *	Writes the fields in schema order; absent ones are left out. The item of an item
		 *	attachment is not written. 
		 */
		public void wsMake(IXMLElement element)
		{
			// A new attachment has no id, so AttachmentId is written only for one that was read.
			if(id != null)
				XmlUtil.addChild(element, "AttachmentId").setAttribute("Id", id);
			XmlUtil.writeString(element, "Name", name);
			XmlUtil.writeString(element, "ContentType", contentType);
			XmlUtil.writeString(element, "ContentId", contentId);
			XmlUtil.writeString(element, "ContentLocation", contentLocation);
			if(size != null)
				XmlUtil.writeInt(element, "Size", size.intValue());
			XmlUtil.writeBoolean(element, "IsInline", inline);
			// Content goes out only for a file attachment that has bytes; the item of an item
			// attachment is never written here.
			if(file && content != null)
				XmlUtil.writeString(element, "Content", Base64.getEncoder().encodeToString(content));
		}
		
		/**
		 *	Reads the fields; the kind of attachment comes from the element's name.
		 *
		 *	@throws		ParseException	if the Size is not a number or the Content is not base64.
		 */
		public void wsRead(IXMLElement element) throws ParseException
		{
			// Reading null stores null here and returns, leaving the other fields as they were.
			this.element = element;
			if(element == null) return;
			
			file = "FileAttachment".equals(element.getName());
			IXMLElement attachmentId = XmlUtil.findChild(element, "AttachmentId");
			id = attachmentId == null ? null : attachmentId.getAttribute("Id", null);
			name = XmlUtil.readString(element, "Name");
			contentType = XmlUtil.readString(element, "ContentType");
			contentId = XmlUtil.readString(element, "ContentId");
			contentLocation = XmlUtil.readString(element, "ContentLocation");
			inline = XmlUtil.readBoolean(element, "IsInline");
			
			String sizeStr = XmlUtil.readString(element, "Size");
			try
			{
				// An absent or blank Size gives null; whitespace is trimmed, so " 42 " reads as
				// 42.
				size = sizeStr == null || sizeStr.trim().length() == 0 ? null : Integer.valueOf(sizeStr.trim());
			}
			catch(NumberFormatException e)
			{
				// The offset is always 0; the bad text is carried in the message.
				throw new ParseException("Invalid attachment Size: " + sizeStr, 0);
			}
			
			// Cleared first so an item attachment, or a file without Content, never keeps bytes
			// from an earlier read.
			content = null;
			String contentStr = file ? XmlUtil.readString(element, "Content") : null;
			if(contentStr != null)
			{
				try
				{
					// The MIME decoder skips line breaks and other characters outside the base64
					// alphabet, so wrapped Content decodes; "QUJD" gives the three bytes of "ABC".
					content = Base64.getMimeDecoder().decode(contentStr.trim());
				}
				catch(IllegalArgumentException e)
				{
					throw new ParseException("Invalid attachment Content: " + e.getMessage(), 0);
				}
			}
		}
	
	}
	
	/**
	 * Never null: both constructors and wsRead leave a list here.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();
	
	/**
	 *	Creates an empty list, to which new attachments are added.
	 */
	AttachmentList()
	{
	}
	
	AttachmentList(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Adds an attachment; null is ignored.
	 */
	public void add(Attachment attachment)
	{
		if(attachment != null)
			attachments.add(attachment);
	}
	
	/**
	 *	Returns the number of attachments.
	 */
	public int size()
	{
		return attachments.size();
	}
	
	/**
	 *	Returns the attachment at the index.
	 *
	 *	@throws		IndexOutOfBoundsException	if there is no such attachment.
	 */
	public Attachment get(int index)
	{
		return attachments.get(index);
	}
	
	/**
	 *	Returns the attachments, in document order.
	 */
	public List<Attachment> getAttachments()
	{
		// This is the internal list itself, so changes made through it change this AttachmentList.
		return attachments;
	}
	
	/**
	 *	Writes each attachment as a FileAttachment or ItemAttachment child. 
	 */
	public void wsMake(IXMLElement element)
	{
		for(Attachment attachment : attachments)
			attachment.wsMake(XmlUtil.addChild(element, attachment.isFileAttachment() ? "FileAttachment" : "ItemAttachment"));
	}
	
	/**
	 *	Reads the FileAttachment and ItemAttachment children; other children are skipped. 
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// Replaced rather than cleared, so a list handed out earlier keeps its contents; reading
		// null leaves this one empty.
		attachments = new ArrayList<Attachment>();
		if(element == null) return;
		
		for(IXMLElement child : element.getChildren())
		{
			String name = child.getName();
			if("FileAttachment".equals(name) || "ItemAttachment".equals(name))
				attachments.add(new Attachment(child));
		}
	}

}
