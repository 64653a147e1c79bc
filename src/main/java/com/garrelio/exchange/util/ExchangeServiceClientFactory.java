package com.garrelio.exchange.util;

/**
 * Factory that creates the {@link ExchangeServiceClient} used to communicate with the Exchange Server.
 */
public interface ExchangeServiceClientFactory {
	
    /**
     * Enables user to configure an existing {@link ExchangeServiceClient} with expanded capabilities.
     * 
     * @param baseClient the {@link ExchangeServiceClient} that is configured by default by the system. 
     * @return the {@link ExchangeServiceClient} to use.
     */
    public ExchangeServiceClient createClient(ExchangeServiceClient baseClient);
	
    
}
