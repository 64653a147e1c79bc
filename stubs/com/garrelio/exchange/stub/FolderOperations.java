/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: the folder operations (GetFolder, FindFolder, CreateFolder, UpdateFolder,
 * DeleteFolder, MoveFolder, CopyFolder).
 */
package com.garrelio.exchange.stub;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;

/** Folder operations; a folder is answered whole as t:Folder, t:CalendarFolder, t:ContactsFolder or t:TasksFolder. */
final class FolderOperations
{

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

	/** The whole element of a folder. */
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
		Fields.setChild(el, Fields.rights(call.doc, f.distinguishedName != null ? "Delete" : ""));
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

	private static void answer(Call call, Element msg, Folder f)
	{
		Dom.add(Dom.add(msg, "m:Folders"), "t:" + f.elementName()).appendChild(id(call, "t:FolderId", f.key, f.version));
	}

	static void getFolder(Call call)
	{
		for(Element id : Dom.children(call.required(call.request, "m:FolderIds")))
			call.message(msg -> Dom.add(msg, "m:Folders").appendChild(full(call, call.folder(id))));
	}

	/** FindFolder: the subfolders (Shallow), all given. */
	static void findFolder(Call call)
	{
		// Traversal, FolderShape and Restriction are not read, so a Deep traversal still gives
		// only the direct subfolders, each as its whole element. EWS searches the whole subtree
		// and honours the shape and the restriction.
		for(Element id : Dom.children(call.required(call.request, "m:ParentFolderIds")))
			call.message(msg ->
			{
				List<Element> found = new ArrayList<>();
				for(Folder f : call.folder(id).children)
					found.add(full(call, f));
				call.page(msg, found, null, "t:Folders");
			});
	}

	static void createFolder(Call call)
	{
		Element parentId = Dom.firstChild(call.required(call.request, "m:ParentFolderId"));
		for(Element def : Dom.children(call.required(call.request, "m:Folders")))
			call.message(msg ->
			{
				Folder parent = call.folder(parentId);
				// The class comes only from FolderClass, so a t:CalendarFolder without one becomes
				// IPF.Note here. EWS derives the class from the element type.
				String cls = Dom.childText(def, "t:FolderClass");
				Folder f = parent.mailbox.addFolder(parent, null, cls == null ? "IPF.Note" : cls, Dom.childText(def, "t:DisplayName"));
				NotificationOperations.event("Created", f.key, parent, null, null);
				answer(call, msg, f);
			});
	}

	static void updateFolder(Call call)
	{
		for(Element change : Dom.children(call.required(call.request, "m:FolderChanges"), "t:FolderChange"))
			call.message(msg ->
			{
				Folder f = call.folder(Dom.firstChild(change));
				Element work = (Element) f.props.cloneNode(true);
				Fields.update(call, work, change);
				f.props = work;
				f.version++;
				NotificationOperations.event("Modified", f.key, f.parent, null, null);
				answer(call, msg, f);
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
				Folder from = f.parent;
				// Any DeleteType other than MoveToDeletedItems removes the folder outright, so
				// SoftDelete acts like HardDelete here. EWS keeps soft-deleted folders
				// recoverable.
				if(type.equals("MoveToDeletedItems"))
					f.mailbox.moveFolder(f, f.mailbox.distinguished.get("deleteditems"));
				else
					f.mailbox.removeFolder(f);
				NotificationOperations.event(f.parent == null ? "Deleted" : "Moved", f.key, f.parent, f.key, from);
			});
	}

	static void moveOrCopy(Call call, boolean copy)
	{
		Element to = Dom.firstChild(call.required(call.request, "m:ToFolderId"));
		for(Element id : Dom.children(call.required(call.request, "m:FolderIds")))
			call.message(msg ->
			{
				Folder target = call.folder(to);
				Folder f = call.folder(id);
				Folder result = f;
				Folder from = f.parent;
				if(copy)
					result = f.mailbox.copyFolder(f, target);
				else
					f.mailbox.moveFolder(f, target);
				NotificationOperations.event(copy ? "Copied" : "Moved", result.key, target, f.key, from);
				answer(call, msg, result);
			});
	}

}
