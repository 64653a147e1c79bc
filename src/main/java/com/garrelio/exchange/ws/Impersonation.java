package com.garrelio.exchange.ws;

/**
 *	Something that names the mailbox to act as when a request is made on behalf of another user. 
 */
public interface Impersonation
{

	/**
	 *	Returns the impersonation that is written into the header of each request.
	 *
	 *	@return		The ExchangeImpersonation to use.
	 */
	public EwsExchangeImpersonation getImpersonation();

}
