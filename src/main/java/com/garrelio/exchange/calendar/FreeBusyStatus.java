/*
 * Lists five free/busy states; toString returns each constant's label, which matches its name.
 */
package com.garrelio.exchange.calendar;

/**
 * Defines the type of free/busy status.
 *
 */
public enum FreeBusyStatus {
    
    Free("Free"),
    Tentative("Tentative"),
    Busy("Busy"),
    OOF("OOF"),
    NoData("NoData");
    
    private String label;

    private FreeBusyStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
