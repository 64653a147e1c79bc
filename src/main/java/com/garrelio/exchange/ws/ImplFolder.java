/*
 * Wraps one mailbox folder for EWS, building request elements with XmlUtil and sending them
 * through the shared ImplExchange. Folder properties live in a cached element that data() fills
 * lazily with GetFolder. Operations that change the folder on the server (save, moveTo, copyTo,
 * createFolder) drop that cache so the next getter loads it again. The folder id is the state kept
 * across reloads, and updateId replaces it with the id the server answers with. A display name
 * edit waits in newDisplayName until save() sends it, while items, subfolder lists and listener
 * subscriptions are handed to ImplItem, ImplFoldersCollection and the exchange's notifications
 * with this folder as target.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.contact.ExchangeContact;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.ExchangeFolderField;
import com.garrelio.exchange.folder.ExchangeFolderListener;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FoldersCollection;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemListener;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.util.ExchangeEffectiveRights;
import com.garrelio.exchange.util.ExchangeNewMailListener;
import com.garrelio.exchange.util.ExchangeNotificationWatermark;
import com.garrelio.xml.IXMLElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	An {@link ExchangeFolder} of a mailbox. Its properties are loaded with GetFolder on first use
 *	and again after each change. 
 */
class ImplFolder implements ExchangeFolder
{

	/**
	 * The connection every request goes through; getExchange hands it to the items and collections
	 * made from this folder.
	 */
	private ImplExchange exchange;
	/**
	 * Id and change key written into UpdateFolder, DeleteFolder, MoveFolder, CopyFolder and
	 * CreateFolder; updateId replaces it after save and moveTo.
	 */
	private FolderId folderId;
	
	/**
	 *	The folder element as GetFolder or FindFolder last gave it, or null until loaded. 
	 */
	private IXMLElement element;
	
	/**
	 *	The display name set since the last save, or null. 
	 */
	private String newDisplayName;
	
	/**
	 * The id is read from the element's FolderId child, and the same element serves as the loaded
	 * properties until something drops it.
	 */
	ImplFolder(ImplExchange exchange, IXMLElement element)
	{
		this.exchange = exchange;
		this.element = element;
		this.folderId = new FolderId(XmlUtil.findChild(element, "FolderId"));
	}
	
	/**
	 *	Loads the folder that the id list names (by its id or its distinguished id).
	 *
	 *	@throws		ExchangeServiceException	if there is no such folder.
	 */
	static ImplFolder load(ImplExchange exchange, FolderIdList ids) throws ExchangeServiceException
	{
		IXMLElement request = ImplExchange.createRequest("GetFolder");
		// The shape is written before m:FolderIds, the order the GetFolder schema expects.
		writeShape(request);
		XmlUtil.writeObject(request, "m:FolderIds", ids);
		// Only the first response message and its first folder are read, so the id list is
		// expected to name one folder.
		IXMLElement folders = XmlUtil.findChild(exchange.call(request).get(0).getElement(), "Folders");
		return new ImplFolder(exchange, folders.getChildren().get(0));
	}
	
	static void writeShape(IXMLElement request)
	{
		XmlUtil.writeString(XmlUtil.addChild(request, "m:FolderShape"), "BaseShape", "AllProperties");
	}
	
	/**
	 *	Returns the folder element, loading it when needed. 
	 */
	private IXMLElement data() throws ExchangeServiceException
	{
		// Loads by the id alone, with no change key, and keeps just the element of the freshly
		// built folder object.
		if(element == null)
			element = load(exchange, new FolderIdList(new FolderId(folderId.getId(), null))).element;
		return element;
	}
	
	FolderId getId()
	{
		return folderId;
	}
	
	ImplExchange getExchange()
	{
		return exchange;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getFolderId()
	{
		return folderId.getId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getFolderIdChangeKey()
	{
		return folderId.getChangeKey();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getParentFolder() throws ExchangeServiceException
	{
		// No ParentFolderId gives null without a request; otherwise each call sends a new
		// GetFolder for the parent, as nothing is cached.
		IXMLElement parent = XmlUtil.findChild(data(), "ParentFolderId");
		if(parent == null) return null;
		return load(exchange, new FolderIdList(new FolderId(parent)));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getFolderClass() throws ExchangeServiceException
	{
		return XmlUtil.readString(data(), "FolderClass");
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FolderContentType getContentType() throws ExchangeServiceException
	{
		// The element name wins over the folder class: a CalendarFolder is Calendar whatever its
		// class, a plain Folder with IPF.StickyNote is StickyNotes, and a Folder with IPF.Note or
		// no class falls to Mails.
		String name = data().getName();
		String folderClass = getFolderClass();
		if("CalendarFolder".equals(name)) return FolderContentType.Calendar;
		if("ContactsFolder".equals(name)) return FolderContentType.Contacts;
		if("TasksFolder".equals(name)) return FolderContentType.Tasks;
		if("SearchFolder".equals(name)) return FolderContentType.SearchFolder;
		if(folderClass != null && folderClass.startsWith("IPF.StickyNote")) return FolderContentType.StickyNotes;
		if(folderClass != null && folderClass.startsWith("IPF.Journal")) return FolderContentType.Journal;
		return FolderContentType.Mails;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getDisplayName() throws ExchangeServiceException
	{
		// A pending name is returned before save, without a server call.
		return newDisplayName != null ? newDisplayName : XmlUtil.readString(data(), "DisplayName");
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setDisplayName(String name) throws ExchangeServiceException
	{
		// Only recorded; nothing reaches the server until save().
		newDisplayName = name;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getFoldersCount() throws ExchangeServiceException
	{
		// A missing ChildFolderCount reads as 0.
		return XmlUtil.readInt(data(), "ChildFolderCount", 0);
	}
	
	/**
	 *	Sends the changed display name with UpdateFolder. 
	 */
	public void save() throws ExchangeServiceException
	{
		// With no pending name no request is sent.
		if(newDisplayName == null) return;
		IXMLElement request = ImplExchange.createRequest("UpdateFolder");
		IXMLElement change = XmlUtil.addChild(XmlUtil.addChild(request, "m:FolderChanges"), "FolderChange");
		XmlUtil.writeObject(change, "FolderId", folderId);
		IXMLElement set = XmlUtil.addChild(XmlUtil.addChild(change, "Updates"), "SetFolderField");
		// FieldURI names the field to set and the Folder child carries its new value; both must
		// name the same field.
		XmlUtil.addChild(set, "FieldURI").setAttribute("FieldURI", ExchangeFolderField.DisplayName.toString());
		XmlUtil.writeString(XmlUtil.addChild(set, "Folder"), "DisplayName", newDisplayName);
		// updateId also clears element, so the next getter reloads the properties with the new
		// name.
		updateId(exchange.call(request));
		// Cleared only after call returns, so if the call throws the pending name stays for
		// another save.
		newDisplayName = null;
	}
	
	/**
	 *	Takes the folder id from the first folder of the answer and drops the loaded properties. 
	 */
	private void updateId(ResponseMessageList messages)
	{
		// An answer with no folders keeps the old id; the cached element is dropped either way.
		IXMLElement folders = XmlUtil.findChild(messages.get(0).getElement(), "Folders");
		if(folders != null && !folders.getChildren().isEmpty())
			folderId = new FolderId(XmlUtil.findChild(folders.getChildren().get(0), "FolderId"));
		element = null;
	}
	
	/**
	 *	Deletes the folder for good, or moves it into Deleted Items. 
	 */
	public void delete(boolean hardDelete) throws ExchangeServiceException
	{
		IXMLElement request = ImplExchange.createRequest("DeleteFolder");
		// false moves the folder into Deleted Items instead of removing it.
		request.setAttribute("DeleteType", hardDelete ? "HardDelete" : "MoveToDeletedItems");
		XmlUtil.writeObject(request, "m:FolderIds", new FolderIdList(folderId));
		exchange.call(request);
		// The id is kept, so a later getter sends GetFolder for it again.
		element = null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getItemsCount() throws ExchangeServiceException
	{
		return XmlUtil.readInt(data(), "TotalCount", 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getUnreadItemsCount() throws ExchangeServiceException
	{
		// A missing UnreadCount reads as 0; isUnreadItemsCountSupported tells an absent count from
		// a zero one.
		return XmlUtil.readInt(data(), "UnreadCount", 0);
	}
	
	/**
	 *	True when the folder reports an unread count; EWS leaves it out for some folder kinds. 
	 */
	public boolean isUnreadItemsCountSupported() throws ExchangeServiceException
	{
		return XmlUtil.findChild(data(), "UnreadCount") != null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ItemsCollection getItems() throws ExchangeServiceException
	{
		// A new collection on each call, so its lazily found contents are not shared between
		// calls.
		return new ImplItemsCollection(this);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FoldersCollection getFolders() throws ExchangeServiceException
	{
		return new ImplFoldersCollection(this);
	}
	
	/**
	 *	Moves the folder under another; this folder then stands for the moved one. 
	 */
	public void moveTo(ExchangeFolder folder) throws ExchangeServiceException
	{
		// This object is reused: updateId takes the moved folder's id from the answer and drops
		// the old properties.
		updateId(exchange.call(moveOrCopy("MoveFolder", folder)));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder copyTo(ExchangeFolder folder) throws ExchangeServiceException
	{
		// The copy is a new object built from the answer's first folder; this folder is left
		// unchanged.
		IXMLElement folders = XmlUtil.findChild(exchange.call(moveOrCopy("CopyFolder", folder)).get(0).getElement(), "Folders");
		// The answer's element is dropped by reload(), so the copy's properties come from
		// GetFolder on first use.
		return new ImplFolder(exchange, folders.getChildren().get(0)).reload();
	}
	
	private IXMLElement moveOrCopy(String operation, ExchangeFolder folder)
	{
		IXMLElement request = ImplExchange.createRequest(operation);
		// The target is named through the public id getters, so any ExchangeFolder serves as
		// destination.
		XmlUtil.writeObject(XmlUtil.addChild(request, "m:ToFolderId"), "FolderId", new FolderId(folder.getFolderId(), folder.getFolderIdChangeKey()));
		XmlUtil.writeObject(request, "m:FolderIds", new FolderIdList(folderId));
		return request;
	}
	
	/**
	 *	Drops the loaded properties, which an answer that holds only the id does not give. 
	 */
	private ImplFolder reload()
	{
		// Returns this so it can be chained on a newly built folder.
		element = null;
		return this;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder createFolder(FolderContentType contentType, String displayName) throws ExchangeServiceException
	{
		// A null folder class means the content type's default class is used.
		return createFolder(contentType, null, displayName);
	}
	
	/**
	 *	Creates a subfolder of the content type, with the type's folder class when none is given. 
	 */
	ImplFolder createFolder(FolderContentType contentType, String folderClass, String displayName) throws ExchangeServiceException
	{
		String elementName = "Folder";
		String defaultClass = "IPF.Note";
		// Example: Tasks gives a TasksFolder element with IPF.Task; StickyNotes keeps the plain
		// Folder element with IPF.StickyNote; Mails and any unlisted type use Folder with
		// IPF.Note.
		switch(contentType)
		{
			case Calendar: elementName = "CalendarFolder"; defaultClass = "IPF.Appointment"; break;
			case Contacts: elementName = "ContactsFolder"; defaultClass = "IPF.Contact"; break;
			case Tasks: elementName = "TasksFolder"; defaultClass = "IPF.Task"; break;
			case StickyNotes: defaultClass = "IPF.StickyNote"; break;
			case Journal: defaultClass = "IPF.Journal"; break;
			// A search folder has no default class, so without a given class null is passed for
			// FolderClass.
			case SearchFolder: elementName = "SearchFolder"; defaultClass = null; break;
			default:
		}
		IXMLElement request = ImplExchange.createRequest("CreateFolder");
		// The parent is written before m:Folders, the order the CreateFolder schema expects.
		XmlUtil.writeObject(XmlUtil.addChild(request, "m:ParentFolderId"), "FolderId", folderId);
		IXMLElement folder = XmlUtil.addChild(XmlUtil.addChild(request, "m:Folders"), elementName);
		XmlUtil.writeString(folder, "FolderClass", folderClass != null ? folderClass : defaultClass);
		XmlUtil.writeString(folder, "DisplayName", displayName);
		IXMLElement folders = XmlUtil.findChild(exchange.call(request).get(0).getElement(), "Folders");
		return new ImplFolder(exchange, folders.getChildren().get(0)).reload();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItem createItem(ItemType itemType) throws ExchangeServiceException
	{
		return ImplItem.create(this, itemType);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItem createItem(String itemClass) throws ExchangeServiceException
	{
		return ImplItem.create(this, itemClass);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeContact createContact() throws ExchangeServiceException
	{
		return (ExchangeContact) ImplItem.create(this, ItemType.Contact);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeCalendarItem createCalendarItem() throws ExchangeServiceException
	{
		return (ExchangeCalendarItem) ImplItem.create(this, ItemType.CalendarItem);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeMail createMail() throws ExchangeServiceException
	{
		return (ExchangeMail) ImplItem.create(this, ItemType.Mail);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItem createItemFrom(File file) throws ExchangeServiceException, IOException
	{
		String elementName;
		// The kind follows this folder's content type, so a file added to a calendar folder
		// becomes a CalendarItem; StickyNotes, Journal, SearchFolder and Mails all give Message.
		switch(getContentType())
		{
			case Calendar: elementName = "CalendarItem"; break;
			case Contacts: elementName = "Contact"; break;
			case Tasks: elementName = "Task"; break;
			default: elementName = "Message";
		}
		// No item class is passed; the MIME content is the only data set before save.
		ImplItem item = ImplItem.create(this, elementName, null);
		InputStream in = new FileInputStream(file);
		try
		{
			item.setMimeContent(in);
		}
		finally
		{
			// Closed here even when setMimeContent throws, since setMimeContent leaves the stream
			// open.
			in.close();
		}
		// Saved right away with CreateItem, so the returned item is already stored.
		item.save();
		return item;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeTask createTask() throws ExchangeServiceException
	{
		return (ExchangeTask) ImplItem.create(this, ItemType.Task);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeEffectiveRights getEffectiveRights() throws ExchangeServiceException
	{
		IXMLElement rights = XmlUtil.findChild(data(), "EffectiveRights");
		// Null when the loaded properties carry no EffectiveRights.
		return rights == null ? null : new ImplExchangeEffectiveRights(rights);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addItemListener(ExchangeItemListener listener) throws ExchangeServiceException
	{
		// A null watermark is passed on to subscribe.
		return addItemListener(listener, null);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addItemListener(ExchangeItemListener listener, String watermark) throws ExchangeServiceException
	{
		// Subscriptions go through the exchange's shared notifications object, keyed by this
		// folder and the listener interface; removal must pass the same listener and interface to
		// unsubscribe.
		return exchange.notifications.subscribe(this, ExchangeItemListener.class, listener, watermark);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void removeItemListener(ExchangeItemListener listener) throws ExchangeServiceException
	{
		exchange.notifications.unsubscribe(this, ExchangeItemListener.class, listener);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addFolderListener(ExchangeFolderListener listener) throws ExchangeServiceException
	{
		return addFolderListener(listener, null);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addFolderListener(ExchangeFolderListener listener, String watermark) throws ExchangeServiceException
	{
		return exchange.notifications.subscribe(this, ExchangeFolderListener.class, listener, watermark);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void removeFolderListener(ExchangeFolderListener listener) throws ExchangeServiceException
	{
		exchange.notifications.unsubscribe(this, ExchangeFolderListener.class, listener);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addNewMailListener(ExchangeNewMailListener listener) throws ExchangeServiceException
	{
		return addNewMailListener(listener, null);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationWatermark addNewMailListener(ExchangeNewMailListener listener, String watermark) throws ExchangeServiceException
	{
		return exchange.notifications.subscribe(this, ExchangeNewMailListener.class, listener, watermark);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void removeNewMailListener(ExchangeNewMailListener listener) throws ExchangeServiceException
	{
		exchange.notifications.unsubscribe(this, ExchangeNewMailListener.class, listener);
	}

}
