package com.garrelio.exchange.util;

/**
 * Holds the watermark state of a notification subscription.
 */
public interface ExchangeNotificationWatermark {

    /**
     * Retrieve the string being used as the watermark for notification event states. 
     * 
     * @return the string being used as the watermark for notification event states.
     */
    public String getWatermark();
    
    
    /**
     * Retrieve the subscription identifier ( this uniquely identifies the notification subscription). 
     * @return the subscription identifier.
     */
    public String getSubscriptionId();
}
