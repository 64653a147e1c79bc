package com.garrelio.exchange.util;

/**
 * Base class for EWS item identification objects.
 */
public abstract class ExchangeId {
    
    /**
     * May be null; every subclass toString skips a null format.
     */
    private ExchangeIdFormat format;
    
    public ExchangeId(ExchangeIdFormat format) {
        this.format = format;
    }
    
    public ExchangeIdFormat getFormat() {
        return format;
    }
}
