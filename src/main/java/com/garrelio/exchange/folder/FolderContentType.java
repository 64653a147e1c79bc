/*
 * Plain enum with no custom strings, so toString returns each constant's name.
 */
package com.garrelio.exchange.folder;

public enum FolderContentType {

    Calendar,
    Contacts,
    Mails,
    StickyNotes,
    Tasks,
    SearchFolder,
    Journal;
}
