package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	The table from the numeric type codes that the readers take to the classes they build. 
 */
final class WsTypeRegistry
{

	private WsTypeRegistry()
	{
	}
	
	/**
	 *	Builds the object of the type code from the element. 
	 *
	 *	@throws		IllegalArgumentException	if the code is not registered.
	 */
	static Object create(int typeCode, IXMLElement element) throws ParseException
	{
		// Callers pass these codes directly, as Task passes 67 for Recurrence, so a renumbered
		// case must change together with its callers. Callers cast the result, so a code that
		// builds the wrong class fails there with a ClassCastException.
		switch(typeCode)
		{
			case 2: return new ItemIdEntry(element);
			case 5: return new ResponseMessageList(element);
			case 7: return new FolderIdList(element);
			case 15: return new AttachmentList(element);
			case 16: return new EwsMailbox(element);
			case 17: return new SingleRecipient(element);
			case 18: return new EwsCompleteName(element);
			case 19: return new EmailAddressEntry(element);
			case 20: return new PhysicalAddress(element);
			case 21: return new PhoneNumberEntry(element);
			case 22: return new ImAddressEntry(element);
			case 38: return new OccurrenceItemIdEntry(element);
			case 39: return new RecurringMasterItemIdEntry(element);
			case 65: return new EwsAttendee(element);
			case 66: return new CalendarItemList(element);
			case 67: return new Recurrence(element);
			case 68: return new Occurrence(element);
			case 70: return new EwsConnectingSID(element);
			case 91: return new MeetingTimeZone(element);
			case 99: return new TimeZoneDefinition(element);
			// An unknown code throws an unchecked IllegalArgumentException, not a ParseException.
			default: throw new IllegalArgumentException("Unknown type code " + typeCode);
		}
	}

}
