package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	The response messages of an EWS answer (the ResponseMessages element), one per child element,
 *	in document order. 
 */
class ResponseMessageList implements WsSerializable, Iterable<ResponseMessage>
{

	private List<ResponseMessage> messages = new ArrayList<ResponseMessage>();
	
	ResponseMessageList(IXMLElement element) throws ParseException
	{
		wsRead(element);
	}
	
	/**
	 *	Returns the number of messages.
	 */
	public int size()
	{
		return messages.size();
	}
	
	/**
	 *	Returns the message at the index.
	 *
	 *	@throws		IndexOutOfBoundsException	if there is no such message.
	 */
	public ResponseMessage get(int index)
	{
		return messages.get(index);
	}
	
	/**
	 *	Returns the messages, in document order.
	 */
	public List<ResponseMessage> getMessages()
	{
		// The live list, not a copy; changes to it change this list.
		return messages;
	}
	
	/**
	 *	Iterates over the messages, in document order.
	 */
	public Iterator<ResponseMessage> iterator()
	{
		return messages.iterator();
	}
	
	/**
	 *	Writes each message into a child of the name it was read from (messages namespace). 
	 */
	public void wsMake(IXMLElement element)
	{
		for(ResponseMessage message : messages)
		{
			IXMLElement source = message.getElement();
			// A message that was not read from an element is written as ResponseMessage.
			String name = source == null ? "ResponseMessage" : source.getName();
			message.wsMake(XmlUtil.addChild(element, "m:" + name));
		}
	}
	
	/**
	 *	Reads one message per child element. The answers to GetAttachment and CreateAttachment
	 *	carry attachments, so their messages are read with the attachments. 
	 */
	public void wsRead(IXMLElement element) throws ParseException
	{
		// A fresh list, so a second read replaces the messages and does not add to them; a null
		// element leaves it empty.
		messages = new ArrayList<ResponseMessage>();
		if(element == null) return;
		
		for(IXMLElement child : element.getChildren())
		{
			String name = child.getName();
			// ItemWithAttachments is a ResponseMessage, so the list holds both kinds in document
			// order.
			if("GetAttachmentResponseMessage".equals(name) || "CreateAttachmentResponseMessage".equals(name))
				messages.add(new ItemWithAttachments(child));
			else
				messages.add(new ResponseMessage(child));
		}
	}

}
