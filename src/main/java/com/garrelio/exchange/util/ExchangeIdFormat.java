package com.garrelio.exchange.util;

/**
 * Enumeration of the different formats supported when converting identifiers to a different format. 
 */
public enum ExchangeIdFormat {
    
    EwsLegacyId("EwsLegacyId"),
    EwsId("EwsId"),
    EntryId("EntryId"),
    HexEntryId("HexEntryId"),
    StoreId("StoreId"),
    OwaId("OwaId")
    ;
    
    private String label;

    private ExchangeIdFormat(String label) {
        this.label = label;
    }
    
    /**
     * Returns the label, identical to the constant name, which subclasses of ExchangeId print in
     * toString.
     */
    @Override
    public String toString() {
        return label;
    }
}
