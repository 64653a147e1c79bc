/*
 * Holds an item identifier and its mailbox alongside the format kept by ExchangeId, and joins them
 * into one readable string.
 */
package com.garrelio.exchange.util;

/**
 * Represents an alternate identification scheme for a EWS item object.
 */
public class ExchangeAlternateId extends ExchangeId {

    private String itemId;
    private String mailbox;
    
    public ExchangeAlternateId(ExchangeIdFormat format, String itemId, String mailbox) {
        super(format);
        this.itemId = itemId;
        this.mailbox = mailbox;
    }
    
    public String getId() {
        return itemId;
    }
    
    public String getMailbox() {
        return mailbox;
    }
    
    /**
     * Appends format, item id, then mailbox, skipping nulls and adding a space only after earlier
     * text; format EwsId, id "A" and null mailbox give "EwsId A".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        if (getFormat() != null) {
            sb.append(getFormat());
        }
        
        if (itemId != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(itemId);
        }
        
        if (mailbox != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(mailbox);
        }
            
        return sb.toString();
    }
}
