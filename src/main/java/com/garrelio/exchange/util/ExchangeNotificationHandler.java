package com.garrelio.exchange.util;

/**
 * Handles notifications received from the exchange server.
 */
public interface ExchangeNotificationHandler {
    
    /**
     * Process notifications received from the exchange server. 
     * 
     * @param notifications a String containing the notifications.
     * @return the string result.
     */
    public String handleReceivedNotification(String notifications);
}
