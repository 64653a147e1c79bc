/*
 * Wraps one EwsConnectingSID and serializes it as a ConnectingSID child element; it also serves as
 * its own Impersonation provider by returning itself.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	Represents the ExchangeImpersonation EWS element. 
 */
public class EwsExchangeImpersonation implements WsSerializable, Impersonation
{

	private EwsConnectingSID connectingSid;
	
	public EwsExchangeImpersonation(EwsConnectingSID connectingSid)
	{
		this.connectingSid = connectingSid;
	}
	
	public EwsExchangeImpersonation(String principalName, String sid, String primarySmtpAddress)
	{
		// Builds the connecting SID from its three strings and delegates to the other constructor.
		this(new EwsConnectingSID(principalName, sid, primarySmtpAddress));
	}
	
	public void wsMake(IXMLElement element)
	{
		EwsXmlFields.writeChild(element, "ConnectingSID", connectingSid);
	}

	public void wsRead(IXMLElement element) throws ParseException
	{
		// The result of readChild is cast, so a non-null result of any type other than
		// EwsConnectingSID would throw ClassCastException here.
		connectingSid = (EwsConnectingSID) EwsXmlFields.readChild(element, "ConnectingSID", 70);
	}
	
	/**
	 *	Returns this object, since this object provides the impersonation. 
	 *
	 *	{@inheritDoc}
	 */
	public EwsExchangeImpersonation getImpersonation()
	{
		return this;
	}

}
