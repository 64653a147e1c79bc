/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: schema order of item and folder children, field paths (FieldURI, IndexedFieldURI,
 * ExtendedFieldURI), reading values, applying Set/Append/Delete updates, and response shapes.
 */
package com.garrelio.exchange.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	Field paths and element shapes. A FieldURI "prefix:Name" names the child element Name; an
 *	IndexedFieldURI names one entry of a dictionary (t:PhoneNumbers/t:Entry Key="BusinessPhone",
 *	for physical addresses one part of the entry); an ExtendedFieldURI names the t:ExtendedProperty
 *	with the same t:ExtendedFieldURI attributes (tags and ids compared as numbers).
 */
final class Fields
{

	private static final List<String> ITEM = Arrays.asList("MimeContent", "ItemId", "ParentFolderId", "ItemClass",
		"Subject", "Sensitivity", "Body", "Attachments", "DateTimeReceived", "Size", "Categories", "Importance",
		"InReplyTo", "IsSubmitted", "IsDraft", "IsFromMe", "IsResend", "IsUnmodified", "InternetMessageHeaders",
		"DateTimeSent", "DateTimeCreated", "ResponseObjects", "ReminderDueBy", "ReminderIsSet",
		"ReminderMinutesBeforeStart", "DisplayCc", "DisplayTo", "HasAttachments", "ExtendedProperty", "Culture",
		"EffectiveRights", "LastModifiedName", "LastModifiedTime", "IsAssociated", "WebClientReadFormQueryString",
		"WebClientEditFormQueryString", "ConversationId", "UniqueBody");

	private static final List<String> MESSAGE = Arrays.asList("Sender", "ToRecipients", "CcRecipients",
		"BccRecipients", "IsReadReceiptRequested", "IsDeliveryReceiptRequested", "ConversationIndex",
		"ConversationTopic", "From", "InternetMessageId", "IsRead", "IsResponseRequested", "References", "ReplyTo",
		"ReceivedBy", "ReceivedRepresenting");

	private static final List<String> MEETING_MESSAGE = Arrays.asList("AssociatedCalendarItemId", "IsDelegated",
		"IsOutOfDate", "HasBeenProcessed", "ResponseType", "UID", "RecurrenceId", "DateTimeStamp");

	private static final List<String> CALENDAR = Arrays.asList("Start", "End", "OriginalStart", "IsAllDayEvent",
		"LegacyFreeBusyStatus", "Location", "When", "IsMeeting", "IsCancelled", "IsRecurring",
		"MeetingRequestWasSent", "IsResponseRequested", "CalendarItemType", "MyResponseType", "Organizer",
		"RequiredAttendees", "OptionalAttendees", "Resources", "ConflictingMeetingCount", "AdjacentMeetingCount",
		"ConflictingMeetings", "AdjacentMeetings", "Duration", "TimeZone", "AppointmentReplyTime",
		"AppointmentSequenceNumber", "AppointmentState", "Recurrence", "FirstOccurrence", "LastOccurrence",
		"ModifiedOccurrences", "DeletedOccurrences", "MeetingTimeZone", "StartTimeZone", "EndTimeZone",
		"ConferenceType", "AllowNewTimeProposal", "IsOnlineMeeting", "MeetingWorkspaceUrl", "NetShowUrl");

	private static final List<String> CONTACT = Arrays.asList("FileAs", "FileAsMapping", "DisplayName", "GivenName",
		"Initials", "MiddleName", "Nickname", "CompleteName", "CompanyName", "EmailAddresses", "PhysicalAddresses",
		"PhoneNumbers", "AssistantName", "Birthday", "BusinessHomePage", "Children", "Companies", "ContactSource",
		"Department", "Generation", "ImAddresses", "JobTitle", "Manager", "Mileage", "OfficeLocation",
		"PostalAddressIndex", "Profession", "SpouseName", "Surname", "WeddingAnniversary");

	private static final List<String> TASK = Arrays.asList("ActualWork", "AssignedTime", "BillingInformation",
		"ChangeCount", "Companies", "CompleteDate", "Contacts", "DelegationState", "Delegator", "DueDate",
		"IsAssignmentEditable", "IsComplete", "IsRecurring", "IsTeamTask", "Mileage", "Owner", "PercentComplete",
		"Recurrence", "StartDate", "Status", "StatusDescription", "TotalWork");

	private static final List<String> POST = Arrays.asList("ConversationIndex", "ConversationTopic", "From",
		"InternetMessageId", "IsRead", "PostedTime", "References", "Sender");

	private static final List<String> DISTRIBUTION_LIST = Arrays.asList("DisplayName", "FileAs", "ContactSource",
		"Members");

	static final List<String> FOLDER = Arrays.asList("FolderId", "ParentFolderId", "FolderClass", "DisplayName",
		"TotalCount", "ChildFolderCount", "ExtendedProperty", "ManagedFolderInformation", "EffectiveRights",
		"PermissionSet", "UnreadCount");

	private static final List<String> ADDRESS_PARTS = Arrays.asList("Street", "City", "State", "CountryOrRegion",
		"PostalCode");

	private static final Map<String, List<String>> ORDERS = new HashMap<>();

	static
	{
		List<String> meetingRequest = concat(ITEM, MESSAGE, MEETING_MESSAGE,
			Arrays.asList("MeetingRequestType", "IntendedFreeBusyStatus"), CALENDAR);
		ORDERS.put("Item", ITEM);
		ORDERS.put("Message", concat(ITEM, MESSAGE));
		ORDERS.put("MeetingMessage", concat(ITEM, MESSAGE, MEETING_MESSAGE));
		ORDERS.put("MeetingResponse", concat(ITEM, MESSAGE, MEETING_MESSAGE));
		ORDERS.put("MeetingCancellation", concat(ITEM, MESSAGE, MEETING_MESSAGE));
		ORDERS.put("MeetingRequest", meetingRequest);
		ORDERS.put("CalendarItem", concat(ITEM, Arrays.asList("UID", "RecurrenceId", "DateTimeStamp"), CALENDAR));
		ORDERS.put("Contact", concat(ITEM, CONTACT));
		ORDERS.put("DistributionList", concat(ITEM, DISTRIBUTION_LIST));
		ORDERS.put("Task", concat(ITEM, TASK));
		ORDERS.put("PostItem", concat(ITEM, POST));
	}

	/** Children that FindItem does not return (EWS gives them only through GetItem). */
	static final Set<String> NOT_IN_FIND = new HashSet<>(Arrays.asList("MimeContent", "Body", "UniqueBody",
		"Attachments", "ToRecipients", "CcRecipients", "BccRecipients", "ReplyTo", "RequiredAttendees",
		"OptionalAttendees", "Resources", "InternetMessageHeaders", "Recurrence", "ModifiedOccurrences",
		"DeletedOccurrences", "ConflictingMeetings", "AdjacentMeetings"));

	private Fields()
	{
	}

	@SafeVarargs
	private static List<String> concat(List<String>... lists)
	{
		List<String> all = new ArrayList<>();
		for(List<String> l : lists)
			all.addAll(l);
		return all;
	}

	/** The schema order of the children of an item or folder element. */
	static List<String> order(String elementName)
	{
		if(elementName.endsWith("Folder"))
			return FOLDER;
		List<String> order = ORDERS.get(elementName);
		return order == null ? ITEM : order;
	}

	/** Replaces the child of the same name, or inserts it in schema order. */
	static void setChild(Element item, Element child)
	{
		Element old = Dom.child(item, "t:" + child.getLocalName());
		if(old != null)
			item.replaceChild(child, old);
		else
			Dom.insertOrdered(item, child, order(item.getLocalName()));
	}

	static void setChild(Element item, String name, String text)
	{
		Element el = Dom.create(item.getOwnerDocument(), "t:" + name);
		el.setTextContent(text);
		setChild(item, el);
	}

	// ---- paths

	static boolean isPath(Element el)
	{
		return Dom.is(el, "t:FieldURI") || Dom.is(el, "t:IndexedFieldURI") || Dom.is(el, "t:ExtendedFieldURI");
	}

	/** The first field path among the children of an element, or null. */
	static Element path(Element parent)
	{
		for(Element c : Dom.children(parent))
			if(isPath(c))
				return c;
		return null;
	}

	/** The name of the child element that a path names (ExtendedProperty for an extended path). */
	static String name(Element path)
	{
		if(Dom.is(path, "t:ExtendedFieldURI"))
			return "ExtendedProperty";
		String[] parts = path.getAttribute("FieldURI").split(":");
		String name = parts.length > 1 ? parts[1] : parts[0];
		if(Dom.is(path, "t:IndexedFieldURI"))
			return name.equals("InternetMessageHeader") ? "InternetMessageHeaders"
				: name.endsWith("Address") ? name + "es" : name + "s";
		return name;
	}

	/** The part of a physical address entry that an indexed path names, or null. */
	private static String part(Element path)
	{
		String[] parts = path.getAttribute("FieldURI").split(":");
		return parts.length > 2 ? parts[2] : null;
	}

	/** Normalized identity of an extended property path. */
	static String extendedKey(Element uri)
	{
		StringBuilder sb = new StringBuilder();
		for(String a : new String[] { "DistinguishedPropertySetId", "PropertySetId", "PropertyTag", "PropertyName",
			"PropertyId", "PropertyType" })
		{
			String v = uri.getAttribute(a).trim();
			if(v.isEmpty())
				continue;
			if(a.equals("PropertySetId"))
				v = v.replace("{", "").replace("}", "").toLowerCase();
			else if(a.equals("PropertyTag") || a.equals("PropertyId"))
				v = number(v);
			sb.append(a).append('=').append(v).append(';');
		}
		return sb.toString();
	}

	private static String number(String v)
	{
		try
		{
			String s = v.toLowerCase();
			return String.valueOf(s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s));
		}
		catch(NumberFormatException e)
		{
			return v.toLowerCase();
		}
	}

	/** The computed PR_ENTRYID (tag 0x0FFF, Binary) of a folder or item key. */
	static Element entryIdProperty(Document doc, String key)
	{
		Element prop = Dom.create(doc, "t:ExtendedProperty");
		Element uri = Dom.add(prop, "t:ExtendedFieldURI");
		uri.setAttribute("PropertyTag", "0xfff");
		uri.setAttribute("PropertyType", "Binary");
		Dom.add(prop, "t:Value", Mailbox.entryId(key));
		return prop;
	}

	private static Element entry(Element container, Element path)
	{
		boolean header = container.getLocalName().equals("InternetMessageHeaders");
		String index = path.getAttribute("FieldIndex");
		for(Element e : Dom.children(container))
		{
			String key = header ? e.getAttribute("HeaderName") : e.getAttribute("Key");
			if(header ? key.equalsIgnoreCase(index) : key.equals(index))
				return e;
		}
		return null;
	}

	private static Element extended(Element item, Element path)
	{
		String key = extendedKey(path);
		for(Element p : Dom.children(item, "t:ExtendedProperty"))
		{
			Element uri = Dom.child(p, "t:ExtendedFieldURI");
			if(uri != null && extendedKey(uri).equals(key))
				return p;
		}
		return null;
	}

	/** The element that holds a path's value in an item or folder element, or null. */
	static Element find(Element item, Element path)
	{
		if(Dom.is(path, "t:ExtendedFieldURI"))
			return extended(item, path);
		Element c = Dom.child(item, "t:" + name(path));
		if(c == null || !Dom.is(path, "t:IndexedFieldURI"))
			return c;
		Element e = entry(c, path);
		return e == null || part(path) == null ? e : Dom.child(e, "t:" + part(path));
	}

	/** The values of a path: several for multi-valued fields (categories, recipients), none when absent. */
	static List<String> values(Element item, Element path)
	{
		List<String> list = new ArrayList<>();
		Element el = find(item, path);
		if(el == null)
			return list;
		if(Dom.is(path, "t:ExtendedFieldURI"))
		{
			Element one = Dom.child(el, "t:Value");
			for(Element v : one != null ? Arrays.asList(one) : Dom.children(Dom.child(el, "t:Values"), "t:Value"))
				list.add(v.getTextContent());
			return list;
		}
		List<Element> kids = Dom.children(el);
		if(kids.isEmpty())
		{
			list.add(el.hasAttribute("Id") ? el.getAttribute("Id") : el.getTextContent());
			return list;
		}
		for(Element e : elements(el, "EmailAddress"))
			list.add(e.getTextContent());
		if(list.isEmpty())
			for(Element k : kids)
				if(k.getLocalName().equals("String"))
					list.add(k.getTextContent());
		if(list.isEmpty())
			list.add(el.getTextContent());
		return list;
	}

	private static List<Element> elements(Element el, String local)
	{
		List<Element> list = new ArrayList<>();
		org.w3c.dom.NodeList nl = el.getElementsByTagNameNS(Dom.T, local);
		for(int i = 0; i < nl.getLength(); i++)
			list.add((Element) nl.item(i));
		return list;
	}

	// ---- updates

	/** SetItemField / SetFolderField: the new child (of the update's item element) replaces the field. */
	static void set(Element item, Element path, Element newChild)
	{
		newChild = Dom.copy(item.getOwnerDocument(), newChild);
		if(Dom.is(path, "t:ExtendedFieldURI"))
		{
			Element old = extended(item, path);
			if(old != null)
				item.replaceChild(newChild, old);
			else
				Dom.insertOrdered(item, newChild, order(item.getLocalName()));
			return;
		}
		Element container = Dom.child(item, "t:" + newChild.getLocalName());
		if(!Dom.is(path, "t:IndexedFieldURI") || container == null)
		{
			setChild(item, newChild);
			return;
		}
		Element newEntry = entry(newChild, path);
		if(newEntry == null)
			throw Call.invalid("The update holds no entry with the key " + path.getAttribute("FieldIndex") + ".");
		Element old = entry(container, path);
		String part = part(path);
		if(old == null)
			container.appendChild(newEntry);
		else if(part == null)
			container.replaceChild(newEntry, old);
		else
		{
			Element value = Dom.child(newEntry, "t:" + part);
			Element oldValue = Dom.child(old, "t:" + part);
			if(value == null)
				throw Call.invalid("The update holds no " + part + ".");
			if(oldValue != null)
				old.replaceChild(value, oldValue);
			else
				Dom.insertOrdered(old, value, ADDRESS_PARTS);
		}
	}

	/** AppendToItemField: adds the new child's elements (recipients, categories) or text (body). */
	static void append(Element item, Element path, Element newChild)
	{
		Element old = Dom.child(item, "t:" + newChild.getLocalName());
		if(old == null || !Dom.is(path, "t:FieldURI"))
		{
			set(item, path, newChild);
			return;
		}
		newChild = Dom.copy(item.getOwnerDocument(), newChild);
		if(Dom.children(newChild).isEmpty())
			old.setTextContent(old.getTextContent() + newChild.getTextContent());
		else
			for(Element c : Dom.children(newChild))
				old.appendChild(c);
	}

	/** DeleteItemField / DeleteFolderField. */
	static void delete(Element item, Element path)
	{
		Element el = find(item, path);
		if(el == null || !Dom.is(path, "t:IndexedFieldURI"))
		{
			Dom.remove(el);
			return;
		}
		Element entry = part(path) == null ? el : (Element) el.getParentNode();
		Element container = (Element) entry.getParentNode();
		Dom.remove(el);
		if(entry != el && Dom.children(entry).isEmpty())
			Dom.remove(entry);
		if(Dom.children(container).isEmpty())
			Dom.remove(container);
	}

	// ---- shapes

	/** A requested shape: m:ItemShape or m:FolderShape. */
	static final class Shape
	{
		boolean idOnly;
		boolean mime;
		String bodyType;
		final List<Element> paths = new ArrayList<>();
	}

	static Shape shape(Element el)
	{
		Shape s = new Shape();
		String base = Dom.childText(el, "t:BaseShape");
		s.idOnly = base != null && base.trim().equals("IdOnly");
		s.mime = "true".equals(Dom.childText(el, "t:IncludeMimeContent"));
		s.bodyType = Dom.childText(el, "t:BodyType");
		for(Element p : Dom.children(Dom.child(el, "t:AdditionalProperties")))
			if(isPath(p))
				s.paths.add(p);
		return s;
	}

	/**
	 *	Cuts a full element down to a shape: IdOnly keeps the id and the additional properties;
	 *	Default and AllProperties keep everything but the extended properties that were not asked
	 *	for (and, in FindItem, the children that FindItem does not give).
	 */
	static void applyShape(Element full, Shape shape, boolean find)
	{
		Set<String> named = new HashSet<>();
		Map<String, Set<String>> indexed = new HashMap<>();
		Map<String, Element> extended = new HashMap<>();
		for(Element p : shape.paths)
		{
			if(Dom.is(p, "t:FieldURI"))
				named.add(name(p));
			else if(Dom.is(p, "t:IndexedFieldURI"))
				indexed.computeIfAbsent(name(p), k -> new HashSet<>()).add(p.getAttribute("FieldIndex"));
			else
				extended.put(extendedKey(p), p);
		}
		for(Element c : Dom.children(full))
		{
			String n = c.getLocalName();
			if(n.equals("ItemId") || n.equals("FolderId") || n.equals("MimeContent"))
				continue;
			if(n.equals("ExtendedProperty"))
			{
				Element uri = Dom.child(c, "t:ExtendedFieldURI");
				Element asked = uri == null ? null : extended.get(extendedKey(uri));
				if(asked == null)
					full.removeChild(c);
				else
					c.replaceChild(Dom.copy(full.getOwnerDocument(), asked), uri);
				continue;
			}
			boolean whole = named.contains(n) || !shape.idOnly && !(find && NOT_IN_FIND.contains(n));
			if(whole)
				continue;
			Set<String> keys = indexed.get(n);
			if(keys == null)
			{
				full.removeChild(c);
				continue;
			}
			boolean header = n.equals("InternetMessageHeaders");
			for(Element e : Dom.children(c))
				if(!keys.contains(header ? e.getAttribute("HeaderName") : e.getAttribute("Key")))
					c.removeChild(e);
		}
	}

}
