/*
 * Pairs a destination folder id with a list of folder ids and serializes them as optional
 * ToFolderId and FolderIds children.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.folder.FolderType;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	Holds a target folder id and the folder ids to act on. 
 */
class FolderMoveEntry extends AbstractXmlObject
{

	private FolderId toFolderId;
	private FolderIdList folderIds;
	
	public FolderMoveEntry(FolderId toFolderId, FolderType folderType)
	{
		this.toFolderId = toFolderId;
		folderIds = new FolderIdList(folderType);
	}

	/**
	 *	{@inheritDoc}
	 */
	public void wsMake(IXMLElement element)
	{
		EwsXmlFields.writeOptionalChild(element, "ToFolderId", toFolderId);
		// The list is passed through FolderIdList.nonEmptyOrNull before the optional write.
		EwsXmlFields.writeOptionalChild(element, "FolderIds", FolderIdList.nonEmptyOrNull(folderIds));
	}

	public void wsRead(IXMLElement element) throws ParseException
	{
		// wsRead replaces both fields, including the list built in the constructor, with what
		// readOptionalChild returns.
		this.toFolderId = (FolderId) EwsXmlFields.readOptionalChild(element, "ToFolderId", 20);
		this.folderIds = (FolderIdList) EwsXmlFields.readOptionalChild(element, "FolderIds", 7);
	}
	
}
