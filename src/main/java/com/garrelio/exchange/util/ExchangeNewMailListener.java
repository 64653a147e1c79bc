package com.garrelio.exchange.util;

import com.garrelio.exchange.mail.ExchangeMail;

/**
 * Listener that is notified when new mail is received.
 */
public interface ExchangeNewMailListener {

	/**
	 * Called when a new mail has been received.
	 * 
	 * @param exchangeMail An {@link ExchangeMail} object was received. 
	 * @see ExchangeMail
	 */
	public void mailReceived(ExchangeMail exchangeMail);

}
