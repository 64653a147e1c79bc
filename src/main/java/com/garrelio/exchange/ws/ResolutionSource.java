package com.garrelio.exchange.ws;

/**
 *ResolutionSource is enumerated data type that defines a source for name resolution.
 *
 */
enum ResolutionSource {


    /**
     * These labels are the exact values used for the resolution source in the XML.
     */
    ActiveDirectory("ActiveDirectory"), 
    Store("Store");


    /**
	 * Parse string to enum
	 * 
	 * @param str
	 */
	public static ResolutionSource parse(String str) {
		return XmlUtil.parseEnum(ResolutionSource.class, str);
	}
	
	private String label;

	private ResolutionSource(String label) {
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
};
