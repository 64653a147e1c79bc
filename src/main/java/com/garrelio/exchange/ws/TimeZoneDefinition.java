package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 *	A time zone definition: the Id and Name attributes, then the Periods (each with Bias, Name
 *	and Id attributes), the TransitionsGroups and the Transitions. A definition that carries only
 *	its Id names a zone that the server knows. The periods and transitions are kept as the text
 *	of their elements, so that what is read is written back the same.
 */
class TimeZoneDefinition implements WsSerializable
{

	private String id;
	private String name;
	private List<Period> periods;
	private List<Transitions> transitionsGroups;
	private Transitions transitions;
	
	TimeZoneDefinition(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Creates a definition that names a zone by its id only.
	 *
	 *	@param		id		The id of the zone, such as "Pacific Standard Time".
	 */
	public TimeZoneDefinition(String id)
	{
		// Periods, groups and transitions stay null, and so does name, so wsMake writes only the
		// Id attribute.
		this.id = id;
	}
	
	/**
	 *	Returns the id of the zone, or null.
	 */
	public String getId()
	{
		return id;
	}
	
	/**
	 *	Returns the display name of the zone, or null.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 *	Writes the attributes, then Periods, TransitionsGroups and Transitions when they are set.
	 */
	public void wsMake(IXMLElement element)
	{
		// setAttribute with null removes the attribute, so a null id or name writes nothing.
		element.setAttribute("Id", id);
		element.setAttribute("Name", name);
		// With writeIfNull false, a null list writes no container, while an empty list that was
		// read writes back an empty container.
		XmlUtil.writeList(element, "Periods", "Period", periods, false);
		XmlUtil.writeList(element, "TransitionsGroups", "TransitionsGroup", transitionsGroups, false);
		XmlUtil.writeObject(element, "Transitions", transitions);
	}
	
	/**
	 *	Reads the attributes, Periods, TransitionsGroups and Transitions; absent ones are null.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		id = element.getAttribute("Id", null);
		name = element.getAttribute("Name", null);
		
		// Reset first, so that reading an element without Periods does not keep the list from an
		// earlier read.
		periods = null;
		IXMLElement container = XmlUtil.findChild(element, "Periods");
		if(container != null)
		{
			periods = new ArrayList<Period>();
			for(IXMLElement child : container.getChildren())
			{
				// Children under any other name are skipped.
				if(child.getName().equals("Period"))
					periods.add(new Period(child));
			}
		}
		
		transitionsGroups = null;
		container = XmlUtil.findChild(element, "TransitionsGroups");
		if(container != null)
		{
			transitionsGroups = new ArrayList<Transitions>();
			for(IXMLElement child : container.getChildren())
			{
				if(child.getName().equals("TransitionsGroup"))
					transitionsGroups.add(new Transitions(child));
			}
		}
		
		container = XmlUtil.findChild(element, "Transitions");
		transitions = container == null ? null : new Transitions(container);
	}
	
	/**
	 *	A period of a zone: its Bias (an xs:duration such as PT8H), Name and Id attributes.
	 */
	static class Period implements WsSerializable
	{
	
		private String bias;
		private String name;
		private String id;
		
		Period(IXMLElement element)
		{
			wsRead(element);
		}
		
		/**
		 *	Writes the Bias, Name and Id attributes.
		 */
		public void wsMake(IXMLElement element)
		{
			element.setAttribute("Bias", bias);
			element.setAttribute("Name", name);
			element.setAttribute("Id", id);
		}
		
		/**
		 *	Reads the Bias, Name and Id attributes.
		 */
		public void wsRead(IXMLElement element)
		{
			bias = element.getAttribute("Bias", null);
			name = element.getAttribute("Name", null);
			id = element.getAttribute("Id", null);
		}
	
	}
	
	/**
	 *	A list of transitions, as in a TransitionsGroup (which has an Id attribute) or in
	 *	Transitions.
	 */
	static class Transitions implements WsSerializable
	{
	
		private String id;
		private List<Transition> transitions;
		
		Transitions(IXMLElement element)
		{
			wsRead(element);
		}
		
		/**
		 *	Writes the Id attribute and each transition under its own element name.
		 */
		public void wsMake(IXMLElement element)
		{
			element.setAttribute("Id", id);
			// Each transition goes back under the element name it was read from, so the absolute
			// and recurring kinds survive the round trip.
			for(Transition transition : transitions)
				transition.wsMake(XmlUtil.addChild(element, transition.elementName));
		}
		
		/**
		 *	Reads the Id attribute and the Transition, AbsoluteDateTransition,
		 *	RecurringDayTransition and RecurringDateTransition children.
		 */
		public void wsRead(IXMLElement element)
		{
			id = element.getAttribute("Id", null);
			// Always a list, possibly empty, so wsMake can iterate over it without a null check.
			transitions = new ArrayList<Transition>();
			for(IXMLElement child : element.getChildren())
			{
				String name = child.getName();
				// Only these four names are kept; any other child is dropped.
				if(name.equals("Transition") || name.equals("AbsoluteDateTransition")
					|| name.equals("RecurringDayTransition") || name.equals("RecurringDateTransition"))
					transitions.add(new Transition(child));
			}
		}
	
	}
	
	/**
	 *	One transition, kept with the name of its element: To (a period or group id, with its
	 *	Kind attribute), then DateTime for an AbsoluteDateTransition, TimeOffset and Month for the
	 *	recurring ones, DayOfWeek and Occurrence for a RecurringDayTransition and Day for a
	 *	RecurringDateTransition. The fields that an element does not carry are null.
	 */
	static class Transition implements WsSerializable
	{
	
		private String elementName;
		private String to;
		private String toKind;
		private String dateTime;
		private String timeOffset;
		private String month;
		private String dayOfWeek;
		private String occurrence;
		private String day;
		
		Transition(IXMLElement element)
		{
			wsRead(element);
		}
		
		/**
		 *	Writes To and the fields that are set, in the order of the schema.
		 */
		public void wsMake(IXMLElement element)
		{
			// To is written when either its text or its Kind is set; a null Kind removes the
			// attribute.
			if(to != null || toKind != null)
			{
				IXMLElement target = XmlUtil.addChild(element, "To");
				target.setAttribute("Kind", toKind);
				if(to != null) target.setContent(to);
			}
			XmlUtil.writeString(element, "DateTime", dateTime);
			XmlUtil.writeString(element, "TimeOffset", timeOffset);
			XmlUtil.writeString(element, "Month", month);
			XmlUtil.writeString(element, "DayOfWeek", dayOfWeek);
			XmlUtil.writeString(element, "Occurrence", occurrence);
			XmlUtil.writeString(element, "Day", day);
		}
		
		/**
		 *	Reads the element name, To with its Kind, and the other fields.
		 */
		public void wsRead(IXMLElement element)
		{
			elementName = element.getName();
			IXMLElement target = XmlUtil.findChild(element, "To");
			// Kind is read from the To element itself. The to field is its text: empty when To has
			// no text, null when To is absent.
			toKind = target == null ? null : target.getAttribute("Kind", null);
			to = XmlUtil.readString(element, "To");
			dateTime = XmlUtil.readString(element, "DateTime");
			timeOffset = XmlUtil.readString(element, "TimeOffset");
			month = XmlUtil.readString(element, "Month");
			dayOfWeek = XmlUtil.readString(element, "DayOfWeek");
			occurrence = XmlUtil.readString(element, "Occurrence");
			day = XmlUtil.readString(element, "Day");
		}
	
	}

}
