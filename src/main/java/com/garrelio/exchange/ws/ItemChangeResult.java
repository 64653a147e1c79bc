package com.garrelio.exchange.ws;

/**
 *	The outcome of writing one changed field of an item into an update. 
 */
enum ItemChangeResult
{

	/** The field does not belong to this item type; nothing is sent. */
	NotApplicable,
	/** The field has not changed; nothing is sent. */
	Unmodified,
	/** The field was written and is sent as a SetItemField. */
	SetField,
	/** The field is empty and is sent as a DeleteItemField. */
	DeleteField;

}
