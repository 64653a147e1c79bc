package com.garrelio.exchange.util;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.ws.ImplExchangeUtil;

/**
 * ExchangeUtil is a collection of utility methods.
 */
public final class ExchangeUtil {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private ExchangeUtil() {}
	
	/**
	 * Finds the first property contained within the list of property paths passed as
	 * a variable-length argument to this method. 
	 * 
	 * @param item The {@link ExchangeItem} whose properties are being searched.
	 * @param propertyPaths A variable-length collection of property paths.
	 * @return the first property that could be found.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public static String findProperty(ExchangeItem item, String... propertyPaths) 
		throws ExchangeServiceException 
	{
		// Delegates entirely; the search order and the result when no path matches are decided by
		// ImplExchangeUtil.
		return ImplExchangeUtil.findProperty(item, propertyPaths);
	}
}
