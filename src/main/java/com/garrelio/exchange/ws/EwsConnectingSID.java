/*
 * Holds three strings for a principal name, an SID and a primary SMTP address, and maps each to a
 * text child of the same name: wsMake writes them, wsRead reads them back, and the element
 * constructor fills the object by calling wsRead.
 */
package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

/**
 *	Represents the ConnectingSID EWS type. 
 */
public class EwsConnectingSID implements WsSerializable
{

	private String principalName;
	private String sid;
	private String primarySmtpAddress;
	
	EwsConnectingSID(IXMLElement element)
	{
		wsRead(element);
	}
	
	public EwsConnectingSID(String principalName, String sid, String primarySmtpAddress)
	{
		this.principalName = principalName;
		this.sid = sid;
		this.primarySmtpAddress = primarySmtpAddress;
	}

	public void wsMake(IXMLElement element)
	{
		EwsXmlFields.writeText(element, "PrincipalName", principalName);
		EwsXmlFields.writeText(element, "SID", sid);
		EwsXmlFields.writeText(element, "PrimarySmtpAddress", primarySmtpAddress);
	}

	public void wsRead(IXMLElement element)
	{
		// Each field is overwritten with what readText returns for its child, so a read replaces
		// any earlier values.
		principalName = EwsXmlFields.readText(element, "PrincipalName");
		sid = EwsXmlFields.readText(element, "SID");
		primarySmtpAddress = EwsXmlFields.readText(element, "PrimarySmtpAddress");
	}
	
}
