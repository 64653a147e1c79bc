/*
 * Folder collection that adds lookup by id and creation from a content type and a folder-class
 * string.
 */
package com.garrelio.exchange.folder;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.util.ExchangeCollection;

public interface FoldersCollection extends ExchangeCollection<ExchangeFolder> {

    /**
     * Returns the FoldersIterator type, so callers can reach nextFolder.
     */
    public FoldersIterator iterator();

    public ExchangeFolder get(String folderId)
            throws ExchangeServiceException;

    public ExchangeFolder add(FolderContentType type, String folderClass)
            throws ExchangeServiceException;

}
