package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.BodyType;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.mail.ExchangeResponseMail;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.xml.IXMLElement;

/**
 *	A reply, reply-all or forward: a response object (ReplyToItem, ReplyAllToItem, ForwardItem)
 *	created with CreateItem, from which the server builds the mail; the body set here comes first.
 *	Saved, it is a draft in Drafts.
 */
class ImplResponseMail extends ImplMail implements ExchangeResponseMail
{

	private final ResponseMailType type;
	private final ItemIdEntry reference;
	
	ImplResponseMail(ImplMail original, ResponseMailType type)
	{
		super(original.exchange, new String[] { "ReplyToItem", "ReplyAllToItem", "ForwardItem" }[type.ordinal()]);
		this.type = type;
		this.reference = original.item.getItemId();
	}
	
	/** {@inheritDoc} */
	public ResponseMailType getResponseType()
	{
		return type;
	}
	
	/**
	 *	Saves a new response as a draft; later saves update the draft. 
	 */
	public void save(boolean updateContentType) throws ExchangeServiceException
	{
		boolean created = !isStored();
		super.save(updateContentType);
		if(created)
			elementName = "Message";
	}
	
	/**
	 *	Writes the response object, with ReferenceItemId and the body as NewBodyContent. 
	 */
	void write(IXMLElement element)
	{
		MessageItem m = (MessageItem) item;
		XmlUtil.writeString(element, "Subject", m.getSubject());
		for(String name : "ToRecipients CcRecipients BccRecipients IsReadReceiptRequested IsDeliveryReceiptRequested From".split(" "))
			m.write(element, ExchangeItemField.valueOf("message_" + name));
		XmlUtil.writeObject(element, "ReferenceItemId", reference);
		if(m.getBody() != null)
		{
			IXMLElement body = XmlUtil.addChild(element, "NewBodyContent");
			body.setAttribute("BodyType", (m.getBodyType() == null ? BodyType.Text : m.getBodyType()).toString());
			body.setContent(m.getBody());
		}
	}

}
