/*
 * Pairs a public folder identifier with the format kept by ExchangeId and renders both as text.
 */
package com.garrelio.exchange.util;

/**
 * Represents an alternate identification scheme for a EWS public folder.
 */
public class ExchangeAlternatePublicFolderId extends ExchangeId {

    private String folderId;
    
    public ExchangeAlternatePublicFolderId(ExchangeIdFormat format, String folderId) {
        super(format);
        this.folderId = folderId;
    }
    
    public String getFolderId() {
        return folderId;
    }
    
    /**
     * Joins format and folder id with a single space, skipping null parts; both null yields an
     * empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        if (getFormat() != null) {
            sb.append(getFormat());
        }
        
        if (folderId != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(folderId);
        }
            
        return sb.toString();
    }
}
