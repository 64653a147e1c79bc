package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	Names one occurrence of a recurring series (the OccurrenceItemId element): the id of the
 *	series' recurring master, its change key and the index of the occurrence, counted from 1. 
 */
class OccurrenceItemIdEntry extends BaseItemId
{

	private String recurringMasterId;
	private String changeKey;
	private int instanceIndex;
	
	OccurrenceItemIdEntry(IXMLElement element) throws ParseException
	{
		// Reads at once; a null element leaves the id and change key null and the index 0.
		wsRead(element);
	}
	
	/**
	 *	Creates an occurrence id.
	 *
	 *	@param		recurringMasterId	The id of the series' recurring master.
	 *	@param		changeKey			The master's change key, or null to leave it out.
	 *	@param		instanceIndex		The index of the occurrence in the series, counted from 1.
	 */
	public OccurrenceItemIdEntry(String recurringMasterId, String changeKey, int instanceIndex)
	{
		this.recurringMasterId = recurringMasterId;
		this.changeKey = changeKey;
		this.instanceIndex = instanceIndex;
	}
	
	/**
	 *	Returns the id of the series' recurring master.
	 */
	public String getRecurringMasterId()
	{
		return recurringMasterId;
	}
	
	/**
	 *	Returns the master's change key, or null.
	 */
	public String getChangeKey()
	{
		return changeKey;
	}
	
	/**
	 *	Returns the index of the occurrence in the series, counted from 1.
	 */
	public int getInstanceIndex()
	{
		return instanceIndex;
	}
	
	/**
	 *	Writes the RecurringMasterId, ChangeKey and InstanceIndex attributes; a null id or change
	 *	key leaves its attribute out. 
	 */
	public void wsMake(IXMLElement element)
	{
		element.setAttribute("RecurringMasterId", recurringMasterId);
		element.setAttribute("ChangeKey", changeKey);
		// The index is always written, so an unset index goes out as "0".
		element.setAttribute("InstanceIndex", Integer.toString(instanceIndex));
	}
	
	/**
	 *	Reads the attributes; an absent id or change key gives null, an absent index 0.
	 *
	 *	@throws		ParseException	if the InstanceIndex is not a number.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// A null element leaves every field as it was.
		if(element == null) return;
		
		recurringMasterId = element.getAttribute("RecurringMasterId", null);
		changeKey = element.getAttribute("ChangeKey", null);
		
		String index = element.getAttribute("InstanceIndex", null);
		// Absent or blank gives 0, which lies outside the 1-based range and so marks a missing
		// index.
		if(index == null || index.trim().length() == 0)
		{
			instanceIndex = 0;
		}
		else
		{
			try
			{
				// Trimmed first because parseInt rejects surrounding blanks: " 3 " gives 3.
				instanceIndex = Integer.parseInt(index.trim());
			}
			catch(NumberFormatException e)
			{
				// The offset is 0 because the position of the attribute in the document is not
				// known here.
				throw new ParseException("Invalid InstanceIndex: " + index, 0);
			}
		}
	}

}
