/*
 * Gathers static pass-throughs that give the data classes their field readers and writers, and
 * almost every one calls the matching XmlUtil method unchanged. Several are the same call under
 * different names: readText and readString both call XmlUtil.readString, and readObject, readChild
 * and readOptionalChild all call XmlUtil.readObject, so an absent child is handled the same way by
 * all three. readElement differs because it builds the object from the given element itself
 * through WsTypeRegistry instead of looking up a named child. On the writing side, writeChild
 * always adds the child, while writeOptionalChild hands on to XmlUtil.writeObject.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *	The field readers and writers under the names the data classes use; each hands on to {@link XmlUtil}.
 */
final class EwsXmlFields
{

	/**
	 * The private constructor means no instance can be made; every member is static.
	 */
	private EwsXmlFields()
	{
	}
	
	static String readText(IXMLElement element, String name)
	{
		return XmlUtil.readString(element, name);
	}
	
	/**
	 *	Writes a text child; a null value writes nothing. 
	 */
	static void writeText(IXMLElement element, String name, String value)
	{
		XmlUtil.writeString(element, name, value);
	}
	
	/**
	 * Makes the same call as readText.
	 */
	static String readString(IXMLElement element, String name)
	{
		return XmlUtil.readString(element, name);
	}
	
	static void writeString(IXMLElement element, String name, String value)
	{
		XmlUtil.writeString(element, name, value);
	}
	
	static int readInt(IXMLElement element, String name, int defaultValue)
	{
		return XmlUtil.readInt(element, name, defaultValue);
	}
	
	static void writeInt(IXMLElement element, String name, int value)
	{
		XmlUtil.writeInt(element, name, value);
	}
	
	static Date readDate(IXMLElement element, String name) throws ParseException
	{
		return XmlUtil.readDate(element, name);
	}
	
	static void writeDate(IXMLElement element, String name, Date date, TimeZone zone)
	{
		XmlUtil.writeDate(element, name, date, zone);
	}
	
	static <T extends Enum<T>> T parseEnum(Class<T> type, String str)
	{
		return XmlUtil.parseEnum(type, str);
	}
	
	static void writeEnum(IXMLElement element, String name, Enum<?> value)
	{
		XmlUtil.writeEnum(element, name, value);
	}
	
	/**
	 *	Builds the object of the type code from the element itself. 
	 */
	static Object readElement(IXMLElement element, int typeCode) throws ParseException
	{
		// No child is looked up; the given element is itself handed to WsTypeRegistry.create with
		// the type code.
		return WsTypeRegistry.create(typeCode, element);
	}
	
	static Object readObject(IXMLElement element, String name, int typeCode) throws ParseException
	{
		return XmlUtil.readObject(element, name, typeCode);
	}
	
	static Object readChild(IXMLElement element, String name, int typeCode) throws ParseException
	{
		// Same call as readObject; the name does not change the behaviour.
		return XmlUtil.readObject(element, name, typeCode);
	}
	
	static Object readOptionalChild(IXMLElement element, String name, int typeCode) throws ParseException
	{
		// Same call as readObject and readChild.
		return XmlUtil.readObject(element, name, typeCode);
	}
	
	/**
	 *	Writes the child even when the value is null, as an empty element. 
	 */
	static void writeChild(IXMLElement element, String name, WsSerializable value)
	{
		// The child is added before the null check, so a null value still leaves an empty element.
		IXMLElement child = XmlUtil.addChild(element, name);
		if(value != null) value.wsMake(child);
	}
	
	/**
	 *	Writes the child only when the value is not null. 
	 */
	static void writeOptionalChild(IXMLElement element, String name, WsSerializable value)
	{
		XmlUtil.writeObject(element, name, value);
	}
	
	static <T> List<T> readObjectList(IXMLElement element, String containerName, String itemName, int typeCode) throws ParseException
	{
		return XmlUtil.readList(element, containerName, itemName, typeCode);
	}
	
	/**
	 * writeIfNull is handed on unchanged to XmlUtil.writeList and decides what happens to a null
	 * list there.
	 */
	static void writeEntries(IXMLElement element, String containerName, String itemName, List<? extends WsSerializable> list, boolean writeIfNull)
	{
		XmlUtil.writeList(element, containerName, itemName, list, writeIfNull);
	}
	
	static List<String> readStringList(IXMLElement element, String containerName, String itemName)
	{
		return XmlUtil.readStringList(element, containerName, itemName);
	}
	
	static void writeStringList(IXMLElement element, String containerName, String itemName, List<String> list, boolean writeIfNull)
	{
		XmlUtil.writeStringList(element, containerName, itemName, list, writeIfNull);
	}

}
