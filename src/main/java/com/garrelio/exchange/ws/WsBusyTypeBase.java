package com.garrelio.exchange.ws;

/**
 *	The base of {@link BusyTypeEntry}. It carries no field of its own; a subclass reads and writes
 *	all of its element.
 */
abstract class WsBusyTypeBase implements WsSerializable
{

	/**
	 * Declares neither method, so each subclass must implement both wsRead and wsMake.
	 */
	WsBusyTypeBase()
	{
	}

}
