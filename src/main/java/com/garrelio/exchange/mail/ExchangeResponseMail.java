package com.garrelio.exchange.mail;

import com.garrelio.exchange.ExchangeServiceException;

/**
 * Represents a response mail message. 
 */
public interface ExchangeResponseMail extends ExchangeMail {
	
	/**
	 * Gets the type of response mail.
	 * @return The type of mail item to be sent.
	 */
	public ResponseMailType getResponseType() throws ExchangeServiceException;
	

}
