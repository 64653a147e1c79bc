package com.garrelio.exchange.ws;

import java.util.Date;

/**
 *	The data of one occurrence of a recurring calendar item. 
 */
interface OccurrenceData
{

	/**
	 *	Returns the id of the occurrence's item, or null when there is none (as for a deleted
	 *	occurrence).
	 */
	public ItemIdEntry getItemId();
	
	/**
	 *	Returns the start of the occurrence, or null.
	 */
	public Date getStart();
	
	/**
	 *	Returns the end of the occurrence, or null.
	 */
	public Date getEnd();
	
	/**
	 *	Returns the start the occurrence had in the series before it was moved, or null.
	 */
	public Date getOriginalStart();

}
