/*
 * Declares the operations a folder object offers: reading and renaming its properties, counting
 * and listing its items and subfolders, creating child folders and items of several kinds, moving,
 * copying and deleting it, and registering listeners. getFolderId and getFolderIdChangeKey are the
 * only two methods with no throws clause. Every other method declares ExchangeServiceException, so
 * callers must handle a failure on each of those calls. Each listener kind has two add overloads,
 * one without and one with a watermark string, both returning an ExchangeNotificationWatermark,
 * and one matching remove method.
 */
package com.garrelio.exchange.folder;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.contact.ExchangeContact;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemListener;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.task.ExchangeTask;
import com.garrelio.exchange.util.ExchangeEffectiveRights;
import com.garrelio.exchange.util.ExchangeNewMailListener;
import com.garrelio.exchange.util.ExchangeNotificationWatermark;

import java.io.File;
import java.io.IOException;

public interface ExchangeFolder {

    /**
     * Together with getFolderIdChangeKey, the only accessor here that can be called without
     * handling ExchangeServiceException.
     */
    public String getFolderId();

    public String getFolderIdChangeKey();

    public ExchangeFolder getParentFolder()
            throws ExchangeServiceException;

    public String getFolderClass()
            throws ExchangeServiceException;

    public FolderContentType getContentType()
            throws ExchangeServiceException;

    public String getDisplayName()
            throws ExchangeServiceException;

    public void setDisplayName(String name)
            throws ExchangeServiceException;

    public int getFoldersCount()
            throws ExchangeServiceException;

    public void save()
            throws ExchangeServiceException;

    public void delete(boolean hardDelete)
            throws ExchangeServiceException;

    public int getItemsCount()
            throws ExchangeServiceException;

    public int getUnreadItemsCount()
            throws ExchangeServiceException;

    public boolean isUnreadItemsCountSupported()
            throws ExchangeServiceException;

    public ItemsCollection getItems()
            throws ExchangeServiceException;

    public FoldersCollection getFolders()
            throws ExchangeServiceException;

    /**
     * moveTo returns nothing while copyTo returns an ExchangeFolder, so only copying hands a
     * folder reference back to the caller.
     */
    public void moveTo(ExchangeFolder folder)
            throws ExchangeServiceException;

    public ExchangeFolder copyTo(ExchangeFolder folder)
            throws ExchangeServiceException;

    /**
     * Takes a content type and a display name, unlike FoldersCollection.add, which takes a content
     * type and a folder-class string.
     */
    public ExchangeFolder createFolder(FolderContentType contentType, String displayName)
            throws ExchangeServiceException;

    /**
     * Items can be created from the ItemType enum, from a raw item-class string, or through the
     * typed factories below that return the contact, calendar, mail or task interface directly.
     */
    public ExchangeItem createItem(ItemType itemType)
            throws ExchangeServiceException;

    public ExchangeItem createItem(String itemClass)
            throws ExchangeServiceException;

    public ExchangeContact createContact()
            throws ExchangeServiceException;

    public ExchangeCalendarItem createCalendarItem()
            throws ExchangeServiceException;

    public ExchangeMail createMail()
            throws ExchangeServiceException;

    /**
     * The only method in this interface that also declares IOException, as it takes a File.
     */
    public ExchangeItem createItemFrom(File file)
            throws ExchangeServiceException, IOException;

    public ExchangeTask createTask()
            throws ExchangeServiceException;

    public ExchangeEffectiveRights getEffectiveRights()
            throws ExchangeServiceException;

    /**
     * The overload below adds a String watermark argument; both return an
     * ExchangeNotificationWatermark.
     */
    public ExchangeNotificationWatermark addItemListener(ExchangeItemListener listener)
            throws ExchangeServiceException;

    public ExchangeNotificationWatermark addItemListener(ExchangeItemListener listener, String watermark)
            throws ExchangeServiceException;

    /**
     * Returns void and takes the same listener type that the add methods accept.
     */
    public void removeItemListener(ExchangeItemListener listener)
            throws ExchangeServiceException;

    public ExchangeNotificationWatermark addFolderListener(ExchangeFolderListener listener)
            throws ExchangeServiceException;

    public ExchangeNotificationWatermark addFolderListener(ExchangeFolderListener listener, String watermark)
            throws ExchangeServiceException;

    public void removeFolderListener(ExchangeFolderListener listener)
            throws ExchangeServiceException;

    public ExchangeNotificationWatermark addNewMailListener(ExchangeNewMailListener listener)
            throws ExchangeServiceException;

    public ExchangeNotificationWatermark addNewMailListener(ExchangeNewMailListener listener, String watermark)
            throws ExchangeServiceException;

    public void removeNewMailListener(ExchangeNewMailListener listener)
            throws ExchangeServiceException;

}
