/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: schema order of item and folder children, field paths (FieldURI, IndexedFieldURI,
 * ExtendedFieldURI), reading values, applying Set/Delete updates, and response shapes.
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

/** Field paths (FieldURI: a child; IndexedFieldURI: a dictionary entry or part; ExtendedFieldURI: a t:ExtendedProperty) and shapes. */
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
		ORDERS.put("Message", concat(ITEM, MESSAGE));
		ORDERS.put("MeetingResponse", concat(ITEM, MESSAGE, MEETING_MESSAGE));
		ORDERS.put("MeetingCancellation", concat(ITEM, MESSAGE, MEETING_MESSAGE));
		ORDERS.put("MeetingRequest", concat(ITEM, MESSAGE, MEETING_MESSAGE, Arrays.asList("MeetingRequestType",
			"IntendedFreeBusyStatus"), CALENDAR));
		ORDERS.put("CalendarItem", concat(ITEM, Arrays.asList("UID", "RecurrenceId", "DateTimeStamp"), CALENDAR));
		ORDERS.put("Contact", concat(ITEM, CONTACT));
		ORDERS.put("DistributionList", concat(ITEM, DISTRIBUTION_LIST));
		ORDERS.put("Task", concat(ITEM, TASK));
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
		put(item, child, Dom.child(item, "t:" + child.getLocalName()));
	}

	private static void put(Element item, Element child, Element old)
	{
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
			return name.endsWith("Address") ? name + "es" : name + "s";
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

	/** An t:EffectiveRights with the rights that match the pattern denied. */
	static Element rights(Document doc, String denied)
	{
		Element rights = Dom.create(doc, "t:EffectiveRights");
		for(String r : "CreateAssociated CreateContents CreateHierarchy Delete Modify Read".split(" "))
			Dom.add(rights, "t:" + r, String.valueOf(!r.matches(denied)));
		return rights;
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
		for(Element e : Dom.children(container))
			if(e.getAttribute("Key").equals(path.getAttribute("FieldIndex")))
				return e;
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

	/** Computes a contact's CompleteName from its name fields. */
	static void completeName(Element contact)
	{
		Element name = Dom.create(contact.getOwnerDocument(), "t:CompleteName");
		String[] from = { "GivenName", "MiddleName", "Surname", "Generation", "Initials", null, "Nickname" };
		String[] to = { "FirstName", "MiddleName", "LastName", "Suffix", "Initials", "FullName", "Nickname" };
		String full = "";
		for(int i = 0; i < to.length; i++)
		{
			String v = from[i] == null ? full.trim() : Dom.childText(contact, "t:" + from[i]);
			if(v == null || v.isEmpty())
				continue;
			Dom.add(name, "t:" + to[i], v);
			if(i < 4)
				full += " " + v;
		}
		setChild(contact, name);
	}

	/** FileAsMapping values and their FileAs: L Surname, F GivenName, C CompanyName, S Generation. */
	private static final String[][] FILE_AS = { { "LastCommaFirst", "L, F" }, { "FirstSpaceLast", "F L" },
		{ "Company", "C" }, { "LastCommaFirstCompany", "L, F (C)" }, { "CompanyLastFirst", "C (LF)" },
		{ "LastFirst", "LF" }, { "LastFirstCompany", "LF (C)" }, { "CompanyLastCommaFirst", "C (L, F)" },
		{ "LastFirstSuffix", "LF S" }, { "LastSpaceFirstCompany", "L F (C)" }, { "CompanyLastSpaceFirst", "C (L F)" },
		{ "LastSpaceFirst", "L F" } };

	/** Derives a contact's FileAs from its FileAsMapping when it has none; parts that are not set are left out. */
	static void fileAs(Element contact)
	{
		if(Dom.child(contact, "t:FileAs") != null)
			return;
		String[] parts = { "Surname", "GivenName", "CompanyName", "Generation" };
		String mapping = Dom.childText(contact, "t:FileAsMapping");
		for(String[] row : FILE_AS)
			if(row[0].equals(mapping))
			{
				String s = "";
				for(char c : row[1].toCharArray())
				{
					int i = "LFCS".indexOf(c);
					String v = i < 0 ? String.valueOf(c) : Dom.childText(contact, "t:" + parts[i]);
					s += v == null ? "" : v;
				}
				s = s.replaceAll(" *\\([ ,]*\\)|^[ ,]+|[ ,]+$", "").replaceAll("^\\((.*)\\)$", "$1");
				if(!s.isEmpty())
					setChild(contact, "FileAs", s);
			}
	}

	// ---- updates

	/** SetItemField / SetFolderField: the new child (of the update's item element) replaces the field. */
	static void set(Element item, Element path, Element newChild)
	{
		newChild = Dom.copy(item.getOwnerDocument(), newChild);
		if(Dom.is(path, "t:ExtendedFieldURI"))
		{
			put(item, newChild, extended(item, path));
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

	/** A requested m:ItemShape: IdOnly or not, MIME content, the extended properties asked for. */
	static final class Shape
	{
		boolean idOnly;
		boolean mime;
		final Map<String, Element> extended = new HashMap<>();
	}

	static Shape shape(Element el)
	{
		Shape s = new Shape();
		// Only BaseShape, IncludeMimeContent and the extended paths in AdditionalProperties are
		// read here. BodyType and paths given as FieldURI or IndexedFieldURI are ignored. EWS, by
		// contrast, converts the body to the requested BodyType and adds each property that is
		// named.
		s.idOnly = "IdOnly".equals(Dom.childText(el, "t:BaseShape"));
		s.mime = "true".equals(Dom.childText(el, "t:IncludeMimeContent"));
		for(Element p : Dom.children(Dom.child(el, "t:AdditionalProperties"), "t:ExtendedFieldURI"))
			s.extended.put(extendedKey(p), p);
		return s;
	}

	/** Cuts a full element down to a shape: IdOnly keeps just the id, FindItem drops NOT_IN_FIND; extended properties only when asked. */
	static void applyShape(Element full, Shape shape, boolean find)
	{
		// Default and AllProperties give the same result here, with every child kept apart from
		// the FindItem cut. In EWS, the Default shape returns only a subset of an item's
		// properties.
		for(Element c : Dom.children(full))
		{
			String n = c.getLocalName();
			Element uri = Dom.child(c, "t:ExtendedFieldURI");
			Element asked = uri == null ? null : shape.extended.get(extendedKey(uri));
			if(asked != null)
				c.replaceChild(Dom.copy(full.getOwnerDocument(), asked), uri);
			else if(!n.matches("ItemId|MimeContent") && (shape.idOnly || find && NOT_IN_FIND.contains(n) || uri != null))
				full.removeChild(c);
		}
	}

	/** Applies the t:Updates of an ItemChange or FolderChange to an element. */
	static void update(Call call, Element work, Element change)
	{
		for(Element update : Dom.children(call.required(change, "t:Updates")))
		{
			Element path = path(update);
			if(path == null)
				throw Call.invalid(update.getLocalName() + " has no field path.");
			Element value = null;
			for(Element c : Dom.children(update))
				if(!isPath(c))
					value = Dom.firstChild(c);
			if(update.getLocalName().startsWith("Delete"))
				delete(work, path);
			else if(Dom.is(value, "t:MimeContent"))
				Mime.apply(work, value);
			else
				set(work, path, value);
		}
	}

}
