package com.garrelio.exchange.item;

/**
 * Names an extended property in one of three forms: a tag, a set plus a name, or a set plus a
 * numeric id. Each constructor fills only its own form's fields. The rest stay null, or 0 for
 * propertyId.
 */
public class ExtendedPropertyInfo {
	
	private ExtendedPropertyType propertyType;
	private String propertyTag;
	private String propertySet;
	private String propertyName;
	private int propertyId;
	
	public ExtendedPropertyInfo(ExtendedPropertyType propertyType, String propertyTag) {
		this.propertyType = propertyType;
		this.propertyTag = propertyTag;
	}
	
	public ExtendedPropertyInfo(ExtendedPropertyType propertyType, int propertyTag) {
		this.propertyType = propertyType;
		// The int tag is stored as its decimal text, so 4096 becomes "4096".
		this.propertyTag = "" + propertyTag;
	}
	
	public ExtendedPropertyInfo(ExtendedPropertyType propertyType, String propertySet, String propertyName) {
		this.propertyType = propertyType;
		this.propertySet = propertySet;
		this.propertyName = propertyName;
	}
	
	/**
	 * propertyId is 0 in every other form, so a value of 0 cannot tell "no id" from id 0.
	 */
	public ExtendedPropertyInfo(ExtendedPropertyType propertyType, String propertySet, int propertyId) {
		this.propertyType = propertyType;
		this.propertySet = propertySet;
		this.propertyId = propertyId;
	}

	/**
	 * @return the propertyType
	 */
	public ExtendedPropertyType getPropertyType() {
		return propertyType;
	}

	/**
	 * @param propertyType the propertyType to set
	 */
	public void setPropertyType(ExtendedPropertyType propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * @return the propertyTag
	 */
	public String getPropertyTag() {
		return propertyTag;
	}

	/**
	 * @param propertyTag the propertyTag to set
	 */
	public void setPropertyTag(String propertyTag) {
		this.propertyTag = propertyTag;
	}

	/**
	 * @return the propertySet
	 */
	public String getPropertySet() {
		return propertySet;
	}

	/**
	 * @param propertySet the propertySet to set
	 */
	public void setPropertySet(String propertySet) {
		this.propertySet = propertySet;
	}

	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @param propertyName the propertyName to set
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * @return the propertyId
	 */
	public int getPropertyId() {
		return propertyId;
	}

	/**
	 * @param propertyId the propertyId to set
	 */
	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

}
