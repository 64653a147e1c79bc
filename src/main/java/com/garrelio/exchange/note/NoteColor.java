package com.garrelio.exchange.note;

/**
 * Possible colors of a sticky note.
 */
public enum NoteColor {
	
	/**
	 * Each value here is the one StickyNote.setColorValue accepts, which is 0 to 4. Today each
	 * value also equals the constant's ordinal, but reordering the constants would break that
	 * match, so use getValue rather than ordinal().
	 */
	Blue(0),
	Green(1),
	Pink(2),
	Yellow(3),
	White(4);
	
	private int value;
	
	private NoteColor(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the value from the 0 to 4 range, for example 3 for Yellow.
	 */
	public int getValue() {
		return this.value;
	}

}
