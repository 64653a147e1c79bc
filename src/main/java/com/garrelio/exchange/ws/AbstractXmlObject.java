package com.garrelio.exchange.ws;

/**
 * Defines an XML object that can be serialized or de-serialized to and from SOAP XML.
 *
 */
abstract class AbstractXmlObject implements WsSerializable{

    
}
