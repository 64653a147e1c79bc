package com.garrelio.exchange.ws;

import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 *	One response message of an EWS answer (such as GetFolderResponseMessage): its ResponseClass
 *	attribute (Success, Warning or Error), MessageText, ResponseCode and DescriptiveLinkKey. It
 *	keeps the element it was read from, so that the payload of the message (Folders, Items...)
 *	can be read from there. 
 */
class ResponseMessage implements WsSerializable
{

	private String responseClass;
	private String messageText;
	private ExchangeResponseCode responseCode;
	private Integer descriptiveLinkKey;
	private IXMLElement element;
	
	/**
	 *	Creates an empty message, to be filled by wsRead.
	 */
	ResponseMessage()
	{
	}
	
	ResponseMessage(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the ResponseClass attribute: Success, Warning or Error, or null when absent.
	 */
	public String getResponseClass()
	{
		return responseClass;
	}
	
	/**
	 *	Returns whether the ResponseClass is Error.
	 */
	public boolean isError()
	{
		// The constant comes first, so a null class gives false rather than an exception.
		return "Error".equals(responseClass);
	}
	
	/**
	 *	Returns the text that describes the result, or null when absent.
	 */
	public String getMessageText()
	{
		return messageText;
	}
	
	/**
	 *	Returns the response code, or null when absent; an unknown code gives ErrorUnknown.
	 */
	public ExchangeResponseCode getResponseCode()
	{
		return responseCode;
	}
	
	/**
	 *	Returns the DescriptiveLinkKey, or null when absent.
	 */
	public Integer getDescriptiveLinkKey()
	{
		return descriptiveLinkKey;
	}
	
	/**
	 *	Returns the element this message was read from, or null.
	 */
	public IXMLElement getElement()
	{
		return element;
	}
	
	/**
	 *	Writes the ResponseClass attribute and the MessageText, ResponseCode and DescriptiveLinkKey
	 *	children (messages namespace); absent values are left out. 
	 */
	public void wsMake(IXMLElement element)
	{
		element.setAttribute("ResponseClass", responseClass);
		// The "m:" prefix puts these children in the messages namespace.
		XmlUtil.writeString(element, "m:MessageText", messageText);
		XmlUtil.writeEnum(element, "m:ResponseCode", responseCode);
		// Checked because unboxing a null key with intValue would throw.
		if(descriptiveLinkKey != null)
			XmlUtil.writeInt(element, "m:DescriptiveLinkKey", descriptiveLinkKey.intValue());
	}
	
	/**
	 *	Reads the ResponseClass attribute and the MessageText, ResponseCode and DescriptiveLinkKey
	 *	children, and keeps the element. 
	 *
	 *	@throws		ParseException	if the DescriptiveLinkKey is not a number.
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// Kept before the null check, so reading null clears the kept element but leaves the other
		// fields as they were.
		this.element = element;
		if(element == null) return;
		
		responseClass = element.getAttribute("ResponseClass", null);
		messageText = XmlUtil.readString(element, "m:MessageText");
		responseCode = ExchangeResponseCode.parse(XmlUtil.readString(element, "m:ResponseCode"));
		
		String key = XmlUtil.readString(element, "m:DescriptiveLinkKey");
		// An absent or blank key gives null.
		if(key == null || key.trim().length() == 0)
		{
			descriptiveLinkKey = null;
		}
		else
		{
			try
			{
				// Trimmed because valueOf rejects surrounding blanks: " 12 " gives 12.
				descriptiveLinkKey = Integer.valueOf(key.trim());
			}
			catch(NumberFormatException e)
			{
				// The offset is 0 because the position of the child in the document is not known
				// here.
				throw new ParseException("Invalid DescriptiveLinkKey: " + key, 0);
			}
		}
	}

}
