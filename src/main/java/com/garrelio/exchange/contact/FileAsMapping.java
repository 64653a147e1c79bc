package com.garrelio.exchange.contact;

/**
 * The ways a contact's file-as name can be built.
 */
public enum FileAsMapping {
	/**
	 * Each label equals its constant name. toString() returns the label, so valueOf(toString())
	 * maps back to the same constant as long as the two stay identical.
	 */
	None ("None"), 
	LastCommaFirst("LastCommaFirst"),
	FirstSpaceLast("FirstSpaceLast"),
	Company("Company"),
	LastCommaFirstCompany("LastCommaFirstCompany"),
	CompanyLastFirst("CompanyLastFirst"),
	LastFirst("LastFirst"),
	LastFirstCompany("LastFirstCompany"),
	CompanyLastCommaFirst("CompanyLastCommaFirst"),
	LastFirstSuffix("LastFirstSuffix"),
	LastSpaceFirstCompany("LastSpaceFirstCompany"),
	CompanyLastSpaceFirst("CompanyLastSpaceFirst"),
	LastSpaceFirst("LastSpaceFirst");

	/**
	 * The label. Initialized in the constructor.
	 */
	private String label;

	/**
	 * Constructor.
	 * 
	 * @param theLabel
	 *            the label to use
	 */
	FileAsMapping(final String theLabel) {
		// Assigned only here, so the label is never null for any constant.
		label = theLabel;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return label;
	}
	

}
