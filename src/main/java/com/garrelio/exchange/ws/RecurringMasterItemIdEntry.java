package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	Names the recurring master of a series through the id of one of its occurrences (the
 *	RecurringMasterItemId element), written as its OccurrenceId and ChangeKey attributes. 
 */
class RecurringMasterItemIdEntry extends BaseItemId
{

	private String occurrenceId;
	private String changeKey;
	
	RecurringMasterItemIdEntry(IXMLElement element)
	{
		// A null element leaves both attributes null.
		wsRead(element);
	}
	
	/**
	 *	Creates a recurring master id.
	 *
	 *	@param		occurrenceId	The id of an occurrence (or exception) of the series.
	 *	@param		changeKey		The occurrence's change key, or null to leave it out.
	 */
	public RecurringMasterItemIdEntry(String occurrenceId, String changeKey)
	{
		this.occurrenceId = occurrenceId;
		this.changeKey = changeKey;
	}
	
	/**
	 *	Returns the id of the occurrence that names the series.
	 */
	public String getOccurrenceId()
	{
		return occurrenceId;
	}
	
	/**
	 *	Returns the occurrence's change key, or null.
	 */
	public String getChangeKey()
	{
		return changeKey;
	}
	
	/**
	 *	Writes the OccurrenceId and ChangeKey attributes; a null value leaves its attribute out. 
	 */
	public void wsMake(IXMLElement element)
	{
		// The occurrence id stands for its whole series here, not for the occurrence itself.
		element.setAttribute("OccurrenceId", occurrenceId);
		element.setAttribute("ChangeKey", changeKey);
	}
	
	/**
	 *	Reads the OccurrenceId and ChangeKey attributes; an absent attribute gives null. 
	 */
	public void wsRead(IXMLElement element)
	{
		// A null element leaves both fields as they were.
		if(element == null) return;
		
		occurrenceId = element.getAttribute("OccurrenceId", null);
		changeKey = element.getAttribute("ChangeKey", null);
	}

}
