/*
 * Maps an EWS message between XML and fields. wsRead fills the fields after the base item fields,
 * and wsMake writes the base fields and then each message field in ORDER. writeField writes a
 * single field for an update. ORDER, the value switch and wsRead must name the same fields,
 * because write takes both its element name and its value from the field constant.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The EWS Message (MessageType): the item fields, then the message fields. The recipient lists are
 * never null; an empty list is not written.
 */
class MessageItem extends EwsItem {

	/** The message fields (message_ + name) in schema order. */
	private static final String[] ORDER = ("Sender ToRecipients CcRecipients BccRecipients IsReadReceiptRequested "
		+ "IsDeliveryReceiptRequested ConversationIndex ConversationTopic From InternetMessageId IsRead "
		+ "IsResponseRequested References ReplyTo ReceivedBy ReceivedRepresenting").split(" ");

	EwsMailbox sender;
	final List<EwsMailbox> to = new ArrayList<EwsMailbox>();
	final List<EwsMailbox> cc = new ArrayList<EwsMailbox>();
	final List<EwsMailbox> bcc = new ArrayList<EwsMailbox>();
	Boolean readReceiptRequested;
	Boolean deliveryReceiptRequested;
	String conversationIndex;
	String conversationTopic;
	EwsMailbox from;
	String internetMessageId;
	Boolean read;
	Boolean responseRequested;
	String references;
	final List<EwsMailbox> replyTo = new ArrayList<EwsMailbox>();
	EwsMailbox receivedBy;
	EwsMailbox receivedRepresenting;

	MessageItem(TimeZone zone) {
		super(zone);
	}

	MessageItem(IXMLElement element) throws ParseException {
		super(element, false);
		wsRead(element);
	}

	@Override
	public void wsMake(IXMLElement element) {
		super.wsMake(element);
		// Each name becomes the constant message_ + name, and Enum.valueOf throws
		// IllegalArgumentException for a name with no constant, so ORDER and the enum must stay in
		// step.
		for (String name : ORDER) {
			write(element, ExchangeItemField.valueOf("message_" + name));
		}
	}

	/** A message field gives SetField when it holds a value, else DeleteField. */
	@Override
	public ItemChangeResult writeField(IXMLElement element, ExchangeItemField field) {
		// The base item handles its own fields first, and its result stands unless it reports
		// NotApplicable for a message_ field.
		ItemChangeResult result = super.writeField(element, field);
		if (result != ItemChangeResult.NotApplicable || !field.name().startsWith("message_")) {
			return result;
		}
		// Whether write added a child decides the result: a set Sender adds one and gives
		// SetField, while an empty ToRecipients list adds none and gives DeleteField.
		int before = element.getChildren().size();
		write(element, field);
		return element.getChildren().size() > before ? ItemChangeResult.SetField : ItemChangeResult.DeleteField;
	}

	/** Writes one message field (the element named as the field) when it holds a value. */
	void write(IXMLElement element, ExchangeItemField field) {
		// substring(8) drops the eight characters of "message_" from toString, so
		// message_ToRecipients is written as a ToRecipients element.
		String name = field.toString().substring(8);
		Object value = value(field);
		// A single mailbox is wrapped in an element named after the field, with a Mailbox child. A
		// null value of any type reaches the final String branch, where casting null does not
		// fail.
		if (value instanceof EwsMailbox) {
			XmlUtil.writeObject(XmlUtil.addChild(element, name), "Mailbox", (EwsMailbox) value);
		} else if (value instanceof List) {
			@SuppressWarnings("unchecked")
			List<EwsMailbox> list = (List<EwsMailbox>) value;
			if (!list.isEmpty()) {
				XmlUtil.writeList(element, name, "Mailbox", list, false);
			}
		} else if (value instanceof Boolean) {
			XmlUtil.writeBoolean(element, name, (Boolean) value);
		} else {
			XmlUtil.writeString(element, name, (String) value);
		}
	}

	private Object value(ExchangeItemField field) {
		switch (field) {
		case message_Sender: return sender;
		case message_ToRecipients: return to;
		case message_CcRecipients: return cc;
		case message_BccRecipients: return bcc;
		case message_IsReadReceiptRequested: return readReceiptRequested;
		case message_IsDeliveryReceiptRequested: return deliveryReceiptRequested;
		case message_ConversationIndex: return conversationIndex;
		case message_ConversationTopic: return conversationTopic;
		case message_From: return from;
		case message_InternetMessageId: return internetMessageId;
		case message_IsRead: return read;
		case message_IsResponseRequested: return responseRequested;
		case message_References: return references;
		case message_ReplyTo: return replyTo;
		case message_ReceivedBy: return receivedBy;
		case message_ReceivedRepresenting: return receivedRepresenting;
		// Fields that do not belong to messages give null.
		default: return null;
		}
	}

	@Override
	public void wsRead(IXMLElement element) throws ParseException {
		super.wsRead(element);
		sender = single(element, "Sender");
		read(element, "ToRecipients", to);
		read(element, "CcRecipients", cc);
		read(element, "BccRecipients", bcc);
		readReceiptRequested = XmlUtil.readBoolean(element, "IsReadReceiptRequested");
		deliveryReceiptRequested = XmlUtil.readBoolean(element, "IsDeliveryReceiptRequested");
		conversationIndex = XmlUtil.readString(element, "ConversationIndex");
		conversationTopic = XmlUtil.readString(element, "ConversationTopic");
		from = single(element, "From");
		internetMessageId = XmlUtil.readString(element, "InternetMessageId");
		read = XmlUtil.readBoolean(element, "IsRead");
		responseRequested = XmlUtil.readBoolean(element, "IsResponseRequested");
		references = XmlUtil.readString(element, "References");
		read(element, "ReplyTo", replyTo);
		receivedBy = single(element, "ReceivedBy");
		receivedRepresenting = single(element, "ReceivedRepresenting");
	}

	private static EwsMailbox single(IXMLElement element, String name) throws ParseException {
		return (EwsMailbox) XmlUtil.readObject(XmlUtil.findChild(element, name), "Mailbox", 16);
	}

	private static void read(IXMLElement element, String name, List<EwsMailbox> list) throws ParseException {
		// Clearing first makes a second read replace the recipients rather than add to them; the
		// lists are final, so they are refilled in place.
		list.clear();
		List<EwsMailbox> read = XmlUtil.readList(element, name, "Mailbox", 16);
		// A null result leaves the list empty.
		if (read != null) {
			list.addAll(read);
		}
	}

}
