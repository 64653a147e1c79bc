package com.garrelio.exchange.ws;

import com.garrelio.exchange.calendar.FreeBusyViewType;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 *	The free/busy answer for one mailbox of a GetUserAvailability request (FreeBusyResponse): a
 *	ResponseMessage, then the FreeBusyView.
 */
class FreeBusyResponse implements WsSerializable
{

	private ResponseMessage responseMessage;
	private View freeBusyView;
	
	/**
	 * Reads both children at once; a malformed child fails the whole response with the
	 * ParseException.
	 */
	FreeBusyResponse(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the response message, or null when it is absent.
	 */
	public ResponseMessage getResponseMessage()
	{
		return responseMessage;
	}
	
	/**
	 *	Returns the free/busy view; when the element is absent, an empty view (no type, no merged
	 *	free/busy, no events).
	 */
	public View getFreeBusyView()
	{
		// Callers need no null check, but an absent view gives a fresh empty View on each call, so
		// changes to it are not kept.
		return freeBusyView != null ? freeBusyView : new View();
	}
	
	/**
	 *	Writes the ResponseMessage and the FreeBusyView (messages namespace) when they are set.
	 */
	public void wsMake(IXMLElement element)
	{
		XmlUtil.writeObject(element, "m:ResponseMessage", responseMessage);
		XmlUtil.writeObject(element, "m:FreeBusyView", freeBusyView);
	}
	
	/**
	 *	Reads the ResponseMessage and the FreeBusyView.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		IXMLElement child = XmlUtil.findChild(element, "ResponseMessage");
		// An absent ResponseMessage leaves the field null, and the getter then returns null, not
		// an empty message.
		responseMessage = child == null ? null : new ResponseMessage(child);
		child = XmlUtil.findChild(element, "FreeBusyView");
		freeBusyView = child == null ? null : new View(child);
	}
	
	/**
	 *	The free/busy view of a mailbox (FreeBusyView): the FreeBusyViewType, the MergedFreeBusy
	 *	string (one digit per interval) and the CalendarEventArray.
	 */
	static class View implements WsSerializable
	{
	
		private FreeBusyViewType freeBusyViewType;
		private String mergedFreeBusy;
		private List<CalendarEventEntry> calendarEvents;
		
		/**
		 *	Creates an empty view.
		 */
		View()
		{
		}
		
		View(IXMLElement element) throws ParseException
		{
			wsRead(element);
		}
		
		/**
		 *	Returns the kind of view, or null when it is absent or unknown text.
		 */
		public FreeBusyViewType getFreeBusyViewType()
		{
			return freeBusyViewType;
		}
		
		/**
		 *	Returns the merged free/busy string, or null when the view carries none.
		 */
		public String getMergedFreeBusy()
		{
			return mergedFreeBusy;
		}
		
		/**
		 *	Returns the calendar events, or null when the view carries no CalendarEventArray.
		 */
		public List<CalendarEventEntry> getCalendarEvents()
		{
			return calendarEvents;
		}
		
		/**
		 *	Writes FreeBusyViewType, MergedFreeBusy and CalendarEventArray when they are set.
		 */
		public void wsMake(IXMLElement element)
		{
			XmlUtil.writeEnum(element, "FreeBusyViewType", freeBusyViewType);
			XmlUtil.writeString(element, "MergedFreeBusy", mergedFreeBusy);
			XmlUtil.writeList(element, "CalendarEventArray", "CalendarEvent", calendarEvents, false);
		}
		
		/**
		 *	Reads FreeBusyViewType, MergedFreeBusy and the CalendarEvent children of
		 *	CalendarEventArray. The view type is a list of words in the schema; "FreeBusy Merged"
		 *	reads as FreeBusyMerged.
		 */
		public void wsRead(IXMLElement element) throws ParseException
		{
			String type = XmlUtil.readString(element, "FreeBusyViewType");
			freeBusyViewType = XmlUtil.parseEnum(FreeBusyViewType.class, type);
			// The text is first tried as given, then only once more with whitespace removed; text
			// that still matches no constant leaves the type null instead of failing the read.
			if(freeBusyViewType == null && type != null)
				freeBusyViewType = XmlUtil.parseEnum(FreeBusyViewType.class, type.replaceAll("\\s+", ""));
			
			mergedFreeBusy = XmlUtil.readString(element, "MergedFreeBusy");
			
			// Reset first, so reading again into a view whose new element has no array drops the
			// earlier events.
			calendarEvents = null;
			IXMLElement array = XmlUtil.findChild(element, "CalendarEventArray");
			if(array != null)
			{
				// An array with no CalendarEvent children gives an empty list, so an empty array
				// can be told apart from an absent one (null).
				calendarEvents = new ArrayList<CalendarEventEntry>();
				for(IXMLElement child : array.getChildren())
				{
					// Children with other names are skipped.
					if(child.getName().equals("CalendarEvent"))
						calendarEvents.add(new CalendarEventEntry(child));
				}
			}
		}
	
	}

}
