/*
 * Maps each well-known folder to a lowercase name that toString returns in place of the constant
 * name; for example, Inbox gives "inbox" and SentItems gives "sentitems".
 */
package com.garrelio.exchange.folder;

public enum FolderType {

    Calendar("calendar"),
    Contacts("contacts"),
    DeletedItems("deleteditems"),
    Drafts("drafts"),
    Inbox("inbox"),
    Journal("journal"),
    Notes("notes"),
    Outbox("outbox"),
    SentItems("sentitems"),
    Tasks("tasks"),
    MsgFolderRoot("msgfolderroot"),
    PublicFoldersRoot("publicfoldersroot"),
    Root("root"),
    JunkEmail("junkemail"),
    SearchFolders("searchfolders"),
    Voicemail("voicemail");

    /**
     * Fixed by the constructor for each constant.
     */
    private String distinguishedName;

    private FolderType(String distinguishedName) {
        this.distinguishedName = distinguishedName;
    }

    @Override
    public String toString() {
        return distinguishedName;
    }
}
