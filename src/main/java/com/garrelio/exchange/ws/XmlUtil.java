package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 *	Reads and writes the fields of EWS elements. Children are written in the types namespace
 *	("t:") unless the name carries the messages prefix ("m:").
 */
final class XmlUtil
{

	static final String TYPES_NAMESPACE = "http://schemas.microsoft.com/exchange/services/2006/types";
	static final String MESSAGES_NAMESPACE = "http://schemas.microsoft.com/exchange/services/2006/messages";
	
	private static DatatypeFactory datatypeFactory;
	
	private XmlUtil()
	{
	}
	
	/**
	 *	Creates a child element and appends it; a name without a prefix goes into the types namespace. 
	 */
	static IXMLElement addChild(IXMLElement parent, String name)
	{
		IXMLElement child;
		// "m:Items" goes into the messages namespace as written, and "Items" becomes "t:Items" in
		// the types namespace. Any other prefix is kept but still gets the types namespace.
		if(name.startsWith("m:"))
			child = parent.createElement(name, MESSAGES_NAMESPACE);
		else
			child = parent.createElement(name.indexOf(':') < 0 ? "t:" + name : name, TYPES_NAMESPACE);
		parent.addChild(child);
		return child;
	}
	
	/**
	 *	Returns the first child with the name, whatever its namespace, or null. 
	 */
	static IXMLElement findChild(IXMLElement element, String name)
	{
		// A null parent gives null, so reads chained on an absent child return null instead of
		// failing.
		if(element == null) return null;
		int colon = name.indexOf(':');
		// "t:Mailbox" and "Mailbox" both find the first child whose local name is Mailbox.
		return element.getFirstChildNamedWithoutNamespace(colon < 0 ? name : name.substring(colon + 1));
	}
	
	/**
	 *	Returns the text of the named child: null when it is absent, empty when it has no text. 
	 */
	static String readString(IXMLElement element, String name)
	{
		IXMLElement child = findChild(element, name);
		if(child == null) return null;
		String content = child.getContent();
		// An element with no text reads as "", so a present but empty child stays distinct from an
		// absent one, which reads as null.
		return content == null ? "" : content;
	}
	
	/**
	 *	Writes a text child; a null value writes nothing. 
	 */
	static void writeString(IXMLElement element, String name, String value)
	{
		if(value != null)
			addChild(element, name).setContent(value);
	}
	
	static int readInt(IXMLElement element, String name, int defaultValue)
	{
		String str = readString(element, name);
		// Absent, blank or unparsable text all give the default. Surrounding spaces are trimmed,
		// so " 5 " reads as 5.
		if(str == null || str.trim().length() == 0) return defaultValue;
		try
		{
			return Integer.parseInt(str.trim());
		}
		catch(NumberFormatException e)
		{
			return defaultValue;
		}
	}
	
	static void writeInt(IXMLElement element, String name, int value)
	{
		writeString(element, name, Integer.toString(value));
	}
	
	/**
	 *	Returns the boolean value of the named child, or null when it is absent. 
	 */
	static Boolean readBoolean(IXMLElement element, String name)
	{
		String str = readString(element, name);
		if(str == null) return null;
		str = str.trim();
		// Only "true" in any case, or "1", reads as true; any other text, including "", reads as
		// false. Only an absent child gives null.
		return Boolean.valueOf("true".equalsIgnoreCase(str) || "1".equals(str));
	}
	
	static void writeBoolean(IXMLElement element, String name, Boolean value)
	{
		if(value != null)
			writeString(element, name, value.booleanValue() ? "true" : "false");
	}
	
	/**
	 *	Parses an xs:dateTime or xs:date value; null or empty text gives null. 
	 */
	static Date parseDate(String str) throws ParseException
	{
		if(str == null || str.trim().length() == 0) return null;
		try
		{
			// The factory is created once, on first use, under the class lock.
			synchronized(XmlUtil.class)
			{
				if(datatypeFactory == null)
					datatypeFactory = DatatypeFactory.newInstance();
			}
			// Text without an offset is taken in the default zone of the JVM.
			return datatypeFactory.newXMLGregorianCalendar(str.trim()).toGregorianCalendar().getTime();
		}
		catch(IllegalArgumentException e)
		{
			// Malformed text becomes a ParseException at offset 0.
			throw new ParseException("Invalid date: " + str, 0);
		}
		catch(DatatypeConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 *	Formats a date as xs:dateTime in the zone, with its offset; a null zone gives UTC. 
	 */
	static String formatDate(Date date, TimeZone zone)
	{
		if(zone == null) zone = TimeZone.getTimeZone("UTC");
		// A new format is built on each call, as SimpleDateFormat is not thread-safe. The same
		// instant is written as 14:00:00+02:00 in a zone two hours ahead of UTC, and as 12:00:00Z
		// in UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		format.setTimeZone(zone);
		return format.format(date);
	}
	
	static Date readDate(IXMLElement element, String name) throws ParseException
	{
		return parseDate(readString(element, name));
	}
	
	static void writeDate(IXMLElement element, String name, Date date, TimeZone zone)
	{
		if(date != null)
			writeString(element, name, formatDate(date, zone));
	}
	
	/**
	 *	Returns the constant whose text (toString) or name is the string; null or unknown text gives null. 
	 */
	static <T extends Enum<T>> T parseEnum(Class<T> type, String str)
	{
		if(str == null) return null;
		str = str.trim();
		for(T constant : type.getEnumConstants())
		{
			// Both toString and name are tried on each constant, so either spelling matches; the
			// text is trimmed and the match is case-sensitive.
			if(constant.toString().equals(str) || constant.name().equals(str))
				return constant;
		}
		return null;
	}
	
	static void writeEnum(IXMLElement element, String name, Enum<?> value)
	{
		if(value != null)
			writeString(element, name, value.toString());
	}
	
	/**
	 *	Builds the object of the type code from the named child, or returns null when it is absent. 
	 */
	static Object readObject(IXMLElement element, String name, int typeCode) throws ParseException
	{
		IXMLElement child = findChild(element, name);
		// The type code selects the class in WsTypeRegistry; an absent child never reaches it.
		return child == null ? null : WsTypeRegistry.create(typeCode, child);
	}
	
	/**
	 *	Writes the object into a new child; a null object writes nothing. 
	 */
	static void writeObject(IXMLElement element, String name, WsSerializable value)
	{
		if(value != null)
			value.wsMake(addChild(element, name));
	}
	
	static Object readContainer(IXMLElement element, String name, int typeCode) throws ParseException
	{
		return readObject(element, name, typeCode);
	}
	
	static void writeContainer(IXMLElement element, String name, WsSerializable value)
	{
		writeObject(element, name, value);
	}
	
	/**
	 *	Reads the children named itemName of the container as objects of the type code; an absent
	 *	container gives null. 
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> readList(IXMLElement element, String containerName, String itemName, int typeCode) throws ParseException
	{
		IXMLElement container = findChild(element, containerName);
		if(container == null) return null;
		List<T> list = new ArrayList<T>();
		for(IXMLElement child : container.getChildren())
		{
			// Only children named itemName are read; the local name is compared, so the prefix
			// does not matter.
			if(child.getName().equals(itemName))
				list.add((T) WsTypeRegistry.create(typeCode, child));
		}
		return list;
	}
	
	/**
	 *	Writes the list as a container of items; a null list writes an empty container only when
	 *	writeIfNull is set. 
	 */
	static void writeList(IXMLElement element, String containerName, String itemName, List<? extends WsSerializable> list, boolean writeIfNull)
	{
		// A null list writes nothing when writeIfNull is false and an empty container when it is
		// true. Null entries are skipped.
		if(list == null && !writeIfNull) return;
		IXMLElement container = addChild(element, containerName);
		if(list == null) return;
		for(WsSerializable value : list)
		{
			if(value != null)
				value.wsMake(addChild(container, itemName));
		}
	}
	
	static List<String> readStringList(IXMLElement element, String containerName, String itemName)
	{
		IXMLElement container = findChild(element, containerName);
		if(container == null) return null;
		List<String> list = new ArrayList<String>();
		for(IXMLElement child : container.getChildren())
		{
			if(child.getName().equals(itemName))
				list.add(child.getContent() == null ? "" : child.getContent());
		}
		return list;
	}
	
	static void writeStringList(IXMLElement element, String containerName, String itemName, List<String> list, boolean writeIfNull)
	{
		if(list == null && !writeIfNull) return;
		IXMLElement container = addChild(element, containerName);
		if(list == null) return;
		for(String value : list)
		{
			if(value != null)
				addChild(container, itemName).setContent(value);
		}
	}

}
