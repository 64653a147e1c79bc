package com.garrelio.exchange.item;

/**
 * Thin wrapper for Internet headers.  
 */
public interface InternetHeader {
	
	/**
	 * The interface has only getters, so headers seen through it cannot be changed.
	 */
	public String getHeaderName();
	public String getHeaderValue();

}
