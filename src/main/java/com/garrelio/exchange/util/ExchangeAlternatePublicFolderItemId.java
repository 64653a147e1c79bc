/*
 * Adds an item identifier to the public folder identifier, so one object names an item inside a
 * public folder.
 */
package com.garrelio.exchange.util;

/**
 * Represents an alternate identification scheme for an EWS item object within a public folder.
 */
public class ExchangeAlternatePublicFolderItemId extends ExchangeAlternatePublicFolderId {

    private String itemId;
    
    public ExchangeAlternatePublicFolderItemId(ExchangeIdFormat format, String folderId, String itemId) {
        super(format, folderId);
        this.itemId = itemId;
    }
    
    public String getItemId() {
        return itemId;
    }
    
    /**
     * Repeats the parent's format and folder steps, then appends the item id, each null part
     * skipped; EwsId with folder "F" and item "I" becomes "EwsId F I".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        if (getFormat() != null) {
            sb.append(getFormat());
        }
        
        if (getFolderId() != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(getFolderId());
        }
            
        if (itemId != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(itemId);
        }
            
        return sb.toString();
    }
}
