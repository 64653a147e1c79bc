/*
 * Lists the four kinds of calendar item; toString returns the label given to each constant, which
 * equals its name.
 */
package com.garrelio.exchange.calendar;

/**
 * An enumeration defining calendar item types.
 *
 */
public enum CalendarItemType {

    Single("Single"),
    Occurrence("Occurrence"),
    Exception("Exception"),
    RecurringMaster("RecurringMaster");

    private String label;

    private CalendarItemType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
