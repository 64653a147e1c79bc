/*
 * Names five item kinds. Because it is a plain enum, toString returns each name.
 */
package com.garrelio.exchange.item;

public enum ItemType {

	CalendarItem,
	Contact,
	Mail,
	StickyNote,
	Task
}
