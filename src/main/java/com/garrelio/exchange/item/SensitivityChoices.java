/*
 * Lists four sensitivity levels. toString returns a stored string, which matches the constant name
 * for every level.
 */
package com.garrelio.exchange.item;

public enum SensitivityChoices {
	Normal("Normal"),
	Personal("Personal"),
	Private("Private"),
	Confidential("Confidential");
	
	private String choiceName;
	
	SensitivityChoices(String choice) {
		this.choiceName = choice;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return choiceName;
	}
}
