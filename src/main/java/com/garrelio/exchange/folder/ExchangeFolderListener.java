/*
 * Folder-event callbacks; folderDeleted receives only a String id, and folderMoved receives a
 * folder plus a String parent id.
 */
package com.garrelio.exchange.folder;

public interface ExchangeFolderListener {

    public void folderCreated(ExchangeFolder folder);

    public void folderModified(ExchangeFolder folder);

    public void folderDeleted(String folderId);

    public void folderCopied(ExchangeFolder folder, ExchangeFolder copiedFolder);

    public void folderMoved(ExchangeFolder folder, String parentFolderId);

}
