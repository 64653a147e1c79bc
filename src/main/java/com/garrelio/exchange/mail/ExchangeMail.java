package com.garrelio.exchange.mail;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;

import java.util.List;

/**
 * Represents a mail message. 
 */
public interface ExchangeMail extends ExchangeItem {
	
	/**
	 * Gets the name associated with the Sender property.
	 * @return The sender's name.
	 * */
	public String getSenderName() throws ExchangeServiceException;
	
	/**
	 * Gets the email address held in the Sender property, the same property that getSenderName and
	 * getSenderMailbox read. Sender is kept apart from From, so this value need not match
	 * getFromEmailAddress. Use getSenderMailbox when the routing type or the kind of mailbox is
	 * also needed.
	 */
	public String getSenderEmailAddress() throws ExchangeServiceException;
	
	/**
	 * Gets the mailbox associated with the Sender property.
	 * @return The sender's mailbox.
	 * */
	public ExchangeMailbox getSenderMailbox() throws ExchangeServiceException;
	
	/**
	 * The To property is a semicolon-delimited list of display names for the primary recipients on a message. 
	 * Each recipient in the list can be a one-off recipient or a single address contained in the expanded Distribution List. Nested Distribution Lists are not expanded.
	 * @param toRecipients The To property is a semicolon-delimited list of display names for the primary recipients on a message. Each recipient in the list can be a one-off recipient or a single address contained in the expanded Distribution List.
	 */
	public void setToRecipients(List<String> toRecipients) throws ExchangeServiceException;
	
	/**
	 * Adds the recipient into the To property list. To property is a semicolon-delimited list of display names for the primary recipients on a message. 
	 * Each recipient in the list can be a one-off recipient or a single address contained in the expanded Distribution List. Nested Distribution Lists are not expanded.
	 * @param recipient The recipient to be added to the To property list. The recipient being added can be a one-off recipient or a single address contained in the expanded Distribution List.
	 */
	public void addToRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Sets the To property on a message. 
	 * @param recipient The recipient to set as the To property of the message.
	 */
	public void setToRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Gets a list of the recipient exchange mailboxes from the To property of this message.
	 * @return A list of recipient exchange mailboxes from the To property of this message.
	 */
	public List<ExchangeMailbox> getToRecipientsMailboxes() throws ExchangeServiceException;
	
	/**
	 * The Cc property is a semicolon-delimited list of display names for the secondary recipients on a message. 
	 * Each recipient in the list can be a one-off recipient or a single address contained in the expanded Distribution List.
	 * Nested Distribution Lists are not expanded.
	 * @param ccRecipients The recipients of this message. 
	 */
	public void setCcRecipients(List<String> ccRecipients) throws ExchangeServiceException;
	
	/**
	 * Adds the recipient to the Cc recipients of the given Mail message.
	 * @param recipient The recipient to set the Cc recipient of this message.
	 */
	public void addCcRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Sets the Cc recipient of the given Mail message.
	 * @param recipient The recipient to set the Cc recipient of this message.
	 */
	public void setCcRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Gets a list of the recipient exchange mailboxes from the Cc property of this message.
	 * @return A list of recipient exchange mailboxes from the Cc property of this message.
	 */
	public List<ExchangeMailbox> getCcRecipientsMailboxes() throws ExchangeServiceException;
	
	/**
	 * The Bcc property is a semicolon-delimited list of display names for the blind carbon copy recipients on a message. 
	 * Each recipient in the list can be a one-off recipient or a single address contained in the expanded Distribution List. 
	 * Nested Distribution Lists are not expanded.
	 * @param bccRecipients The recipients of this message.
	 */
	public void setBccRecipients(List<String> bccRecipients) throws ExchangeServiceException;
	
	/**
	 * Adds the recipient to the Bcc recipients of the given Mail message.
	 * @param recipient The recipient to set the Bcc recipient of this message.
	 */
	public void addBccRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Sets the Bcc recipient of the given Mail message.
	 * @param recipient The recipient to set the Bcc recipient of this message.
	 */
	public void setBccRecipient(String recipient) throws ExchangeServiceException;
	
	/**
	 * Gets a list of the recipient exchange mailboxes from the Bcc property of this message.
	 * @return A list of recipient exchange mailboxes from the Bcc property of this message.
	 */
	public List<ExchangeMailbox> getBccRecipientsMailboxes() throws ExchangeServiceException;
	
	
	/**
	 * Indicates whether a read receipt is requested for the message.
	 * @return True if a return receipt is requested for the message; otherwise, False. The default value is False. 
	 */
	public boolean isReadReceiptRequested() throws ExchangeServiceException;
	
	/**
	 * Marks this message as requiring a return receipt.
	 * @param isReadReceiptRequested True if a return receipt is requested for the message; otherwise, False. The default value is False. 
	 */
	public void setIsReadReceiptRequested(boolean isReadReceiptRequested) throws ExchangeServiceException;
	
	
	/**
	 * Indicates whether a delivery receipt is requested for the message.
	 * @return True if a delivery receipt is requested for the message; otherwise, False. The default value is False.
	 */
	public boolean isDeliveryReceiptRequested() throws ExchangeServiceException;
	
	/**
	 * Sets whether a delivery receipt is requested for the message.
	 * @param isDeliveryReceiptRequested True if a delivery receipt is requested for the message; otherwise, False. The default value is False.
	 */
	public void setIsDeliveryReceiptRequested(boolean isDeliveryReceiptRequested) throws ExchangeServiceException;
	
	
	/**
	 * Indicates the index of the conversation to which a message belongs. 
	 * @return The index of the conversation to which the message belongs. 
	 */
	public byte[] getConversationIndex() throws ExchangeServiceException;
	
	/**
	 * Indicates the content topic of the conversation. The ConversationTopic property is a string that is the same for all messages in the conversation. 
	 * But it is a different string from the normalized subject. 
	 * Sophisticated servers compute the ConversationTopic property. When a client replies to a message, it copies the ConversationTopic and ConversationIndex properties from the original message. Clients should not try to directly replicate the server algorithm.
	 * @return The content topic of the conversation.
	 */
	public String getConversationTopic() throws ExchangeServiceException;
	
	/**
	 * Indicates the content topic of the conversation. The ConversationTopic property is a string that is the same for all messages in the conversation. 
	 * But it is a different string from the normalized subject. 
	 * Sophisticated servers compute the ConversationTopic property. When a client replies to a message, it copies the ConversationTopic and ConversationIndex properties from the original message. Clients should not try to directly replicate the server algorithm.
	 * @param topic The topic to set on this conversation.
	 */
	public void setConversationTopic(String topic) throws ExchangeServiceException;
	
	/**
	 * @return The name of the message sender.
	 */
	public String getFromName() throws ExchangeServiceException;
	
	/**
	 * Gets the email address of the sender.
	 * @return The email address of the message sender.
	 */
	public String getFromEmailAddress() throws ExchangeServiceException;
	
	/**
	 * Sets the from address of the sender.
	 * @param from The sender's address.
	 */
	public void setFrom(String from) throws ExchangeServiceException;
	
	/**
	 * Gets the mailbox associated with the sender. 
	 * @return The exchange mailbox for the sender of the message.
	 */
	public ExchangeMailbox getFromMailbox() throws ExchangeServiceException;
	
	
	/**
	 * Indicates the Internet standards ID of the message.
	 * When the internet mail protocol is used to send a message identified by means of a Uniform Resource Identifier (URI), the server should generate the InternetMessageId by prepending the cid: prefix to the URI.
	 * @return The Internet standards ID of the message.
	 */
	public String getInternetMessageId() throws ExchangeServiceException;
	
	/**
	 * Indicates the Internet standards ID of the message.
	 * When the internet mail protocol is used to send a message identified by means of a Uniform Resource Identifier (URI), the server should generate the InternetMessageId by prepending the cid: prefix to the URI.
	 * @param id The Internet standards ID of the message.
	 */
	public void setInternetMessageId(String id) throws ExchangeServiceException;
	
	
	/**
	 * Indicates whether the user has marked this message as read.
	 * @return True if the message has been marked as read; otherwise, False.
	 */
	public boolean isRead() throws ExchangeServiceException;
	
	/**
	 * Marks a message as read.
	 * @param isRead True to the message is read; otherwise, False.
	 */
	public void setIsRead(boolean isRead) throws ExchangeServiceException;
	
	/**
	 * Indicates whether the sender requested a response.
	 * @return True if the sender requested a response; otherwise, False.
	 */
	public boolean isResponseRequested() throws ExchangeServiceException;
	
	/**
	 * Indicates whether to set the ResponseRequested property.
	 * @param isResponseRequested True is to set the ResponseRequested property; otherwise, False.
	 */
	public void setIsResponseRequested(boolean isResponseRequested) throws ExchangeServiceException;
	
	/**
	 * Gets the list of Internet message IDs referenced by the object.
	 * References is a semicolon-delimited list of Internet message IDs referenced by the message. 
	 * @return The list of Internet message IDs referenced by the object.
	 */
	public String getReferences() throws ExchangeServiceException;
	
	/**
	 * Sets the list of Internet message IDs referenced by the object.
	 * References is a semicolon-delimited list of Internet message IDs referenced by the message. 
	 * @param references The list of Internet message IDs referenced by the object.
	 */
	public void setReferences(String references) throws ExchangeServiceException;
	
	/**
	 * Sets the addresses which the sender of a message suggests as recipients of the reply to the message. 
	 * If the ReplyTo property is NULL, the recipient of a reply is the sender of the message. 
	 * If the recipient address is a distribution list, the reply is sent to the sender.
	 * @param replyTo The list of addresses which the sender of a message suggests as recipients of the reply to the message.
	 */
	public void setReplyTo(List<String> replyTo) throws ExchangeServiceException;
	
	/**
	 * Adds an address which the sender of a message suggests as recipient of the reply to the message. 
	 * If the ReplyTo property is NULL, the recipient of a reply is the sender of the message. 
	 * If the recipient address is a distribution list, the reply is sent to the sender.
	 * @param replyTo The address which the sender of a message suggests as recipient of the reply to the message.
	 */
	public void addReplyTo(String replyTo) throws ExchangeServiceException;
	
	/**
	 * Sets the address which the sender of a message suggests as recipient of the reply to the message. 
	 * If the ReplyTo property is NULL, the recipient of a reply is the sender of the message. 
	 * If the recipient address is a distribution list, the reply is sent to the sender.
	 * @param replyTo The address which the sender of a message suggests as recipient of the reply to the message.
	 */
	public void setReplyTo(String replyTo) throws ExchangeServiceException;
	
	/**
	 * Gets the list of addresses which the sender of a message suggests as recipients of the reply to the message. 
	 * If the ReplyTo property is NULL, the recipient of a reply is the sender of the message. 
	 * If the recipient address is a distribution list, the reply is sent to the sender.
	 * @return The list of addresses which the sender of a message suggests as recipients of the reply to the message.
	 */
	public List<ExchangeMailbox> getReplyToMailboxes() throws ExchangeServiceException;
	
	/**
	 * Indicates the mailbox that received the message.
	 * @return The mailbox that received the message.
	 */
	public ExchangeMailbox getReceivedByMailbox() throws ExchangeServiceException;
	
	/**
	 * Indicates the mailbox on whose behalf the message was received.
	 * @return The mailbox on whose behalf the message was received.
	 */
	public ExchangeMailbox getReceivedRepresentingMailbox() throws ExchangeServiceException;
	
	
	/**
	 * Creates a reply to the sender of this mail message.
	 * @return Returns the response as an ExchangeMail, not saved.
	 * */
	public ExchangeMail reply() throws ExchangeServiceException;
	
	/**
	 * Creates a reply-all to recipients of this mail message.
	 * @return A response mail message as an ExchangeMail, not saved.
	 * */
	public ExchangeMail replyAll() throws ExchangeServiceException;
	/**
	 * Creates a forward of this mail message.
	 * @return A response mail message as an ExchangeMail, not saved.
	 * */
	public ExchangeMail forward() throws ExchangeServiceException;
	
	/**
	 * Sends this Mail message.
	 */
	public void send() throws ExchangeServiceException;
	

}
