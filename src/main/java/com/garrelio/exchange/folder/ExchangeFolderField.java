/*
 * Maps each folder property to the field-path string that toString returns, formed as "folder:"
 * plus the constant's name; for example, DisplayName gives "folder:DisplayName".
 */
package com.garrelio.exchange.folder;

public enum ExchangeFolderField {

    FolderId("folder:FolderId"),
    ParentFolderId("folder:ParentFolderId"),
    DisplayName("folder:DisplayName"),
    UnreadCount("folder:UnreadCount"),
    TotalCount("folder:TotalCount"),
    ChildFolderCount("folder:ChildFolderCount"),
    FolderClass("folder:FolderClass"),
    SearchParameters("folder:SearchParameters"),
    ManagedFolderInformation("folder:ManagedFolderInformation"),
    PermissionSet("folder:PermissionSet"),
    EffectiveRights("folder:EffectiveRights");

    /**
     * Set once in the constructor and never reassigned in this enum.
     */
    private String fieldPath;

    private ExchangeFolderField(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    @Override
    public String toString() {
        return fieldPath;
    }
}
