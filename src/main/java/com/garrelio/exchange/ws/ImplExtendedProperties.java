package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExtendedProperties;
import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.item.ExtendedPropertyType;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *	The extended properties of an item. The ones set are kept as t:ExtendedProperty elements and
 *	sent with the item's next save: inside the item element of CreateItem, or as a t:SetItemField
 *	on their t:ExtendedFieldURI in UpdateItem. Loading asks GetItem for the properties as
 *	additional properties.
 */
class ImplExtendedProperties implements ExtendedProperties
{

	/**
	 *	The item fields that come before t:ExtendedProperty in an item element. 
	 */
	private static final List<String> BEFORE = Arrays.asList("MimeContent", "ItemId", "ParentFolderId", "ItemClass",
			"Subject", "Sensitivity", "Body", "Attachments", "DateTimeReceived", "Size", "Categories", "Importance",
			"InReplyTo", "IsSubmitted", "IsDraft", "IsFromMe", "IsResend", "IsUnmodified", "InternetMessageHeaders",
			"DateTimeSent", "DateTimeCreated", "ResponseObjects", "ReminderDueBy", "ReminderIsSet",
			"ReminderMinutesBeforeStart", "DisplayCc", "DisplayTo", "HasAttachments");
	
	/**
	 * The attributes writeUpdates copies from a kept URI into a fresh one.
	 */
	private static final String[] URI_ATTRIBUTES = { "DistinguishedPropertySetId", "PropertySetId", "PropertyTag", "PropertyName", "PropertyId", "PropertyType" };
	
	/**
	 * Matches a GUID such as 12345678-9abc-def0-1234-56789abcdef0; a set that matches is a
	 * PropertySetId, any other a distinguished set name.
	 */
	private static final Pattern GUID = Pattern.compile("[0-9A-Fa-f]{8}(-[0-9A-Fa-f]{4}){3}-[0-9A-Fa-f]{12}");
	
	private ImplItem item;
	
	/**
	 *	The t:ExtendedProperty elements set since the last save, by property. 
	 */
	private Map<String, IXMLElement> changes = new LinkedHashMap<String, IXMLElement>();
	
	ImplExtendedProperties(ImplItem item)
	{
		this.item = item;
	}
	
	/**
	 *	Writes the t:ExtendedFieldURI of the property: its tag, or its property set (a GUID, or a
	 *	distinguished set such as PublicStrings) with its name or id; and the type. 
	 */
	static void writeUri(IXMLElement parent, ExtendedPropertyInfo info, ExtendedPropertyType type)
	{
		if(type == null)
			throw new IllegalArgumentException("The extended property has no type");
		IXMLElement uri = XmlUtil.addChild(parent, "ExtendedFieldURI");
		// A tag wins: the set, name and id are then not written.
		if(info.getPropertyTag() != null)
			uri.setAttribute("PropertyTag", info.getPropertyTag());
		else if(info.getPropertySet() != null)
		{
			String set = info.getPropertySet();
			uri.setAttribute(GUID.matcher(set).matches() ? "PropertySetId" : "DistinguishedPropertySetId", set);
			// A name wins over the id; without a name the int id is always written.
			if(info.getPropertyName() != null)
				uri.setAttribute("PropertyName", info.getPropertyName());
			else
				uri.setAttribute("PropertyId", Integer.toString(info.getPropertyId()));
		}
		else
			throw new IllegalArgumentException("The extended property has neither a tag nor a property set");
		uri.setAttribute("PropertyType", type.toString());
	}
	
	/**
	 *	Loads the properties from the server, or takes them from the ones set when the item is new.
	 *
	 *	@return		the values in the order asked, null for a property the item does not have: Boolean,
	 *				Integer, Float, Double, Date, String, String[], and the base64 text of a binary one.
	 */
	public List<Object> loadProperties(ExtendedPropertyInfo... properties) throws ExchangeServiceException
	{
		return loadProperties(Arrays.asList(properties));
	}
	
	/**
	 *	Loads the properties; see {@link #loadProperties(ExtendedPropertyInfo...)}. 
	 */
	public List<Object> loadProperties(List<ExtendedPropertyInfo> properties) throws ExchangeServiceException
	{
		List<IXMLElement> found = new ArrayList<IXMLElement>();
		// A new item has nothing on the server, so only the unsaved changes answer; a property
		// deleted before the save reads as null.
		if(item.isStored())
		{
			IXMLElement request = ImplItem.createGetItem("IdOnly");
			IXMLElement additional = XmlUtil.addChild(XmlUtil.findChild(request, "ItemShape"), "AdditionalProperties");
			for(ExtendedPropertyInfo info : properties)
				writeUri(additional, info, info.getPropertyType());
			ImplItem.writeItemIds(request, Collections.singletonList(item.item.getItemId()));
			// call() throws on an error message, so get(0) only runs on a successful answer for
			// the one id sent.
			IXMLElement element = ImplItem.firstItem(item.exchange.call(request).get(0));
			if(element != null)
			{
				for(IXMLElement child : element.getChildren())
				{
					if(child.getName().equals("ExtendedProperty"))
						found.add(child);
				}
			}
		}
		else
			found.addAll(changes.values());
		List<Object> values = new ArrayList<Object>();
		for(ExtendedPropertyInfo info : properties)
			values.add(value(find(found, info)));
		return values;
	}
	
	private static IXMLElement find(List<IXMLElement> properties, ExtendedPropertyInfo info)
	{
		for(IXMLElement property : properties)
		{
			IXMLElement uri = XmlUtil.findChild(property, "ExtendedFieldURI");
			if(uri != null && matches(uri, info))
				return property;
		}
		return null;
	}
	
	/**
	 *	True when the t:ExtendedFieldURI names the property; tags and ids match by number, whether
	 *	written in hex or decimal. 
	 */
	private static boolean matches(IXMLElement uri, ExtendedPropertyInfo info)
	{
		if(info.getPropertyTag() != null)
			return sameNumber(uri.getAttribute("PropertyTag", null), info.getPropertyTag());
		// PropertySetId is preferred; sets compare ignoring case, so GUIDs in either case match.
		String set = uri.getAttribute("PropertySetId", uri.getAttribute("DistinguishedPropertySetId", null));
		if(set == null || !set.equalsIgnoreCase(info.getPropertySet()))
			return false;
		if(info.getPropertyName() != null)
			return info.getPropertyName().equals(uri.getAttribute("PropertyName", null));
		// Ids compare as numbers: "0x8005" and "32773" match.
		return sameNumber(uri.getAttribute("PropertyId", null), Integer.toString(info.getPropertyId()));
	}
	
	private static boolean sameNumber(String a, String b)
	{
		Long x = number(a);
		// When a is not a number, the two texts compare ignoring case; a null a never matches.
		return x != null ? x.equals(number(b)) : a != null && a.equalsIgnoreCase(b);
	}
	
	private static Long number(String text)
	{
		if(text == null) return null;
		text = text.trim();
		try
		{
			// "0x1F" gives 31, other text is read as decimal; "0x" alone or any other unparseable
			// text gives null.
			return text.toLowerCase().startsWith("0x") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}
	
	/**
	 *	Reads the value of a t:ExtendedProperty by its type. 
	 */
	private static Object value(IXMLElement property) throws ExchangeServiceException
	{
		if(property == null) return null;
		// A Values list wins, returned as String[] whatever the type says.
		List<String> list = XmlUtil.readStringList(property, "Values", "Value");
		if(list != null)
			return list.toArray(new String[list.size()]);
		String text = XmlUtil.readString(property, "Value");
		// find() only returns properties that have an ExtendedFieldURI, and set() always writes
		// one.
		String typeName = XmlUtil.findChild(property, "ExtendedFieldURI").getAttribute("PropertyType", null);
		ExtendedPropertyType type = XmlUtil.parseEnum(ExtendedPropertyType.class, typeName);
		// With no Value or an unknown type, the raw text (possibly null) comes back.
		if(text == null || type == null) return text;
		try
		{
			switch(type)
			{
				// Only "1" or "true" in any case is true; any other text is false.
				case Boolean: return Boolean.valueOf(text.trim().equals("1") || text.trim().equalsIgnoreCase("true"));
				case Integer: return Integer.valueOf(text.trim());
				case Float: return Float.valueOf(text.trim());
				case Double: return Double.valueOf(text.trim());
				case DateTime: return XmlUtil.parseDate(text.trim());
				// String, Binary and other types come back as text; Binary as its base64.
				default: return text;
			}
		}
		catch(NumberFormatException | ParseException e)
		{
			throw new ExchangeServiceException("Invalid " + typeName + " property value: " + text, e);
		}
	}
	
	/**
	 *	Keeps a t:ExtendedProperty element with the value (or the values of a string array) to send;
	 *	without a value, the property is deleted, named with the info's own type when it has one. 
	 */
	private void set(ExtendedPropertyInfo info, ExtendedPropertyType type, String... values)
	{
		IXMLElement property = new XMLElement("t:ExtendedProperty", XmlUtil.TYPES_NAMESPACE);
		// A null first value marks a deletion. The info's own type names it so the URI matches the
		// stored property.
		writeUri(property, info, values[0] == null && info.getPropertyType() != null ? info.getPropertyType() : type);
		// Null entries of a string array become empty strings.
		if(type == ExtendedPropertyType.StringArray)
		{
			IXMLElement list = XmlUtil.addChild(property, "Values");
			for(String value : values)
				XmlUtil.addChild(list, "Value").setContent(value == null ? "" : value);
		}
		else if(values[0] != null)
			XmlUtil.addChild(property, "Value").setContent(values[0]);
		// Setting the same property again replaces the earlier change and keeps its first position
		// in the order. Example key: "null|PublicStrings|Color|0".
		changes.put(info.getPropertyTag() + "|" + info.getPropertySet() + "|" + info.getPropertyName() + "|" + info.getPropertyId(), property);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, boolean booleanValue)
	{
		set(propertyInfo, ExtendedPropertyType.Boolean, Boolean.toString(booleanValue));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, int intValue)
	{
		set(propertyInfo, ExtendedPropertyType.Integer, Integer.toString(intValue));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, float floatValue)
	{
		set(propertyInfo, ExtendedPropertyType.Float, Float.toString(floatValue));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, double doubleValue)
	{
		set(propertyInfo, ExtendedPropertyType.Double, Double.toString(doubleValue));
	}
	
	/**
	 *	Sets a SystemTime property, sent in UTC. 
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, Date dateTimeValue)
	{
		if(dateTimeValue == null)
			throw new IllegalArgumentException("The date is null");
		set(propertyInfo, ExtendedPropertyType.DateTime, XmlUtil.formatDate(dateTimeValue, null));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, String stringValue)
	{
		set(propertyInfo, ExtendedPropertyType.String, stringValue);
	}
	
	/**
	 *	Sets a StringArray property; it needs at least one string. 
	 */
	public void setProperty(ExtendedPropertyInfo propertyInfo, String[] stringArrayValue)
	{
		if(stringArrayValue == null || stringArrayValue.length == 0)
			throw new IllegalArgumentException("A string array property needs at least one string");
		set(propertyInfo, ExtendedPropertyType.StringArray, stringArrayValue);
	}
	
	/**
	 *	Sets a Binary property from its base64 text. 
	 */
	public void setBinaryProperty(ExtendedPropertyInfo propertyInfo, String binaryValue)
	{
		set(propertyInfo, ExtendedPropertyType.Binary, binaryValue);
	}
	
	/**
	 *	Adds the properties set to a CreateItem item element, at their place in the schema order. 
	 */
	void writeInto(IXMLElement element)
	{
		if(changes.isEmpty()) return;
		List<IXMLElement> after = new ArrayList<IXMLElement>();
		for(IXMLElement child : new ArrayList<IXMLElement>(element.getChildren()))
		{
			// Children are moved from the first one not in BEFORE onward, later BEFORE names
			// included; the properties land just before it.
			if(after.isEmpty() && BEFORE.contains(child.getName())) continue;
			after.add(child);
			element.removeChild(child);
		}
		// Deletions hold only their URI child and are left out of CreateItem.
		for(IXMLElement property : changes.values())
			if(property.getChildren().size() > 1)
				element.addChild(property);
		for(IXMLElement child : after)
			element.addChild(child);
	}
	
	/**
	 *	Adds a t:SetItemField (t:DeleteItemField for one without a value) for each property set to
	 *	the t:Updates of UpdateItem. 
	 */
	void writeUpdates(IXMLElement updates, String elementName)
	{
		for(IXMLElement property : changes.values())
		{
			// A property with only its URI child is a deletion.
			boolean delete = property.getChildren().size() == 1;
			IXMLElement set = XmlUtil.addChild(updates, delete ? "DeleteItemField" : "SetItemField");
			IXMLElement uri = XmlUtil.addChild(set, "ExtendedFieldURI");
			IXMLElement source = XmlUtil.findChild(property, "ExtendedFieldURI");
			// A fresh URI is needed because the kept property itself goes under the item element
			// below; attributes it lacks come back as null.
			for(String name : URI_ATTRIBUTES)
				uri.setAttribute(name, source.getAttribute(name, null));
			// The whole t:ExtendedProperty goes under a new elementName element, the item element
			// of the update.
			if(!delete)
				XmlUtil.addChild(set, elementName).addChild(property);
		}
	}
	
	/**
	 *	Forgets the properties set, once they are saved. 
	 */
	void clear()
	{
		// Without this, the next save would send the same properties again.
		changes.clear();
	}

}
