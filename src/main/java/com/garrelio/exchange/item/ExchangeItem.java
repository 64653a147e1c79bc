/*
 * Declares the operations on a single item: reading and replacing its raw MIME content, reading
 * properties such as subject, body, dates, categories, display recipients and reminder settings,
 * and saving, deleting, moving, copying or writing it to a file. getItemId and getItemIdChangeKey
 * are the only methods with no throws clause. Every other method declares
 * ExchangeServiceException. The stream and file methods setMimeContent(InputStream) and saveTo
 * also declare IOException.
 */
package com.garrelio.exchange.item;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.attachment.AttachmentsCollection;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.exchange.util.ExchangeEffectiveRights;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Date;
import java.util.List;

public interface ExchangeItem {

    /**
     * MIME content can be read in four forms (InputStream, Reader, String or byte array), and
     * getMimeContentCharacterSet returns a separate String alongside them.
     */
    public InputStream getMimeContentStream()
            throws ExchangeServiceException;

    public Reader getMimeContentReader()
            throws ExchangeServiceException;

    public String getMimeContent()
            throws ExchangeServiceException;

    public byte[] getMimeContentBytes()
            throws ExchangeServiceException;

    public String getMimeContentCharacterSet()
            throws ExchangeServiceException;

    /**
     * The three setter overloads mirror the read forms except Reader; only the InputStream one
     * declares IOException.
     */
    public void setMimeContent(String mimeContent)
            throws ExchangeServiceException;

    public void setMimeContent(byte[] mimeContent)
            throws ExchangeServiceException;

    public void setMimeContent(InputStream mimeContent)
            throws ExchangeServiceException, IOException;

    /**
     * Like getItemIdChangeKey, this can be called without handling ExchangeServiceException.
     */
    public String getItemId();

    public String getItemIdChangeKey();

    /**
     * The parent is available as an id string, its change key, or an ExchangeFolder object.
     */
    public String getParentFolderId()
            throws ExchangeServiceException;

    public String getParentFolderIdChangeKey()
            throws ExchangeServiceException;

    public ExchangeFolder getParentFolder()
            throws ExchangeServiceException;

    public String getItemClass()
            throws ExchangeServiceException;

    /**
     * getItemClass returns a free-form String and getItemType returns the ItemType enum, matching
     * the two createItem overloads on ExchangeFolder.
     */
    public ItemType getItemType()
            throws ExchangeServiceException;

    public String getSubject()
            throws ExchangeServiceException;

    public void setSubject(String subject)
            throws ExchangeServiceException;

    public SensitivityChoices getSensitivity()
            throws ExchangeServiceException;

    public void setSensitivity(SensitivityChoices sensitivity)
            throws ExchangeServiceException;

    public String getBody()
            throws ExchangeServiceException;

    public BodyType getBodyType()
            throws ExchangeServiceException;

    public void setBody(String body)
            throws ExchangeServiceException;

    /**
     * The two-argument form takes a BodyType, whose toString gives "HTML" or "Text"; the
     * one-argument form takes none.
     */
    public void setBody(String body, BodyType bodyType)
            throws ExchangeServiceException;

    public String getBodyAsText()
            throws ExchangeServiceException;

    public AttachmentsCollection getAttachments()
            throws ExchangeServiceException;

    public Date getDateTimeReceived()
            throws ExchangeServiceException;

    public int getSize()
            throws ExchangeServiceException;

    public List<String> getCategories()
            throws ExchangeServiceException;

    /**
     * Takes a List of String, the same type that getCategories returns.
     */
    public void setCategories(List<String> categories)
            throws ExchangeServiceException;

    public ImportanceChoices getImportance()
            throws ExchangeServiceException;

    public void setImportance(ImportanceChoices importance)
            throws ExchangeServiceException;

    public String getInReplyTo()
            throws ExchangeServiceException;

    public boolean isSubmitted()
            throws ExchangeServiceException;

    public boolean isDraft()
            throws ExchangeServiceException;

    public boolean isFromMe()
            throws ExchangeServiceException;

    public boolean isResend()
            throws ExchangeServiceException;

    public List<InternetHeader> getInternetMessageHeaders()
            throws ExchangeServiceException;

    public Date getDateTimeSent()
            throws ExchangeServiceException;

    public Date getDateTimeCreated()
            throws ExchangeServiceException;

    public List<ResponseMailType> getResponsesTypes()
            throws ExchangeServiceException;

    public Date getReminderDueBy()
            throws ExchangeServiceException;

    /**
     * The due date, the set flag and the minutes offset are passed together here, but are read
     * separately through getReminderDueBy, isReminderSet and getReminderMinutesBeforeStart.
     */
    public void setReminder(Date dueBy, boolean isSet, int minutesBeforeStart)
            throws ExchangeServiceException;

    public boolean isReminderSet()
            throws ExchangeServiceException;

    public int getReminderMinutesBeforeStart()
            throws ExchangeServiceException;

    public String getDisplayCc()
            throws ExchangeServiceException;

    public String getDisplayTo()
            throws ExchangeServiceException;

    public boolean hasVisibleAttachments()
            throws ExchangeServiceException;

    public ExtendedProperties getExtendedProperties()
            throws ExchangeServiceException;

    public String getCulture()
            throws ExchangeServiceException;

    public void setCulture(String culture)
            throws ExchangeServiceException;

    public String getLastModifiedName()
            throws ExchangeServiceException;

    public Date getLastModifiedTime()
            throws ExchangeServiceException;

    public void save(boolean updateContentType)
            throws ExchangeServiceException;

    public void save()
            throws ExchangeServiceException;

    public void delete(boolean hardDelete)
            throws ExchangeServiceException;

    /**
     * Both moveTo overloads return void, while both copyTo overloads return an ExchangeItem. Each
     * pair has a variant that takes a createCopy flag.
     */
    public void moveTo(ExchangeFolder destinationFolder)
            throws ExchangeServiceException;

    public void moveTo(ExchangeFolder destinationFolder, boolean createCopy)
            throws ExchangeServiceException;

    public ExchangeItem copyTo(ExchangeFolder destinationFolder)
            throws ExchangeServiceException;

    public ExchangeItem copyTo(ExchangeFolder destinationFolder, boolean createCopy)
            throws ExchangeServiceException;

    /**
     * Declares IOException as well as ExchangeServiceException because it takes a File.
     */
    public void saveTo(File file)
            throws ExchangeServiceException, IOException;

    public boolean isStored()
            throws ExchangeServiceException;

    public ExchangeEffectiveRights getEffectiveRights()
            throws ExchangeServiceException;

}
