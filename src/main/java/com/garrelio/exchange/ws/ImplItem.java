package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.attachment.AttachmentsCollection;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.item.BodyType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ExtendedProperties;
import com.garrelio.exchange.item.ImportanceChoices;
import com.garrelio.exchange.item.InternetHeader;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.item.SensitivityChoices;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.exchange.util.ExchangeEffectiveRights;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	An {@link ExchangeItem} over an {@link EwsItem}. An item found with FindItem holds what FindItem
 *	gave; a getter of a field it lacks loads the whole item with GetItem, once. Setters record the
 *	changed fields, and {@link #save()} sends only those. Each kind of item (mail, calendar item,
 *	contact, task) is a subclass that supplies its element name and its EwsItem.
 */
class ImplItem implements ExchangeItem, XmlBackedItem
{

	/**
	 * Matches named, decimal and hex references, as "&amp;", "&#233;" and "&#xE9;".
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	
	protected ImplExchange exchange;
	
	/**
	 *	The EWS element name of the kind: Item, Message, CalendarItem, Contact or Task. 
	 */
	protected String elementName;
	
	/**
	 *	The item's fields. 
	 */
	protected EwsItem item;
	
	/**
	 *	The folder a new item is created in, or null. 
	 */
	private FolderId folderId;
	
	/**
	 *	The element that GetItem or FindItem last gave, or null. 
	 */
	private ItemXmlHolder holder;
	
	/**
	 *	True when every field has been loaded with GetItem, or the item is new. 
	 */
	private boolean complete;
	
	/**
	 * A LinkedHashSet keeps each field once, in the order first changed, and save() writes the
	 * updates in that order.
	 */
	Set<ExchangeItemField> changes = new LinkedHashSet<ExchangeItemField>();
	private ImplExtendedProperties extendedProperties;
	
	/**
	 *	An item read from a GetItem or FindItem element.
	 *
	 *	@param	complete	true when the element holds every field (GetItem), false for FindItem.
	 */
	ImplItem(ImplExchange exchange, String elementName, EwsItem item, IXMLElement element, boolean complete)
	{
		this.exchange = exchange;
		this.elementName = elementName;
		this.item = item;
		this.holder = new ItemXmlHolder(element);
		this.complete = complete;
	}
	
	/**
	 *	A new item that {@link #save()} creates in the folder. 
	 */
	ImplItem(ImplFolder folder, String elementName, EwsItem item)
	{
		this.exchange = folder.getExchange();
		this.folderId = folder.getId();
		this.elementName = elementName;
		this.item = item;
		this.complete = true;
	}
	
	/**
	 *	Builds the item object of the element's kind from a GetItem, FindItem, CreateItem or CopyItem
	 *	element. Each kind's class is chosen here by the element name (and the item class, for sticky
	 *	notes); any other kind is a plain item.
	 *
	 *	@param	complete	true when the element holds every field.
	 */
	static ImplItem create(ImplExchange exchange, IXMLElement element, boolean complete) throws ExchangeServiceException
	{
		String name = element.getName();
		try
		{
			if(name.equals("Task"))
				return new ImplTask(exchange, element, complete);
			if(name.equals("Contact"))
				return new ImplContact(exchange, element, complete);
			// Sticky notes arrive as Item or Message elements and are told apart by item class.
			// This test comes before the Message test so a sticky note does not become a mail.
			if((name.equals("Item") || name.equals("Message")) && isClass(XmlUtil.readString(element, "ItemClass"), "IPM.StickyNote"))
				return new ImplStickyNote(exchange, element, complete);
			if(name.equals("Message"))
				return new ImplMail(exchange, element, complete);
			if(name.equals("CalendarItem"))
				return new ImplCalendarItem(exchange, new CalendarItem(element), element, complete);
			if(name.equals("MeetingRequest"))
				return new ImplMeetingRequest(exchange, element, complete);
			// Comes after the MeetingRequest test, so only other names starting with Meeting get
			// this class.
			if(name.startsWith("Meeting"))
				return new ImplMeetingMessage(exchange, element, complete);
			return new ImplItem(exchange, name, new EwsItem(element, true), element, complete);
		}
		catch(ParseException e)
		{
			throw invalid(name, e);
		}
	}
	
	/**
	 *	Creates a new, unsaved item of the element's kind in the folder, with the item class when it
	 *	is not null. 
	 */
	static ImplItem create(ImplFolder folder, String elementName, String itemClass)
	{
		if(elementName.equals("Task"))
			return new ImplTask(folder, itemClass);
		if(elementName.equals("Contact"))
			return new ImplContact(folder, itemClass);
		// Sticky notes are chosen by class whatever element name is given, and keep that name.
		if(isClass(itemClass, "IPM.StickyNote"))
			return new ImplStickyNote(folder, elementName, itemClass);
		if(elementName.equals("CalendarItem"))
			return new ImplCalendarItem(folder, itemClass);
		// Only the mail and plain-item paths set the class here; the other kinds take it through
		// their constructors.
		ImplItem created = elementName.equals("Message") ? new ImplMail(folder) : new ImplItem(folder, elementName, new EwsItem(TimeZone.getDefault()));
		created.item.setItemClass(itemClass);
		return created;
	}
	
	/**
	 *	Creates a new, unsaved item of the type in the folder. 
	 */
	static ImplItem create(ImplFolder folder, ItemType type)
	{
		switch(type)
		{
			case CalendarItem: return create(folder, "CalendarItem", "IPM.Appointment");
			case Contact: return create(folder, "Contact", "IPM.Contact");
			case Task: return create(folder, "Task", "IPM.Task");
			case StickyNote: return create(folder, "Item", "IPM.StickyNote");
			default: return create(folder, "Message", "IPM.Note");
		}
	}
	
	/**
	 *	Creates a new, unsaved item of the item class in the folder; the class chooses the kind. 
	 */
	static ImplItem create(ImplFolder folder, String itemClass)
	{
		String elementName = "Item";
		// For example, "IPM.Note.Custom" gives Message, while "IPM.Notes" and "IPM.StickyNote"
		// give Item; the latter then becomes a sticky note in create(folder, elementName,
		// itemClass).
		if(isClass(itemClass, "IPM.Note")) elementName = "Message";
		else if(isClass(itemClass, "IPM.Appointment")) elementName = "CalendarItem";
		else if(isClass(itemClass, "IPM.Contact")) elementName = "Contact";
		else if(isClass(itemClass, "IPM.Task")) elementName = "Task";
		return create(folder, elementName, itemClass);
	}
	
	/**
	 *	True when the item class is the base class or one derived from it, as IPM.Note.Custom from IPM.Note. 
	 */
	private static boolean isClass(String itemClass, String base)
	{
		// Case is ignored and only an exact match or a dotted prefix counts. "ipm.note.x" matches
		// IPM.Note, "IPM.NoteX" does not, and null never matches.
		return itemClass != null && (itemClass.equalsIgnoreCase(base) || itemClass.toLowerCase().startsWith(base.toLowerCase() + "."));
	}
	
	/**
	 *	Loads an item by its id with GetItem.
	 *
	 *	@throws		ExchangeServiceException	if there is no such item.
	 */
	static ImplItem load(ImplExchange exchange, String itemId) throws ExchangeServiceException
	{
		return create(exchange, fetch(exchange, new ItemIdEntry(itemId, null)), true);
	}
	
	/**
	 *	Returns the whole element of the item with the id, from GetItem.
	 *
	 *	@throws		ExchangeServiceException	if there is no such item.
	 */
	private static IXMLElement fetch(ImplExchange exchange, ItemIdEntry id) throws ExchangeServiceException
	{
		IXMLElement request = createGetItem("AllProperties");
		writeItemIds(request, Collections.singletonList(id));
		IXMLElement element = firstItem(exchange.call(request).get(0));
		// An answer with no item becomes an exception naming the id.
		if(element == null)
			throw new ExchangeServiceException("GetItem gave no item for " + id.getId());
		return element;
	}
	
	private static ExchangeServiceException invalid(String name, ParseException e)
	{
		return new ExchangeServiceException("Invalid " + name + ": " + e.getMessage(), e);
	}
	
	/**
	 *	Creates a GetItem request with the base shape (AllProperties or IdOnly); the caller adds to its
	 *	m:ItemShape and then writes the ids. 
	 */
	static IXMLElement createGetItem(String baseShape)
	{
		IXMLElement request = ImplExchange.createRequest("GetItem");
		XmlUtil.writeString(XmlUtil.addChild(request, "m:ItemShape"), "BaseShape", baseShape);
		return request;
	}
	
	/**
	 *	Writes the ids as m:ItemIds/t:ItemId. 
	 */
	static void writeItemIds(IXMLElement request, List<ItemIdEntry> ids)
	{
		IXMLElement container = XmlUtil.addChild(request, "m:ItemIds");
		for(ItemIdEntry id : ids)
			id.wsMake(XmlUtil.addChild(container, "ItemId"));
	}
	
	/**
	 *	Returns the first item element of a response message's m:Items, or null. 
	 */
	static IXMLElement firstItem(ResponseMessage message)
	{
		IXMLElement items = XmlUtil.findChild(message.getElement(), "Items");
		return items == null || items.getChildren().isEmpty() ? null : items.getChildren().get(0);
	}
	
	/**
	 *	Writes the path of a field: t:FieldURI, or t:IndexedFieldURI for a field with a dictionary index. 
	 */
	static void writePath(IXMLElement parent, ExchangeItemField field)
	{
		IXMLElement path = XmlUtil.addChild(parent, field.getDictionaryIndex() == null ? "FieldURI" : "IndexedFieldURI");
		path.setAttribute("FieldURI", field.toString());
		path.setAttribute("FieldIndex", field.getDictionaryIndex());
	}
	
	/**
	 *	Creates the request of an operation on this item, with the attributes the operation needs; a
	 *	kind that needs more (as SendMeetingInvitations) adds them here. 
	 */
	IXMLElement createRequest(String operation)
	{
		IXMLElement request = ImplExchange.createRequest(operation);
		// With AlwaysOverwrite, changes made on the server since the item was loaded are
		// overwritten rather than the update being refused.
		if(operation.equals("UpdateItem"))
			request.setAttribute("ConflictResolution", "AlwaysOverwrite");
		// SaveOnly stores the item without sending it.
		if(operation.equals("CreateItem") || operation.equals("UpdateItem"))
			request.setAttribute("MessageDisposition", "SaveOnly");
		return request;
	}
	
	/**
	 *	Returns the fields, loading the item with GetItem first when it is stored, not yet loaded whole,
	 *	and the element it was read from lacks the named child. 
	 */
	EwsItem need(String name) throws ExchangeServiceException
	{
		// Loads only when the element lacks the child. For example, a FindItem element without
		// Body makes getBody() load, while getSubject() answers from Subject when it is present. A
		// new item is complete and never loads; after reload() the holder is null, so any getter
		// loads.
		if(!complete && (holder == null || XmlUtil.findChild(holder.getElement(), name) == null))
			load();
		return item;
	}
	
	/**
	 *	Records a change to the field, loading the item first so that a later load does not undo it. 
	 */
	void change(ExchangeItemField field) throws ExchangeServiceException
	{
		if(!complete)
			load();
		changes.add(field);
	}
	
	/**
	 *	Loads every field with GetItem. 
	 */
	private void load() throws ExchangeServiceException
	{
		IXMLElement element = fetch(exchange, item.getItemId());
		try
		{
			item.wsRead(element);
		}
		catch(ParseException e)
		{
			throw invalid(element.getName(), e);
		}
		// Holder and flag are set only after wsRead succeeds, so a parse failure leaves the item
		// incomplete and the next getter tries again.
		holder = new ItemXmlHolder(element);
		complete = true;
	}
	
	/**
	 *	Drops the loaded fields after a change on the server; the next getter loads them again. 
	 */
	void reload()
	{
		holder = null;
		complete = false;
		// MIME content is dropped too, so mime() fetches it again.
		item.setMimeContent(null, null);
	}
	
	/**
	 *	Takes the ChangeKey the item got when an attachment was added or deleted, and drops the
	 *	loaded fields; while changes wait to be saved, only the attachment fields are read again. 
	 */
	void attachmentsChanged(String changeKey) throws ExchangeServiceException
	{
		// Keeps the id but takes the new change key, so the next UpdateItem carries the current
		// one.
		item.setItemId(new ItemIdEntry(getItemId(), changeKey));
		if(changes.isEmpty())
		{
			reload();
			return;
		}
		// Only the attachments and HasAttachments are replaced; every other field keeps its
		// unsaved value.
		IXMLElement element = fetch(exchange, item.getItemId());
		try
		{
			item.setAttachments((AttachmentList) XmlUtil.readContainer(element, "Attachments", 15), XmlUtil.readBoolean(element, "HasAttachments"));
		}
		catch(ParseException e)
		{
			throw invalid(element.getName(), e);
		}
	}
	
	/**
	 *	Returns the fields with the MIME content, which is loaded on its own when the item is stored
	 *	and has none yet. 
	 */
	private EwsItem mime() throws ExchangeServiceException
	{
		// A new item never fetches; MIME content set through a setter is returned as it is.
		if(item.getMimeContent() == null && isStored())
		{
			IXMLElement request = createGetItem("IdOnly");
			// IdOnly plus IncludeMimeContent asks for the MIME content alone, not every property.
			XmlUtil.writeBoolean(XmlUtil.findChild(request, "ItemShape"), "IncludeMimeContent", Boolean.TRUE);
			writeItemIds(request, Collections.singletonList(item.getItemId()));
			IXMLElement mime = XmlUtil.findChild(firstItem(exchange.call(request).get(0)), "MimeContent");
			if(mime != null)
				item.setMimeContent(mime.getContent() == null ? "" : mime.getContent(), mime.getAttribute("CharacterSet", null));
		}
		return item;
	}
	
	private Charset mimeCharset() throws ExchangeServiceException
	{
		String name = mime().getMimeContentCharacterSet();
		try
		{
			// No character set, or one Java cannot name or does not support, gives UTF-8.
			// Charset.forName's exceptions for these are IllegalArgumentExceptions.
			return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
		}
		catch(IllegalArgumentException e)
		{
			return StandardCharsets.UTF_8;
		}
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ItemXmlHolder getXmlHolder()
	{
		return holder;
	}
	
	/**
	 *	Returns the decoded MIME content, or null when the item has none. 
	 */
	public byte[] getMimeContentBytes() throws ExchangeServiceException
	{
		String content = mime().getMimeContent();
		// The MIME decoder skips the line breaks that base64 text may carry.
		return content == null ? null : Base64.getMimeDecoder().decode(content);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public InputStream getMimeContentStream() throws ExchangeServiceException
	{
		byte[] bytes = getMimeContentBytes();
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}
	
	/**
	 *	Returns a reader over the MIME content in its character set. 
	 */
	public Reader getMimeContentReader() throws ExchangeServiceException
	{
		InputStream in = getMimeContentStream();
		return in == null ? null : new InputStreamReader(in, mimeCharset());
	}
	
	/**
	 *	Returns the MIME content as text in its character set. 
	 */
	public String getMimeContent() throws ExchangeServiceException
	{
		byte[] bytes = getMimeContentBytes();
		return bytes == null ? null : new String(bytes, mimeCharset());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getMimeContentCharacterSet() throws ExchangeServiceException
	{
		return mime().getMimeContentCharacterSet();
	}
	
	/**
	 *	Sets the MIME content, sent in UTF-8. 
	 */
	public void setMimeContent(String mimeContent) throws ExchangeServiceException
	{
		setMimeContent(mimeContent == null ? null : mimeContent.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setMimeContent(byte[] mimeContent) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_MimeContent);
		// The bytes are sent as base64 and labelled UTF-8, whatever they hold.
		item.setMimeContent(mimeContent == null ? null : Base64.getEncoder().encodeToString(mimeContent), "UTF-8");
	}
	
	/**
	 *	Reads the MIME content from the stream, which is left open. 
	 */
	public void setMimeContent(InputStream mimeContent) throws ExchangeServiceException, IOException
	{
		// The stream is read before change(), so a failing read records no change.
		String content = base64(mimeContent);
		change(ExchangeItemField.item_MimeContent);
		item.setMimeContent(content, "UTF-8");
	}
	
	/**
	 *	Reads the stream, which is left open, to its end as base64 text. 
	 */
	static String base64(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Base64OutputStream base64 = new Base64OutputStream(out);
		byte[] buffer = new byte[8192];
		// read() on a non-empty buffer gives at least one byte or -1, so the loop ends only at end
		// of stream.
		for(int n; (n = in.read(buffer)) > 0;)
			base64.write(buffer, 0, n);
		base64.closeStream(false);
		// Base64 text is plain ASCII.
		return new String(out.toByteArray(), StandardCharsets.US_ASCII);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getItemId()
	{
		return item.getItemId() == null ? null : item.getItemId().getId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getItemIdChangeKey()
	{
		return item.getItemId() == null ? null : item.getItemId().getChangeKey();
	}
	
	/**
	 *	Returns the id of the folder that holds the item, or that a new item is created in. 
	 */
	public String getParentFolderId() throws ExchangeServiceException
	{
		// A new item answers from the folder it will be created in, without a call.
		if(!isStored())
			return folderId == null ? null : folderId.getId();
		FolderId parent = need("ParentFolderId").getParentFolderId();
		return parent == null ? null : parent.getId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getParentFolderIdChangeKey() throws ExchangeServiceException
	{
		if(!isStored())
			return folderId == null ? null : folderId.getChangeKey();
		FolderId parent = need("ParentFolderId").getParentFolderId();
		return parent == null ? null : parent.getChangeKey();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getParentFolder() throws ExchangeServiceException
	{
		String id = getParentFolderId();
		return id == null ? null : exchange.getFolder(id);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getItemClass() throws ExchangeServiceException
	{
		return need("ItemClass").getItemClass();
	}
	
	/**
	 *	Returns the type of the item's kind; a plain item is a sticky note by its class, and mail otherwise. 
	 */
	public ItemType getItemType() throws ExchangeServiceException
	{
		if(elementName.equals("CalendarItem")) return ItemType.CalendarItem;
		if(elementName.equals("Contact") || elementName.equals("DistributionList")) return ItemType.Contact;
		if(elementName.equals("Task")) return ItemType.Task;
		// Only a plain Item element looks at its class, which may load the item.
		if(elementName.equals("Item") && isClass(getItemClass(), "IPM.StickyNote")) return ItemType.StickyNote;
		return ItemType.Mail;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getSubject() throws ExchangeServiceException
	{
		return need("Subject").getSubject();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setSubject(String subject) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Subject);
		item.setSubject(subject);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public SensitivityChoices getSensitivity() throws ExchangeServiceException
	{
		return need("Sensitivity").getSensitivity();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setSensitivity(SensitivityChoices sensitivity) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Sensitivity);
		item.setSensitivity(sensitivity);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getBody() throws ExchangeServiceException
	{
		return need("Body").getBody();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public BodyType getBodyType() throws ExchangeServiceException
	{
		return need("Body").getBodyType();
	}
	
	/**
	 *	Sets the body with no stated type; it is sent as text. 
	 */
	public void setBody(String body) throws ExchangeServiceException
	{
		setBody(body, null);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setBody(String body, BodyType bodyType) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Body);
		item.setBody(body, bodyType);
	}
	
	/**
	 *	Returns the body as plain text: an HTML body loses its tags, scripts and styles, keeps its line
	 *	and paragraph breaks, and has its character references decoded. 
	 */
	public String getBodyAsText() throws ExchangeServiceException
	{
		String body = getBody();
		if(body == null || getBodyType() != BodyType.Html) return body;
		// The order matters. Comments, scripts, styles and head go first so their text is dropped.
		// Whitespace collapses before <br> and closing block tags turn into line breaks, so source
		// line breaks vanish but markup breaks stay. Remaining tags go last. For example, "<p>a\n
		// b</p><br>c" becomes "a b\n\nc".
		String text = body.replaceAll("(?s)<!--.*?-->", "")
				.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", "")
				.replaceAll("\\s+", " ")
				.replaceAll("(?i)<br\\s*/?>", "\n")
				.replaceAll("(?i)</(p|div|tr|li|h[1-6]|table|ul|ol)\\s*>", "\n")
				.replaceAll("<[^>]*>", "");
		// Entities are decoded after the tags are stripped, so "&lt;b&gt;" ends as the text "<b>"
		// and is not removed as a tag.
		StringBuffer decoded = new StringBuffer();
		Matcher m = ENTITY.matcher(text);
		// quoteReplacement keeps a "$" or "\" in the decoded text from being read as a group
		// reference.
		while(m.find())
			m.appendReplacement(decoded, Matcher.quoteReplacement(entity(m.group(1), m.group())));
		m.appendTail(decoded);
		// Turns no-break spaces into spaces, drops spaces around line breaks and caps blank runs
		// at one blank line. For example, "a \n\n\n b" becomes "a\n\nb".
		return decoded.toString().replace('\u00a0', ' ').replaceAll(" *\n *", "\n").replaceAll("\n{3,}", "\n\n").trim();
	}
	
	private static String entity(String name, String whole)
	{
		if(name.startsWith("#"))
		{
			boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
			try
			{
				// Decimal or hex: "#65" and "#x41" both give "A". Code points above U+FFFF become
				// a surrogate pair. An overflowing or invalid number throws an
				// IllegalArgumentException (NumberFormatException is one), and the reference stays
				// as written.
				return new String(Character.toChars(Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10)));
			}
			catch(IllegalArgumentException e)
			{
				return whole;
			}
		}
		switch(name)
		{
			case "amp": return "&";
			case "lt": return "<";
			case "gt": return ">";
			case "quot": return "\"";
			case "apos": return "'";
			case "nbsp": return " ";
			default: return whole;
		}
	}
	
	/**
	 *	Returns the attachments, listed from the item when first used. 
	 */
	public AttachmentsCollection getAttachments() throws ExchangeServiceException
	{
		return new ImplAttachmentsCollection(this);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDateTimeReceived() throws ExchangeServiceException
	{
		return need("DateTimeReceived").getDateTimeReceived();
	}
	
	/**
	 *	Returns the size in bytes, or -1 when unknown. 
	 */
	public int getSize() throws ExchangeServiceException
	{
		return need("Size").getSize();
	}
	
	/**
	 *	Returns a copy of the categories, empty when there are none. 
	 */
	public List<String> getCategories() throws ExchangeServiceException
	{
		List<String> categories = need("Categories").getCategories();
		// A copy, so edits to the returned list do not change the item.
		return categories == null ? new ArrayList<String>() : new ArrayList<String>(categories);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setCategories(List<String> categories) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Categories);
		// Copied, so later edits to the caller's list do not change the pending value.
		item.setCategories(categories == null ? null : new ArrayList<String>(categories));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ImportanceChoices getImportance() throws ExchangeServiceException
	{
		return need("Importance").getImportance();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setImportance(ImportanceChoices importance) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Importance);
		item.setImportance(importance);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getInReplyTo() throws ExchangeServiceException
	{
		return need("InReplyTo").getInReplyTo();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isSubmitted() throws ExchangeServiceException
	{
		// A missing value counts as false.
		return Boolean.TRUE.equals(need("IsSubmitted").getSubmitted());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isDraft() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(need("IsDraft").getDraft());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isFromMe() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(need("IsFromMe").getFromMe());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isResend() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(need("IsResend").getResend());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<InternetHeader> getInternetMessageHeaders() throws ExchangeServiceException
	{
		return need("InternetMessageHeaders").getInternetMessageHeaders();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDateTimeSent() throws ExchangeServiceException
	{
		return need("DateTimeSent").getDateTimeSent();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getDateTimeCreated() throws ExchangeServiceException
	{
		return need("DateTimeCreated").getDateTimeCreated();
	}
	
	/**
	 *	Returns the responses the item allows, from its ResponseObjects; others than these are left out. 
	 */
	public List<ResponseMailType> getResponsesTypes() throws ExchangeServiceException
	{
		List<ResponseMailType> types = new ArrayList<ResponseMailType>();
		List<String> names = need("ResponseObjects").getResponseObjects();
		if(names == null) return types;
		for(String name : names)
		{
			switch(name)
			{
				case "ReplyToItem": types.add(ResponseMailType.Reply); break;
				case "ReplyAllToItem": types.add(ResponseMailType.ReplyAll); break;
				case "ForwardItem": types.add(ResponseMailType.Forward); break;
				case "CancelCalendarItem": types.add(ResponseMailType.Cancel); break;
				case "AcceptItem": types.add(ResponseMailType.Accept); break;
				case "TentativelyAcceptItem": types.add(ResponseMailType.TentativelyAccept); break;
				case "DeclineItem": types.add(ResponseMailType.Decline); break;
				case "RemoveItem": types.add(ResponseMailType.Remove); break;
				case "SuppressReadReceipt": types.add(ResponseMailType.SuppressReadReceipt); break;
				default:
			}
		}
		return types;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getReminderDueBy() throws ExchangeServiceException
	{
		return need("ReminderDueBy").getReminderDueBy();
	}
	
	/**
	 *	Sets the three reminder fields; a negative number of minutes, or a null date, removes that field. 
	 */
	public void setReminder(Date dueBy, boolean isSet, int minutesBeforeStart) throws ExchangeServiceException
	{
		// All three fields are marked, so each is written or deleted in the update.
		change(ExchangeItemField.item_ReminderDueBy);
		change(ExchangeItemField.item_ReminderIsSet);
		change(ExchangeItemField.item_ReminderMinutesBeforeStart);
		item.setReminder(dueBy, isSet, minutesBeforeStart);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isReminderSet() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(need("ReminderIsSet").getReminderIsSet());
	}
	
	/**
	 *	Returns the minutes before the start, or -1 when unknown. 
	 */
	public int getReminderMinutesBeforeStart() throws ExchangeServiceException
	{
		return need("ReminderMinutesBeforeStart").getReminderMinutesBeforeStart();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getDisplayCc() throws ExchangeServiceException
	{
		return need("DisplayCc").getDisplayCc();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getDisplayTo() throws ExchangeServiceException
	{
		return need("DisplayTo").getDisplayTo();
	}
	
	/**
	 *	True when the item has an attachment that is not shown inline (its HasAttachments). 
	 */
	public boolean hasVisibleAttachments() throws ExchangeServiceException
	{
		return Boolean.TRUE.equals(need("HasAttachments").getHasAttachments());
	}
	
	/**
	 *	Returns the extended properties; the ones set are sent with the next save. 
	 */
	public ExtendedProperties getExtendedProperties() throws ExchangeServiceException
	{
		if(extendedProperties == null)
			extendedProperties = new ImplExtendedProperties(this);
		return extendedProperties;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getCulture() throws ExchangeServiceException
	{
		return need("Culture").getCulture();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setCulture(String culture) throws ExchangeServiceException
	{
		change(ExchangeItemField.item_Culture);
		item.setCulture(culture);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getLastModifiedName() throws ExchangeServiceException
	{
		return need("LastModifiedName").getLastModifiedName();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getLastModifiedTime() throws ExchangeServiceException
	{
		return need("LastModifiedTime").getLastModifiedTime();
	}
	
	/**
	 *	Saves the item without changing its item class; see {@link #save(boolean)}. 
	 */
	public void save() throws ExchangeServiceException
	{
		save(false);
	}
	
	/**
	 *	Creates a new item with CreateItem, or sends the fields changed since the last save with
	 *	UpdateItem. The item's fields are loaded again on their next use.
	 *
	 *	@param	updateContentType	true to send the item class of a stored item with its changes; a
	 *								new item always carries its class.
	 */
	public void save(boolean updateContentType) throws ExchangeServiceException
	{
		IXMLElement request;
		if(isStored())
		{
			if(updateContentType)
				change(ExchangeItemField.item_ItemClass);
			request = createRequest("UpdateItem");
			IXMLElement change = XmlUtil.addChild(XmlUtil.addChild(request, "m:ItemChanges"), "ItemChange");
			XmlUtil.writeObject(change, "ItemId", item.getItemId());
			IXMLElement updates = XmlUtil.addChild(change, "Updates");
			for(ExchangeItemField field : changes)
			{
				// Each value is wrapped in an element of the item's kind, as SetItemField expects.
				IXMLElement value = new XMLElement("t:" + elementName, XmlUtil.TYPES_NAMESPACE);
				ItemChangeResult result = item.writeField(value, field);
				// Any other result writes nothing for the field.
				if(result == ItemChangeResult.DeleteField)
					writePath(XmlUtil.addChild(updates, "DeleteItemField"), field);
				else if(result == ItemChangeResult.SetField)
				{
					IXMLElement set = XmlUtil.addChild(updates, "SetItemField");
					writePath(set, field);
					set.addChild(value);
				}
			}
			if(extendedProperties != null)
				extendedProperties.writeUpdates(updates, elementName);
			// With nothing to send no call is made, and the recorded changes are dropped.
			if(updates.getChildren().isEmpty())
			{
				changes.clear();
				return;
			}
		}
		else
		{
			request = createRequest("CreateItem");
			if(folderId != null)
				XmlUtil.writeObject(XmlUtil.addChild(request, "m:SavedItemFolderId"), "FolderId", folderId);
			IXMLElement element = XmlUtil.addChild(XmlUtil.addChild(request, "m:Items"), elementName);
			write(element);
			if(extendedProperties != null)
				extendedProperties.writeInto(element);
		}
		// Changes are cleared only after the call returns, so a failing save keeps them for
		// another try. The fields are then dropped so getters read what the server stored.
		takeId(exchange.call(request));
		changes.clear();
		if(extendedProperties != null)
			extendedProperties.clear();
		reload();
	}
	
	/**
	 *	Writes a new item's element for CreateItem. 
	 */
	void write(IXMLElement element)
	{
		item.wsMake(element);
	}
	
	/**
	 *	Takes the item id from the first item of the answer, when it gives one. 
	 */
	private IXMLElement takeId(ResponseMessageList messages) throws ExchangeServiceException
	{
		IXMLElement element = firstItem(messages.get(0));
		IXMLElement id = XmlUtil.findChild(element, "ItemId");
		if(id != null)
			item.setItemId(new ItemIdEntry(id));
		return element;
	}
	
	/**
	 *	Deletes the item for good, or moves it into Deleted Items; it is then no longer stored. A new
	 *	item has nothing to delete. 
	 */
	public void delete(boolean hardDelete) throws ExchangeServiceException
	{
		if(!isStored()) return;
		IXMLElement request = createRequest("DeleteItem");
		request.setAttribute("DeleteType", hardDelete ? "HardDelete" : "MoveToDeletedItems");
		writeItemIds(request, Collections.singletonList(item.getItemId()));
		exchange.call(request);
		// With no id the item no longer counts as stored. complete is true so getters answer from
		// memory instead of asking GetItem for a missing id.
		item.setItemId(null);
		changes.clear();
		holder = null;
		complete = true;
	}
	
	/**
	 *	Moves the item into the folder; this item then stands for the moved one. 
	 */
	public void moveTo(ExchangeFolder destinationFolder) throws ExchangeServiceException
	{
		moveTo(destinationFolder, false);
	}
	
	/**
	 *	Moves the item into the folder or, with createCopy, puts a copy of it there and leaves this
	 *	item where it is. 
	 */
	public void moveTo(ExchangeFolder destinationFolder, boolean createCopy) throws ExchangeServiceException
	{
		moveOrCopy(destinationFolder, createCopy);
	}
	
	/**
	 *	Copies the item into the folder and returns the copy, or null when the answer names none. 
	 */
	public ExchangeItem copyTo(ExchangeFolder destinationFolder) throws ExchangeServiceException
	{
		return copyTo(destinationFolder, true);
	}
	
	/**
	 *	Copies the item into the folder and returns the copy or, without createCopy, moves the item
	 *	there and returns this item, which stands for the moved one. 
	 */
	public ExchangeItem copyTo(ExchangeFolder destinationFolder, boolean createCopy) throws ExchangeServiceException
	{
		return moveOrCopy(destinationFolder, createCopy);
	}
	
	private ExchangeItem moveOrCopy(ExchangeFolder folder, boolean copy) throws ExchangeServiceException
	{
		if(!isStored())
			throw new IllegalStateException("The item has not been saved");
		IXMLElement request = createRequest(copy ? "CopyItem" : "MoveItem");
		// ToFolderId is written before ItemIds, the order the EWS schema sets for these requests.
		XmlUtil.writeObject(XmlUtil.addChild(request, "m:ToFolderId"), "FolderId", new FolderId(folder.getFolderId(), folder.getFolderIdChangeKey()));
		writeItemIds(request, Collections.singletonList(item.getItemId()));
		ResponseMessageList messages = exchange.call(request);
		if(copy)
		{
			IXMLElement element = firstItem(messages.get(0));
			// The answer names only the copy's id; loading it gives the copy as its own kind.
			return element == null ? null : load(exchange, new ItemIdEntry(XmlUtil.findChild(element, "ItemId")).getId());
		}
		// A moved item takes the id the answer gives and has its fields loaded again on next use.
		takeId(messages);
		reload();
		return this;
	}
	
	/**
	 *	Writes the MIME content into the file.
	 *
	 *	@throws		ExchangeServiceException	if the item has no MIME content.
	 */
	public void saveTo(File file) throws ExchangeServiceException, IOException
	{
		byte[] bytes = getMimeContentBytes();
		if(bytes == null)
			throw new ExchangeServiceException("The item has no MIME content");
		// An existing file is overwritten; it is closed even when the write fails.
		OutputStream out = new FileOutputStream(file);
		try
		{
			out.write(bytes);
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 *	True when the item has an id on the server: it has been saved and not deleted. 
	 */
	public boolean isStored() throws ExchangeServiceException
	{
		// Both the id entry and its id must be set.
		return item.getItemId() != null && item.getItemId().getId() != null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeEffectiveRights getEffectiveRights() throws ExchangeServiceException
	{
		return need("EffectiveRights").getEffectiveRights();
	}

}
