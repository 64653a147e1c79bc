/*
 * Lists three importance levels, and toString returns a stored string equal to each constant's
 * name.
 */
package com.garrelio.exchange.item;

public enum ImportanceChoices {
	Low("Low"),
	Normal("Normal"),
	High("High");
	
	private String choiceName;
	
	ImportanceChoices(String choice) {
		this.choiceName = choice;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return choiceName;
	}

}
