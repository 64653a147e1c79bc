/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the folder operations (GetFolder, FindFolder, CreateFolder, UpdateFolder,
 * DeleteFolder, MoveFolder, CopyFolder).
 */
package com.garrelio.exchange.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;

/**
 *	Folder operations. A folder is answered as t:Folder, t:CalendarFolder, t:ContactsFolder or
 *	t:TasksFolder (from its class) with FolderId, ParentFolderId, FolderClass, DisplayName,
 *	TotalCount, ChildFolderCount, the asked extended properties, EffectiveRights and, for t:Folder,
 *	UnreadCount; IdOnly gives FolderId and the additional properties.
 */
final class FolderOperations
{

	/** Fields that a client cannot set. */
	private static final List<String> READ_ONLY = Arrays.asList("FolderId", "ParentFolderId", "TotalCount",
		"ChildFolderCount", "EffectiveRights", "UnreadCount");

	private FolderOperations()
	{
	}

	private static Element id(Call call, String qname, String key, int version)
	{
		Element id = Dom.create(call.doc, qname);
		id.setAttribute("Id", Mailbox.ewsId(key));
		id.setAttribute("ChangeKey", Mailbox.changeKey(key, version));
		return id;
	}

	/** The whole element of a folder, before a shape is applied. */
	static Element full(Call call, Folder f)
	{
		Element el = Dom.create(call.doc, "t:" + f.elementName());
		el.appendChild(id(call, "t:FolderId", f.key, f.version));
		if(f.parent != null)
			el.appendChild(id(call, "t:ParentFolderId", f.parent.key, f.parent.version));
		for(Element c : Dom.children(f.props))
			el.appendChild(Dom.copy(call.doc, c));
		Fields.setChild(el, "TotalCount", String.valueOf(f.items.size()));
		Fields.setChild(el, "ChildFolderCount", String.valueOf(f.children.size()));
		Dom.insertOrdered(el, Fields.entryIdProperty(call.doc, f.key), Fields.FOLDER);
		Element rights = Dom.create(call.doc, "t:EffectiveRights");
		for(String r : new String[] { "CreateAssociated", "CreateContents", "CreateHierarchy", "Delete", "Modify",
			"Read" })
			Dom.add(rights, "t:" + r, String.valueOf(!(r.equals("Delete") && f.distinguishedName != null)));
		Fields.setChild(el, rights);
		if(f.elementName().equals("Folder"))
		{
			int unread = 0;
			for(Mailbox.Item it : f.items)
				if(Dom.is(it.element, "t:Message") && !"true".equals(Dom.childText(it.element, "t:IsRead")))
					unread++;
			Fields.setChild(el, "UnreadCount", String.valueOf(unread));
		}
		return el;
	}

	private static Element answer(Call call, Element folders, Folder f)
	{
		Element el = Dom.add(folders, "t:" + f.elementName());
		el.appendChild(id(call, "t:FolderId", f.key, f.version));
		return el;
	}

	static void getFolder(Call call)
	{
		Fields.Shape shape = Fields.shape(call.required(call.request, "m:FolderShape"));
		for(Element id : Dom.children(call.required(call.request, "m:FolderIds")))
			call.message(msg ->
			{
				Element el = full(call, call.folder(id));
				Fields.applyShape(el, shape, false);
				Dom.add(msg, "m:Folders").appendChild(el);
			});
	}

	static void findFolder(Call call)
	{
		Fields.Shape shape = Fields.shape(call.required(call.request, "m:FolderShape"));
		boolean deep = "Deep".equals(call.request.getAttribute("Traversal"));
		Element view = Dom.child(call.request, "m:IndexedPageFolderView");
		Element restriction = Dom.firstChild(Dom.child(call.request, "m:Restriction"));
		for(Element id : Dom.children(call.required(call.request, "m:ParentFolderIds")))
			call.message(msg ->
			{
				Folder parent = call.folder(id);
				List<Folder> folders = new ArrayList<>();
				if(deep)
					Mailbox.descendants(parent, folders);
				else
					folders.addAll(parent.children);
				List<Element> found = new ArrayList<>();
				for(Folder f : folders)
				{
					Element el = full(call, f);
					if(restriction == null || Restrictions.matches(restriction, el))
						found.add(el);
				}
				for(Element el : found)
					Fields.applyShape(el, shape, false);
				call.page(msg, found, view, "t:Folders");
			});
	}

	static void createFolder(Call call)
	{
		Element parentId = Dom.firstChild(call.required(call.request, "m:ParentFolderId"));
		for(Element def : Dom.children(call.required(call.request, "m:Folders")))
			call.message(msg ->
			{
				Folder parent = call.folder(parentId);
				String name = Dom.childText(def, "t:DisplayName");
				if(name == null || name.trim().isEmpty())
					throw Call.error("ErrorInvalidRequest", "A folder needs a display name.");
				if(parent.childNamed(name) != null)
					throw Call.error("ErrorFolderExists", "A folder with the specified name already exists.");
				String cls = Dom.childText(def, "t:FolderClass");
				if(cls == null)
					cls = def.getLocalName().equals("CalendarFolder") ? "IPF.Appointment"
						: def.getLocalName().equals("ContactsFolder") ? "IPF.Contact"
						: def.getLocalName().equals("TasksFolder") ? "IPF.Task" : "IPF.Note";
				Folder f = parent.mailbox.addFolder(parent, null, cls, name);
				for(Element p : Dom.children(def, "t:ExtendedProperty"))
					Dom.insertOrdered(f.props, Dom.copy(f.mailbox.doc, p), Fields.FOLDER);
				answer(call, Dom.add(msg, "m:Folders"), f);
			});
	}

	static void updateFolder(Call call)
	{
		for(Element change : Dom.children(call.required(call.request, "m:FolderChanges"), "t:FolderChange"))
			call.message(msg ->
			{
				Element idEl = null;
				for(Element c : Dom.children(change))
					if(Dom.is(c, "t:FolderId") || Dom.is(c, "t:DistinguishedFolderId"))
						idEl = c;
				if(idEl == null)
					throw Call.invalid("FolderChange has no folder id.");
				Folder f = call.folder(idEl);
				Element work = (Element) f.props.cloneNode(true);
				for(Element update : Dom.children(call.required(change, "t:Updates")))
				{
					Element path = Fields.path(update);
					if(path == null)
						throw Call.invalid(update.getLocalName() + " has no field path.");
					if(READ_ONLY.contains(Fields.name(path)))
						throw Call.error("ErrorInvalidPropertySet", "The property " + Fields.name(path)
							+ " cannot be set.");
					if(Dom.is(update, "t:DeleteFolderField"))
					{
						Fields.delete(work, path);
						continue;
					}
					Element value = null;
					for(Element c : Dom.children(update))
						if(!Fields.isPath(c))
							value = Dom.firstChild(c);
					if(value == null)
						throw Call.invalid(update.getLocalName() + " has no value.");
					if(Dom.is(update, "t:SetFolderField"))
						Fields.set(work, path, value);
					else if(Dom.is(update, "t:AppendToFolderField"))
						Fields.append(work, path, value);
					else
						throw Call.invalid("Unknown folder update " + update.getLocalName() + ".");
				}
				String name = Dom.childText(work, "t:DisplayName");
				Folder same = f.parent == null ? null : f.parent.childNamed(name);
				if(same != null && same != f)
					throw Call.error("ErrorFolderExists", "A folder with the specified name already exists.");
				f.props = work;
				f.version++;
				answer(call, Dom.add(msg, "m:Folders"), f);
			});
	}

	static void deleteFolder(Call call)
	{
		String type = call.request.getAttribute("DeleteType");
		for(Element id : Dom.children(call.required(call.request, "m:FolderIds")))
			call.message(msg ->
			{
				Folder f = call.folder(id);
				if(f.distinguishedName != null)
					throw Call.error("ErrorDeleteDistinguishedFolder", "Distinguished folders cannot be deleted.");
				if(type.equals("MoveToDeletedItems"))
					f.mailbox.moveFolder(f, f.mailbox.distinguished.get("deleteditems"));
				else if(type.equals("HardDelete") || type.equals("SoftDelete"))
					f.mailbox.removeFolder(f);
				else
					throw Call.invalid("Unknown DeleteType " + type + ".");
			});
	}

	static void moveFolder(Call call)
	{
		moveOrCopy(call, false);
	}

	static void copyFolder(Call call)
	{
		moveOrCopy(call, true);
	}

	private static void moveOrCopy(Call call, boolean copy)
	{
		Element to = Dom.firstChild(call.required(call.request, "m:ToFolderId"));
		for(Element id : Dom.children(call.required(call.request, "m:FolderIds")))
			call.message(msg ->
			{
				Folder target = call.folder(to);
				Folder f = call.folder(id);
				if(!copy && f.distinguishedName != null)
					throw Call.error("ErrorMoveDistinguishedFolder", "Distinguished folders cannot be moved.");
				if(target.isUnder(f) || target.mailbox != f.mailbox)
					throw Call.error("ErrorMoveCopyFailed", "The folder cannot be moved or copied there.");
				Folder same = target.childNamed(f.displayName());
				if(same != null && same != f)
					throw Call.error("ErrorFolderExists", "A folder with the specified name already exists.");
				Folder result = f;
				if(copy)
					result = f.mailbox.copyFolder(f, target);
				else
					f.mailbox.moveFolder(f, target);
				answer(call, Dom.add(msg, "m:Folders"), result);
			});
	}

}
