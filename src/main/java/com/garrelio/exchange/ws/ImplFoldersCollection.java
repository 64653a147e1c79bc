package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FoldersCollection;
import com.garrelio.exchange.folder.FoldersIterator;
import com.garrelio.xml.IXMLElement;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *	The direct subfolders of a folder, found with FindFolder on first use. 
 */
class ImplFoldersCollection implements FoldersCollection
{

	private ImplFolder parent;
	private List<ExchangeFolder> folders;
	
	ImplFoldersCollection(ImplFolder parent)
	{
		this.parent = parent;
	}
	
	private List<ExchangeFolder> folders() throws ExchangeServiceException
	{
		// Loaded once. Later server changes are not seen, apart from folders added with add() or
		// removed through the iterator.
		if(folders == null)
		{
			IXMLElement request = ImplExchange.createRequest("FindFolder");
			// Shallow gives only the direct children, not the whole subtree.
			request.setAttribute("Traversal", "Shallow");
			ImplFolder.writeShape(request);
			XmlUtil.writeObject(request, "m:ParentFolderIds", new FolderIdList(parent.getId()));
			IXMLElement root = XmlUtil.findChild(parent.getExchange().call(request).get(0).getElement(), "RootFolder");
			IXMLElement found = XmlUtil.findChild(root, "Folders");
			List<ExchangeFolder> list = new ArrayList<ExchangeFolder>();
			// An answer with no Folders element gives an empty list.
			if(found != null)
			{
				for(IXMLElement folder : found.getChildren())
					list.add(new ImplFolder(parent.getExchange(), folder));
			}
			folders = list;
		}
		return folders;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getCount() throws ExchangeServiceException
	{
		return folders().size();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getAt(int position) throws ExchangeServiceException
	{
		// The position runs from 0 to getCount() - 1; any other position makes List.get throw
		// IndexOutOfBoundsException.
		return folders().get(position);
	}
	
	/**
	 *	Returns the subfolder with the id, or null when it is not one of them. 
	 */
	public ExchangeFolder get(String folderId) throws ExchangeServiceException
	{
		for(ExchangeFolder folder : folders())
		{
			// Ids are compared exactly. A null argument matches nothing, since String.equals(null)
			// is false, so null is returned.
			if(folder.getFolderId().equals(folderId))
				return folder;
		}
		return null;
	}
	
	/**
	 *	Creates a subfolder of the content type with the folder class, and adds it to this collection. 
	 */
	public ExchangeFolder add(FolderContentType type, String folderClass) throws ExchangeServiceException
	{
		ExchangeFolder folder = parent.createFolder(type, folderClass, null);
		// Added only when the list was already loaded; otherwise the first load finds the new
		// folder on the server.
		if(folders != null)
			folders.add(folder);
		return folder;
	}
	
	/**
	 *	Iterates over the subfolders; next() and remove() throw an IllegalStateException when they cannot be found. 
	 */
	public FoldersIterator iterator()
	{
		return new FoldersIterator()
		{
			private int index;
			// -1 means no folder is waiting to be removed.
			private int last = -1;
			
			public boolean hasNext()
			{
				try
				{
					return index < getCount();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeFolder next()
			{
				try
				{
					return nextFolder();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeFolder nextFolder() throws ExchangeServiceException
			{
				if(index >= getCount()) throw new NoSuchElementException();
				// Remembers the position just given, so remove() knows what to delete. For
				// example, with index 2 this returns folder 2 and leaves last 2 and index 3.
				return getAt(last = index++);
			}
			
			/**
			 *	Moves the folder that next() gave last into Deleted Items. 
			 */
			public void remove()
			{
				if(last < 0)
					throw new IllegalStateException("next() has not been called since the last remove()");
				try
				{
					getAt(last).delete(false);
					// Sets index back to the removed slot, so the folder that moved into it comes
					// next. For example, after next() gave folder 2 (index 3), remove() leaves
					// index 2.
					folders.remove(index = last);
					// Cleared so that a second remove() without a new next() throws and cannot
					// delete another folder.
					last = -1;
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		};
	}

}
