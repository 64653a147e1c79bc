package com.garrelio.exchange.calendar;

/**
 * The possible response types by a given entity to a request, e.g. a meeting
 * invitation request.
 */
public enum ResponseType {
	/**
	 * Each label currently equals its constant's name. toString() returns the label, so text built
	 * from toString() and matched against name() stays consistent as long as the two remain
	 * identical.
	 */
	Unknown ("Unknown"), 
	Organizer ("Organizer"), 
	Tentative ("Tentative"), 
	Accept ("Accept"), 
	Decline ("Decline"), 
	NoResponseReceived ("NoResponseReceived");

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
	ResponseType(final String theLabel) {
		// The label is only ever assigned here, so toString() never returns null for any constant.
		label = theLabel;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// This override is the only place the label is exposed. If a label ever differs from its
		// constant name, valueOf(toString()) will throw IllegalArgumentException.
		return label;
	}
}
