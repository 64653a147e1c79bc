/*
 * Two body formats, each carrying a format string that toString returns.
 */
package com.garrelio.exchange.item;

public enum BodyType {

    /**
     * HTML content.
     */
    Html("HTML"),
    /**
     * Plain text content.
     */
    Text("Text");
    /**
     * Html maps to "HTML" and Text maps to "Text".
     */
    private String formatName;

    private BodyType(String formatName) {
        this.formatName = formatName;
    }

    @Override
    public String toString() {
        return formatName;
    }
}
