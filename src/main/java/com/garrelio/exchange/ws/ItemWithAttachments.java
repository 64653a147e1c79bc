package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 * An object that carries attachments.
 *
 */
class ItemWithAttachments extends ResponseMessage {


    /**
	 * The attachments for the item.
	 */
	private AttachmentList attachments;

	/**
	 * Construct object from WS server response
	 * @param element
	 * @throws ParseException
	 */
	ItemWithAttachments(IXMLElement element) throws ParseException {
		// No element is passed to the parent constructor; all fields, the parent's included, are
		// filled by wsRead.
		this.wsRead(element);
	}

	/**
	 * Accessor for attachments
	 * @return
	 */
	public AttachmentList getAttachments() {
		return attachments;
	}
	
	/**
	 * make element and it's child element of xml
	 * @param element
	 */
	@Override
	public void wsMake(IXMLElement element) {
		super.wsMake(element);
		
		// Attachments are written as a container element holding the list, and they come after the
		// parent's fields.
		XmlUtil.writeContainer(element, "Attachments", attachments);
	}

	/**
	 * read in item from a XML response
	 * @param element
	 * @throws ParseException
	 */
	@Override
	public void wsRead(IXMLElement element) throws ParseException {
		super.wsRead(element);
		
		attachments = (AttachmentList) XmlUtil.readContainer(element, "Attachments", 15);
	}

}
