package com.garrelio.exchange.mail;

/**
 * The kinds of response a response mail can be, as returned by
 * ExchangeResponseMail.getResponseType. The meeting responses (Cancel to Remove) share this enum
 * with the mail responses Reply, ReplyAll and Forward.
 */
public enum ResponseMailType {
	
	/**
	 * Reply to the sender of a mail message.
	 */
	Reply,
	
	 /**
	  * Reply to recipients of a mail message.
	  */
	ReplyAll,
	
	/**
	 * Forward the mail message to another user.
	 */
	Forward,
	
	/**
	 * Cancel the meeting.
	 */
	Cancel,
	
	/**
	 * Accept the meeting request.
	 */
	Accept,
	
	/**
	 * Tentatively accept the meeting request.
	 */
	TentativelyAccept,
	
	/**
	 * Decline the meeting request.
	 */
	Decline,
	
	/**
	 * Remove the meeting.
	 */
	Remove,
	
	/**
	 * Suppressed Read Receipt.
	 */
	SuppressReadReceipt;
	

}
