package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.BodyType;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.mail.ExchangeResponseMail;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.xml.IXMLElement;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *	A reply, reply-all or forward: a response object (ReplyToItem, ReplyAllToItem, ForwardItem)
 *	created with CreateItem, from which the server builds the mail; the body set here comes first.
 *	Saved, it is a draft in Drafts; the fields it cannot carry are then set with UpdateItem.
 */
class ImplResponseMail extends ImplMail implements ExchangeResponseMail
{

	/**
	 *	The message fields that the response object carries, besides the subject and the body. 
	 */
	private static final List<String> CARRIED = Arrays.asList("ToRecipients", "CcRecipients", "BccRecipients",
		"IsReadReceiptRequested", "IsDeliveryReceiptRequested", "From");

	private final ResponseMailType type;
	private final ItemIdEntry reference;
	
	ImplResponseMail(ImplMail original, ResponseMailType type)
	{
		// The element name is picked by ordinal, so this array must follow the order of the
		// ResponseMailType constants; a fourth constant would throw ArrayIndexOutOfBoundsException
		// here.
		super(original.exchange, new String[] { "ReplyToItem", "ReplyAllToItem", "ForwardItem" }[type.ordinal()]);
		this.type = type;
		// Taken once, at construction; it is written as ReferenceItemId each time the response
		// object is written.
		this.reference = original.item.getItemId();
	}
	
	/** {@inheritDoc} */
	public ResponseMailType getResponseType()
	{
		return type;
	}
	
	/**
	 *	Saves a new response as a draft, updated with the changed fields that the response object cannot
	 *	carry; later saves update the draft. 
	 */
	public void save(boolean updateContentType) throws ExchangeServiceException
	{
		// Read before the first save, which makes the item stored.
		boolean created = !isStored();
		// Taken before the first save, whose changes it must not miss; these fields are added back
		// to changes for the second save.
		Set<ExchangeItemField> rest = rest();
		super.save(updateContentType);
		if(created)
		{
			// The saved draft is a plain message now, so the UpdateItem that sends the remaining
			// fields uses the Message element.
			elementName = "Message";
			changes.addAll(rest);
			super.save(false);
		}
	}
	
	/**
	 *	Sends the response; one with changed fields that the response object cannot carry is saved as a
	 *	draft first, and then sent. 
	 */
	public void send() throws ExchangeServiceException
	{
		// A stored draft, or a response with no fields beyond the carried ones, is sent as it is;
		// otherwise saving first gets the extra fields onto the draft.
		if(!isStored() && !rest().isEmpty())
			save();
		super.send();
	}
	
	/**
	 *	The changed fields that the response object cannot carry. 
	 */
	private Set<ExchangeItemField> rest()
	{
		Set<ExchangeItemField> rest = new LinkedHashSet<ExchangeItemField>(changes);
		// substring(8) drops the "message_" prefix, so message_From is matched as From; every
		// field not listed in CARRIED stays in the set.
		rest.removeIf(f -> f == ExchangeItemField.item_Subject || f == ExchangeItemField.item_Body
			|| f.name().startsWith("message_") && CARRIED.contains(f.name().substring(8)));
		return rest;
	}
	
	/**
	 *	Writes the response object, with ReferenceItemId and the body as NewBodyContent. 
	 */
	void write(IXMLElement element)
	{
		MessageItem m = (MessageItem) item;
		XmlUtil.writeString(element, "Subject", m.getSubject());
		for(String name : CARRIED)
			m.write(element, ExchangeItemField.valueOf("message_" + name));
		XmlUtil.writeObject(element, "ReferenceItemId", reference);
		// Without a body no NewBodyContent is written, and the server builds the body alone.
		if(m.getBody() != null)
		{
			IXMLElement body = XmlUtil.addChild(element, "NewBodyContent");
			// A body with no type is sent as Text.
			body.setAttribute("BodyType", (m.getBodyType() == null ? BodyType.Text : m.getBodyType()).toString());
			body.setContent(m.getBody());
		}
	}

}
