package com.garrelio.exchange.mail;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.contact.ExchangeContact;

import java.util.List;

/**
 * Represents a mailbox. 
 */
public interface ExchangeMailbox {
	
	/**
	 * Gets the identifier of the contact item behind this mailbox, the item that getContact
	 * resolves. Unlike the other getters here, it declares no ExchangeServiceException.
	 */
	public String getContactItemId();
	
	/**
	 * Gets the contact corresponding to this mailbox.
	 * @return The mailbox's contact, or null if the mailbox does not have any associated contact item.
	 */
	public ExchangeContact getContact() throws ExchangeServiceException;
	
	/**
	 * Gets the display name of this mailbox.
	 * @return The display name of the mailbox.
	 * */
	public String getName() throws ExchangeServiceException;
	
	/**
	 * Gets the email address of the mailbox.
	 * @return The email address of the mailbox.
	 * */
	public String getEmailAddress() throws ExchangeServiceException;
	
	/**
	 * Gets the routing type of the mailbox.
	 * @return The routing type of the mailbox.
	 * */
	public String getRoutingType() throws ExchangeServiceException;
	
	/**
	 * Indicates if the mailbox is a user/person's mailbox.
	 * @return true if the mailbox is a user mailbox; otherwise, false.
	 * */
	public boolean isTypeMailbox() throws ExchangeServiceException;
	/**
	 * Indicates if the mailbox is a public distribution list (DL).
	 * @return True if the mailbox is a public DL; otherwise, false.
	 * */
	public boolean isTypePublicDistributionList() throws ExchangeServiceException;
	
	/**
	 * Indicates if the mailbox is a private distribution list (DL).
	 * @return True if the mailbox is a private DL; otherwise, false.
	 * */
	public boolean isTypePrivateDistributionList() throws ExchangeServiceException;
	/**
	 * Indicates if the mailbox is a contact.
	 * @return True if the mailbox is a contact; otherwise, false.
	 * */
	public boolean isTypeContact() throws ExchangeServiceException;
	
	/**
	 * Indicates if the mailbox is a public folder.
	 * @return True if the mailbox is a public folder; otherwise, false.
	 * */
	public boolean isTypePublicFolder() throws ExchangeServiceException;
	
	/**
	 * @return True if the mailbox is a distribution list (item associated with one or more mailboxes 
	 * which you intend to email simultaneously); otherwise, false.
	 * */
	public boolean isDistributionList() throws ExchangeServiceException;
	
	/**
	 * Gets the members of this mailbox's list, if it is a distribution list.
	 * */
	public List<ExchangeMailbox> getDistributionListMembers() throws ExchangeServiceException;

}
