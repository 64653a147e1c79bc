package com.garrelio.exchange.ws;

/**
 *	The base of the ways to name an item: an item id, an occurrence of a recurring series by its
 *	index, or the recurring master of an occurrence. The element name of each (ItemId,
 *	OccurrenceItemId, RecurringMasterItemId) is chosen by the list that writes it.
 */
abstract class BaseItemId implements WsSerializable
{

}
