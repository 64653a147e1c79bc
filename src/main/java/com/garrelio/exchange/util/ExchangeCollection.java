package com.garrelio.exchange.util;

import com.garrelio.exchange.ExchangeServiceException;

/**
 * An ExchangeCollection is an object that allows you to iterate
 * through a collection of objects of the specific type. 
 */
public interface ExchangeCollection<T> 
	extends Iterable<T> {

	
	/**
	 * Retrieve the number of objects this collection contains. 
	 * 
	 * @return the number of objects in this collection.
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public int getCount() 
		throws ExchangeServiceException;


	/**
	 * Retrieve the object at the given position within the list.
	 * 
	 * @param position the position to retrieve the item at 
	 * @return the object at that position. 
	 * @throws ExchangeServiceException when an exchange service error occurs.
	 */
	public T getAt(int position) 
		throws ExchangeServiceException;
}
