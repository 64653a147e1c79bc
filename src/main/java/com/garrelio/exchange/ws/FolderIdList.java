package com.garrelio.exchange.ws;

import com.garrelio.exchange.folder.FolderType;
import com.garrelio.xml.IXMLElement;

import java.util.ArrayList;
import java.util.List;

/**
 *	A list of folder ids, such as the FolderIds of a request: each one is written as a FolderId
 *	child or, for a well-known folder, as a DistinguishedFolderId child (Id="inbox"). 
 */
class FolderIdList implements WsSerializable
{

	/**
	 * Holds FolderId and FolderType objects, in the order they are written.
	 */
	private List<Object> ids = new ArrayList<Object>();
	
	/**
	 *	Returns null for a null list or one with no ids, so callers can leave the element out. 
	 */
	public static FolderIdList nonEmptyOrNull(FolderIdList list)
	{
		if(list == null) return null;
		// An empty list counts as null, so callers write the element only when it has ids.
		if(list.ids.size() == 0) return null;
		return list;
	}
	
	FolderIdList(IXMLElement element)
	{
		wsRead(element);
	}
	
	/**
	 *	Creates a list holding one well-known folder.
	 *
	 *	@param		folderType		The well-known folder.
	 */
	public FolderIdList(FolderType folderType)
	{
		// A null folder type gives an empty list, which nonEmptyOrNull turns into null.
		add(folderType);
	}
	
	/**
	 *	Creates a list holding one folder id.
	 *
	 *	@param		folderId		The folder id.
	 */
	public FolderIdList(FolderId folderId)
	{
		add(folderId);
	}
	
	/**
	 *	Adds a well-known folder; null is ignored.
	 */
	public void add(FolderType folderType)
	{
		// Skipping null keeps every entry non-null; wsMake calls toString on each entry that is
		// not a FolderId.
		if(folderType != null)
			ids.add(folderType);
	}
	
	/**
	 *	Adds a folder id; null is ignored.
	 */
	public void add(FolderId folderId)
	{
		if(folderId != null)
			ids.add(folderId);
	}
	
	/**
	 *	Returns the number of ids, of both kinds.
	 */
	public int size()
	{
		return ids.size();
	}
	
	/**
	 *	Returns the folder ids (FolderId children) in order; the well-known folders are left out. 
	 */
	public List<FolderId> getFolderIds()
	{
		List<FolderId> list = new ArrayList<FolderId>();
		for(Object id : ids)
		{
			if(id instanceof FolderId)
				list.add((FolderId) id);
		}
		return list;
	}
	
	/**
	 *	Returns the well-known folders (DistinguishedFolderId children) in order. 
	 */
	public List<FolderType> getDistinguishedFolderIds()
	{
		List<FolderType> list = new ArrayList<FolderType>();
		for(Object id : ids)
		{
			if(id instanceof FolderType)
				list.add((FolderType) id);
		}
		return list;
	}
	
	/**
	 *	Writes one child per id, in the order they were added. 
	 */
	public void wsMake(IXMLElement element)
	{
		for(Object id : ids)
		{
			// The add methods accept only FolderId and FolderType, so anything else here is a
			// FolderType, and its string form becomes the Id attribute.
			if(id instanceof FolderId)
				((FolderId) id).wsMake(XmlUtil.addChild(element, "FolderId"));
			else
				XmlUtil.addChild(element, "DistinguishedFolderId").setAttribute("Id", id.toString());
		}
	}
	
	/**
	 *	Reads the FolderId and DistinguishedFolderId children; other children, and distinguished
	 *	ids that name no known folder, are skipped. 
	 */
	public void wsRead(IXMLElement element)
	{
		// Replaced before the null check, so reading a null element empties the list instead of
		// keeping the old ids.
		ids = new ArrayList<Object>();
		if(element == null) return;
		
		for(IXMLElement child : element.getChildren())
		{
			// Children are matched by local name; the two kinds keep their relative order.
			if("FolderId".equals(child.getName()))
			{
				ids.add(new FolderId(child));
			}
			else if("DistinguishedFolderId".equals(child.getName()))
			{
				FolderType folderType = XmlUtil.parseEnum(FolderType.class, child.getAttribute("Id", null));
				// An unknown distinguished id is dropped, so size() can be smaller than the number
				// of children.
				if(folderType != null)
					ids.add(folderType);
			}
		}
	}

}
