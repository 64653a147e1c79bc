package com.garrelio.exchange.ws;

/**
  * BeginningOrEnd is an enumerated data type that defines the beginning or the end.
 *
 */
enum BeginningOrEnd {


    /**
     * toString returns these labels, so they must match the XML values exactly.
     */
    Beginning("Beginning"), 
    End("End");


    /**
	 * Parse string to enum
	 * 
	 * @param str
	 */
	public static BeginningOrEnd parse(String str) {
		return XmlUtil.parseEnum(BeginningOrEnd.class, str);
	}
	
	private String label;

	private BeginningOrEnd(String label) {
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
};
