package com.garrelio.exchange.calendar;

/**
 * 
 * Enum definition for type of free/busy view to request from the server.
 *
 */
public enum FreeBusyViewType {
    
    None("None"),
    MergedOnly("MergedOnly"),
    FreeBusy("FreeBusy"),
    FreeBusyMerged("FreeBusyMerged"),
    Detailed("Detailed"),
    DetailedMerged("DetailedMerged");
    
    private String label;

    private FreeBusyViewType(String label) {
        this.label = label;
    }

    /**
     * Each label equals its constant name, so toString output and name() agree. valueOf still uses
     * name().
     */
    @Override
    public String toString() {
        return label;
    }
    
}
