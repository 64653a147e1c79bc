/*
 * Lists seven kinds of meeting request. Each constant stores a label equal to its own name and
 * returns it from toString, so printing gives the same text as name().
 */
package com.garrelio.exchange.calendar;

/**
 * An enumeration defining meeting requests types.
 *
 */
public enum MeetingRequestType {

    None("None"),
    FullUpdate("FullUpdate"),
    InformationalUpdate("InformationalUpdate"),
    NewMeetingRequest("NewMeetingRequest"),
    Outdated("Outdated"),
    SilentUpdate("SilentUpdate"),
    PrincipalWantsCopy("PrincipalWantsCopy");

    private String label;

    private MeetingRequestType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
