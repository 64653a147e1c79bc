/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the in-memory mailbox store (folders, items) and the id format.
 */
package com.garrelio.exchange.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	One user's mailbox: a folder tree holding items, each with a key "smtp/F17" or "smtp/I42" (a moved item gets a
 *	new one). EWS id = Base64("ews:" + key), EntryId = Base64(key), ChangeKey = Base64("ck:" + key + ":" + version).
 */
final class Mailbox
{

	private static final AtomicLong NEXT = new AtomicLong();

	/** A folder; its FolderClass, DisplayName and extended properties are the children of props. */
	static final class Folder
	{
		final Mailbox mailbox;
		final String key;
		final String distinguishedName;
		final List<Folder> children = new ArrayList<>();
		final List<Item> items = new ArrayList<>();
		Folder parent;
		Element props;
		int version;

		Folder(Mailbox mailbox, String key, String distinguishedName)
		{
			this.mailbox = mailbox;
			this.key = key;
			this.distinguishedName = distinguishedName;
		}

		/** The element name EWS uses for the folder, from its class. */
		String elementName()
		{
			String cls = String.valueOf(Dom.childText(props, "t:FolderClass"));
			if(cls.startsWith("IPF.Appointment"))
				return "CalendarFolder";
			if(cls.startsWith("IPF.Contact"))
				return "ContactsFolder";
			if(cls.startsWith("IPF.Task"))
				return "TasksFolder";
			return "Folder";
		}
	}

	/** An item: the stored EWS element (t:Message, t:CalendarItem...) with the server's fields. */
	static final class Item
	{
		String key;
		Folder folder;
		Element element;
		int version;
	}

	final String user;
	final String password;
	final String smtp;
	/** Owner document of the stored elements. */
	final Document doc = Dom.newDocument();
	final Map<String, Folder> folders = new HashMap<>();
	final Map<String, Item> items = new HashMap<>();
	final Map<String, Folder> distinguished = new LinkedHashMap<>();
	final Folder root;

	Mailbox(String user, String password, String smtp)
	{
		this.user = user;
		this.password = password;
		this.smtp = smtp;
		// Only these distinguished folders are created. Exchange has more, such as the recoverable
		// items folders.
		root = addFolder(null, "root", null, "Root");
		Folder top = addFolder(root, "msgfolderroot", "IPF.Note", "Top of Information Store");
		addFolder(root, "searchfolders", null, "Finder");
		addFolder(top, "calendar", "IPF.Appointment", "Calendar");
		addFolder(top, "contacts", "IPF.Contact", "Contacts");
		addFolder(top, "deleteditems", "IPF.Note", "Deleted Items");
		addFolder(top, "drafts", "IPF.Note", "Drafts");
		addFolder(top, "inbox", "IPF.Note", "Inbox");
		addFolder(top, "journal", "IPF.Journal", "Journal");
		addFolder(top, "junkemail", "IPF.Note", "Junk E-mail");
		addFolder(top, "notes", "IPF.StickyNote", "Notes");
		addFolder(top, "outbox", "IPF.Note", "Outbox");
		addFolder(top, "sentitems", "IPF.Note", "Sent Items");
		addFolder(top, "tasks", "IPF.Task", "Tasks");
	}

	/** A recipient element (t:From, t:Organizer...) holding this mailbox's t:Mailbox. */
	Element recipient(Element owner, String name)
	{
		Element el = Dom.create(owner.getOwnerDocument(), "t:" + name);
		Element box = Dom.add(el, "t:Mailbox");
		Dom.add(box, "t:Name", user);
		Dom.add(box, "t:EmailAddress", smtp);
		Dom.add(box, "t:RoutingType", "SMTP");
		Dom.add(box, "t:MailboxType", "Mailbox");
		return el;
	}

	// ---- ids

	private String newKey(char kind)
	{
		return smtp + "/" + kind + NEXT.incrementAndGet();
	}

	/** The base64 id of a text. */
	static String encode(String s)
	{
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	static String ewsId(String key)
	{
		return encode("ews:" + key);
	}

	static String entryId(String key)
	{
		return encode(key);
	}

	static String changeKey(String key, int version)
	{
		return encode("ck:" + key + ":" + version);
	}

	/** The key inside an EWS id, or null when the text is not an id of this server. */
	static String keyOf(String ewsId)
	{
		String s = decode(ewsId);
		return s != null && s.matches("ews:[^/]+/[FI][0-9]+") ? s.substring(4) : null;
	}

	/** The text inside a base64 id, or null when it is not base64. */
	static String decode(String id)
	{
		try
		{
			return new String(Base64.getDecoder().decode(id.trim()), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}

	static String smtpOfKey(String key)
	{
		return key.substring(0, key.lastIndexOf('/'));
	}

	static char kindOfKey(String key)
	{
		return key.charAt(key.lastIndexOf('/') + 1);
	}

	// ---- folders

	Folder addFolder(Folder parent, String distinguishedName, String folderClass, String displayName)
	{
		Folder f = new Folder(this, newKey('F'), distinguishedName);
		f.props = Dom.create(doc, "t:Folder");
		if(folderClass != null)
			Dom.add(f.props, "t:FolderClass", folderClass);
		Dom.add(f.props, "t:DisplayName", displayName);
		attach(f, parent);
		folders.put(f.key, f);
		if(distinguishedName != null)
			distinguished.put(distinguishedName, f);
		return f;
	}

	private static void attach(Folder f, Folder parent)
	{
		if(f.parent != null)
			f.parent.children.remove(f);
		f.parent = parent;
		if(parent != null)
			parent.children.add(f);
	}

	/** Removes a folder with everything below it. */
	void removeFolder(Folder f)
	{
		for(Folder c : new ArrayList<>(f.children))
			removeFolder(c);
		for(Item it : new ArrayList<>(f.items))
			removeItem(it);
		attach(f, null);
		folders.remove(f.key);
	}

	void moveFolder(Folder f, Folder target)
	{
		attach(f, target);
		f.version++;
	}

	/** Deep copy of a folder under the target, with new ids. */
	Folder copyFolder(Folder f, Folder target)
	{
		Folder copy = new Folder(this, newKey('F'), null);
		copy.props = (Element) f.props.cloneNode(true);
		attach(copy, target);
		folders.put(copy.key, copy);
		for(Item it : f.items)
			copyItem(it, copy);
		for(Folder c : new ArrayList<>(f.children))
			copyFolder(c, copy);
		return copy;
	}

	/** All folders below a folder, depth first. */
	static void descendants(Folder f, List<Folder> out)
	{
		for(Folder c : f.children)
		{
			out.add(c);
			descendants(c, out);
		}
	}

	// ---- items

	/** Stores an element (of this mailbox's document) as a new item of a folder. */
	Item addItem(Folder folder, Element element)
	{
		Item it = new Item();
		it.key = newKey('I');
		it.element = element;
		put(it, folder);
		return it;
	}

	void removeItem(Item it)
	{
		it.folder.items.remove(it);
		items.remove(it.key);
	}

	/** Moves an item: it gets a new id in the target folder. */
	void moveItem(Item it, Folder target)
	{
		removeItem(it);
		it.key = newKey('I');
		it.version = 0;
		put(it, target);
	}

	Item copyItem(Item it, Folder target)
	{
		return addItem(target, (Element) it.element.cloneNode(true));
	}

	private void put(Item it, Folder folder)
	{
		it.folder = folder;
		folder.items.add(it);
		items.put(it.key, it);
		stamp(it);
	}

	/** Writes the item's current ItemId and ParentFolderId into its element. */
	void stamp(Item it)
	{
		Element id = Dom.create(doc, "t:ItemId");
		id.setAttribute("Id", ewsId(it.key));
		id.setAttribute("ChangeKey", changeKey(it.key, it.version));
		Fields.setChild(it.element, id);
		Element parent = Dom.create(doc, "t:ParentFolderId");
		parent.setAttribute("Id", ewsId(it.folder.key));
		parent.setAttribute("ChangeKey", changeKey(it.folder.key, it.folder.version));
		Fields.setChild(it.element, parent);
	}

}
