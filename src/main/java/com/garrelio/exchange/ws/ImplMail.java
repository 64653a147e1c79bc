/*
 * Gives mail access to an Exchange message by reading and writing the MessageItem that the base
 * class holds. Each getter asks need for the named field and casts the item, so callers never
 * handle that type themselves. Each setter calls change for its field before writing into the
 * item, and the four recipient lists share one helper. Replies and forwards are separate
 * ImplResponseMail objects built on this mail. send picks its request by whether the item is
 * already stored.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.mail.ExchangeMailbox;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.xml.IXMLElement;

import static com.garrelio.exchange.item.ExchangeItemField.*;
import static java.util.Collections.singletonList;

import java.text.ParseException;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

/**
 *	An {@link ExchangeMail} over a {@link MessageItem}. A new mail is sent with CreateItem
 *	(SendAndSaveCopy), a stored draft with SendItem; both keep a copy in Sent Items.
 */
class ImplMail extends ImplItem implements ExchangeMail
{

	/**
	 * Builds a mail from an element of a server response; the element's own name becomes the
	 * item's element name, and complete is passed on unchanged.
	 */
	ImplMail(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, element.getName(), new MessageItem(element), element, complete);
	}
	
	/**
	 * A new, unsaved mail for the folder, always written as a Message whose times use the default
	 * time zone.
	 */
	ImplMail(ImplFolder folder)
	{
		super(folder, "Message", new MessageItem(TimeZone.getDefault()));
	}
	
	/**
	 * A mail with a caller-chosen element name, built with no element and marked complete.
	 */
	ImplMail(ImplExchange exchange, String elementName)
	{
		super(exchange, elementName, new MessageItem(TimeZone.getDefault()), null, true);
	}
	
	private MessageItem read(String name) throws ExchangeServiceException
	{
		// The cast relies on every ImplMail being built over a MessageItem, which all three
		// constructors do.
		return (MessageItem) need(name);
	}
	
	private MessageItem set(ExchangeItemField field) throws ExchangeServiceException
	{
		// change runs before the item is handed back, so the setter's write to the field always
		// comes after the field is marked.
		change(field);
		return (MessageItem) item;
	}
	
	private ExchangeMailbox box(EwsMailbox mailbox)
	{
		// An absent mailbox stays null rather than becoming an empty ImplMailbox.
		return mailbox == null ? null : new ImplMailbox(exchange, mailbox);
	}
	
	private static String name(EwsMailbox mailbox, boolean wantName)
	{
		// wantName true gives the display name and false the address; for example, a mailbox read
		// from Sender gives its name to getSenderName and its address to getSenderEmailAddress.
		return mailbox == null ? null : wantName ? mailbox.name : mailbox.emailAddress;
	}
	
	/**
	 *	Sets (or, with add, extends) a recipient list with the addresses. 
	 */
	private void recipients(ExchangeItemField field, List<String> addresses, boolean add) throws ExchangeServiceException
	{
		// Marks the field as changed even when the list ends up the same.
		MessageItem m = set(field);
		// Any field other than To, Cc or Bcc falls through to the ReplyTo list, so callers pass
		// only one of these four fields.
		List<EwsMailbox> list = field == message_ToRecipients ? m.to : field == message_CcRecipients ? m.cc : field == message_BccRecipients ? m.bcc : m.replyTo;
		// Without add the list is replaced: setToRecipient("a@x") leaves exactly one entry, while
		// addToRecipient("a@x") appends it to the ones already there.
		if(!add)
			list.clear();
		// A null list with add false just clears the recipients; each address becomes a mailbox
		// with no name.
		if(addresses != null)
			for(String address : addresses)
				list.add(new EwsMailbox(null, address));
	}
	
	/** {@inheritDoc} */
	public String getSenderName() throws ExchangeServiceException
	{
		return name(read("Sender").sender, true);
	}
	
	/** {@inheritDoc} */
	public String getSenderEmailAddress() throws ExchangeServiceException
	{
		return name(read("Sender").sender, false);
	}
	
	/** {@inheritDoc} */
	public ExchangeMailbox getSenderMailbox() throws ExchangeServiceException
	{
		return box(read("Sender").sender);
	}
	
	/** {@inheritDoc} */
	public void setToRecipients(List<String> value) throws ExchangeServiceException
	{
		recipients(message_ToRecipients, value, false);
	}
	
	/** {@inheritDoc} */
	public void addToRecipient(String value) throws ExchangeServiceException
	{
		// singletonList gives a one-element list, and this helper only reads from it.
		recipients(message_ToRecipients, singletonList(value), true);
	}
	
	/** {@inheritDoc} */
	public void setToRecipient(String value) throws ExchangeServiceException
	{
		recipients(message_ToRecipients, singletonList(value), false);
	}
	
	/** {@inheritDoc} */
	public List<ExchangeMailbox> getToRecipientsMailboxes() throws ExchangeServiceException
	{
		return ImplMailbox.list(exchange, read("ToRecipients").to);
	}
	
	/** {@inheritDoc} */
	public void setCcRecipients(List<String> value) throws ExchangeServiceException
	{
		recipients(message_CcRecipients, value, false);
	}
	
	/** {@inheritDoc} */
	public void addCcRecipient(String value) throws ExchangeServiceException
	{
		recipients(message_CcRecipients, singletonList(value), true);
	}
	
	/** {@inheritDoc} */
	public void setCcRecipient(String value) throws ExchangeServiceException
	{
		recipients(message_CcRecipients, singletonList(value), false);
	}
	
	/** {@inheritDoc} */
	public List<ExchangeMailbox> getCcRecipientsMailboxes() throws ExchangeServiceException
	{
		return ImplMailbox.list(exchange, read("CcRecipients").cc);
	}
	
	/** {@inheritDoc} */
	public void setBccRecipients(List<String> value) throws ExchangeServiceException
	{
		recipients(message_BccRecipients, value, false);
	}
	
	/** {@inheritDoc} */
	public void addBccRecipient(String value) throws ExchangeServiceException
	{
		recipients(message_BccRecipients, singletonList(value), true);
	}
	
	/** {@inheritDoc} */
	public void setBccRecipient(String value) throws ExchangeServiceException
	{
		recipients(message_BccRecipients, singletonList(value), false);
	}
	
	/** {@inheritDoc} */
	public List<ExchangeMailbox> getBccRecipientsMailboxes() throws ExchangeServiceException
	{
		return ImplMailbox.list(exchange, read("BccRecipients").bcc);
	}
	
	/** {@inheritDoc} */
	public boolean isReadReceiptRequested() throws ExchangeServiceException
	{
		// Boolean.TRUE.equals turns an unset flag (null) into false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(read("IsReadReceiptRequested").readReceiptRequested);
	}
	
	/** {@inheritDoc} */
	public void setIsReadReceiptRequested(boolean value) throws ExchangeServiceException
	{
		set(message_IsReadReceiptRequested).readReceiptRequested = value;
	}
	
	/** {@inheritDoc} */
	public boolean isDeliveryReceiptRequested() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsDeliveryReceiptRequested").deliveryReceiptRequested);
	}
	
	/** {@inheritDoc} */
	public void setIsDeliveryReceiptRequested(boolean value) throws ExchangeServiceException
	{
		set(message_IsDeliveryReceiptRequested).deliveryReceiptRequested = value;
	}
	
	/** {@inheritDoc} */
	public byte[] getConversationIndex() throws ExchangeServiceException
	{
		String index = read("ConversationIndex").conversationIndex;
		// The index is kept as Base64 text; the MIME decoder also accepts line breaks inside it,
		// and a missing index stays null.
		return index == null ? null : Base64.getMimeDecoder().decode(index);
	}
	
	/** {@inheritDoc} */
	public String getConversationTopic() throws ExchangeServiceException
	{
		return read("ConversationTopic").conversationTopic;
	}
	
	/** {@inheritDoc} */
	public void setConversationTopic(String value) throws ExchangeServiceException
	{
		set(message_ConversationTopic).conversationTopic = value;
	}
	
	/** {@inheritDoc} */
	public String getFromName() throws ExchangeServiceException
	{
		return name(read("From").from, true);
	}
	
	/** {@inheritDoc} */
	public String getFromEmailAddress() throws ExchangeServiceException
	{
		return name(read("From").from, false);
	}
	
	/**
	 *	Sets the From address; null removes it. 
	 */
	public void setFrom(String value) throws ExchangeServiceException
	{
		set(message_From).from = value == null ? null : new EwsMailbox(null, value);
	}
	
	/** {@inheritDoc} */
	public ExchangeMailbox getFromMailbox() throws ExchangeServiceException
	{
		return box(read("From").from);
	}
	
	/** {@inheritDoc} */
	public String getInternetMessageId() throws ExchangeServiceException
	{
		return read("InternetMessageId").internetMessageId;
	}
	
	/** {@inheritDoc} */
	public void setInternetMessageId(String value) throws ExchangeServiceException
	{
		set(message_InternetMessageId).internetMessageId = value;
	}
	
	/** {@inheritDoc} */
	public boolean isRead() throws ExchangeServiceException
	{
		// An unset read flag reads as false.
		return Boolean.TRUE.equals(read("IsRead").read);
	}
	
	/** {@inheritDoc} */
	public void setIsRead(boolean isRead) throws ExchangeServiceException
	{
		set(message_IsRead).read = isRead;
	}
	
	/** {@inheritDoc} */
	public boolean isResponseRequested() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(read("IsResponseRequested").responseRequested);
	}
	
	/** {@inheritDoc} */
	public void setIsResponseRequested(boolean value) throws ExchangeServiceException
	{
		set(message_IsResponseRequested).responseRequested = value;
	}
	
	/** {@inheritDoc} */
	public String getReferences() throws ExchangeServiceException
	{
		return read("References").references;
	}
	
	/** {@inheritDoc} */
	public void setReferences(String value) throws ExchangeServiceException
	{
		set(message_References).references = value;
	}
	
	/** {@inheritDoc} */
	public void setReplyTo(List<String> value) throws ExchangeServiceException
	{
		recipients(message_ReplyTo, value, false);
	}
	
	/** {@inheritDoc} */
	public void addReplyTo(String value) throws ExchangeServiceException
	{
		recipients(message_ReplyTo, singletonList(value), true);
	}
	
	/** {@inheritDoc} */
	public void setReplyTo(String value) throws ExchangeServiceException
	{
		recipients(message_ReplyTo, singletonList(value), false);
	}
	
	/** {@inheritDoc} */
	public List<ExchangeMailbox> getReplyToMailboxes() throws ExchangeServiceException
	{
		return ImplMailbox.list(exchange, read("ReplyTo").replyTo);
	}
	
	/** {@inheritDoc} */
	public ExchangeMailbox getReceivedByMailbox() throws ExchangeServiceException
	{
		return box(read("ReceivedBy").receivedBy);
	}
	
	/** {@inheritDoc} */
	public ExchangeMailbox getReceivedRepresentingMailbox() throws ExchangeServiceException
	{
		return box(read("ReceivedRepresenting").receivedRepresenting);
	}
	
	/** {@inheritDoc} */
	public ExchangeMail reply() throws ExchangeServiceException
	{
		// The response is a new object tied to this mail; this mail is left unchanged.
		return new ImplResponseMail(this, ResponseMailType.Reply);
	}
	
	/** {@inheritDoc} */
	public ExchangeMail replyAll() throws ExchangeServiceException
	{
		return new ImplResponseMail(this, ResponseMailType.ReplyAll);
	}
	
	/** {@inheritDoc} */
	public ExchangeMail forward() throws ExchangeServiceException
	{
		return new ImplResponseMail(this, ResponseMailType.Forward);
	}
	
	/**
	 *	Sends the mail; a stored one has its changes saved first. 
	 */
	public void send() throws ExchangeServiceException
	{
		IXMLElement request;
		// A stored item already has an id the server knows, so it is sent by id; otherwise the
		// whole message goes in the request.
		if(isStored())
		{
			// Saving first means the server copy holds the local changes before SendItem sends it.
			save();
			request = createRequest("SendItem");
			// Together with SavedItemFolderId this asks the server to keep the sent copy in Sent
			// Items.
			request.setAttribute("SaveItemToFolder", "true");
			writeItemIds(request, singletonList(item.getItemId()));
			sentItems(request);
		}
		else
		{
			request = createRequest("CreateItem");
			// SendAndSaveCopy creates and sends the message in one call, with no draft left
			// behind.
			request.setAttribute("MessageDisposition", "SendAndSaveCopy");
			// The saved-item folder is added before Items, so it comes first in the request.
			sentItems(request);
			// The mail's fields are written under an element with this item's element name, for
			// example Message for a mail built in a folder.
			write(XmlUtil.addChild(XmlUtil.addChild(request, "m:Items"), elementName));
		}
		// The response messages are not read here.
		exchange.call(request);
	}
	
	private static void sentItems(IXMLElement request)
	{
		// The distinguished folder id sentitems names the mailbox's Sent Items folder without
		// needing its real id.
		XmlUtil.addChild(XmlUtil.addChild(request, "m:SavedItemFolderId"), "DistinguishedFolderId").setAttribute("Id", "sentitems");
	}

}
