/*
 * Names the value kinds an extended property can hold. toString returns each kind's type string.
 */
package com.garrelio.exchange.item;

public enum ExtendedPropertyType {
	
	Boolean("Boolean"),
	Double("Double"),
	Float("Float"),
	Integer("Integer"),
	/**
	 * This is the only constant whose string, "SystemTime", differs from its name.
	 */
	DateTime("SystemTime"),
	String("String"),
	StringArray("StringArray"),
	Binary("Binary");
	
	private String typeName;
	
	ExtendedPropertyType(String type) {
		typeName = type;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return typeName;
	}

}
