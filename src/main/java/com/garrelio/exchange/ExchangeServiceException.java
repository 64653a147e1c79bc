package com.garrelio.exchange;

import com.garrelio.exchange.util.ExchangeResponseCode;

/**
 * Thrown when a call to the Exchange server fails: a transport error, a refused login, a
 * malformed answer, or an EWS error with its response code.
 */
public class ExchangeServiceException extends Exception {

	/**
	 * Exception is Serializable; a fixed id keeps the serialized form readable while the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null for transport, login and parse failures, which use the constructors that take no code.
	 */
	private ExchangeResponseCode responseCode;

	public ExchangeServiceException(String message) {
		super(message);
	}

	public ExchangeServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExchangeServiceException(String message, ExchangeResponseCode responseCode) {
		super(message);
		this.responseCode = responseCode;
	}

	public ExchangeServiceException(String message, ExchangeResponseCode responseCode, Throwable cause) {
		super(message, cause);
		this.responseCode = responseCode;
	}

	/**
	 * Returns the EWS response code, or null when the failure did not come from an EWS response.
	 */
	public ExchangeResponseCode getResponseCode() {
		return responseCode;
	}
}
