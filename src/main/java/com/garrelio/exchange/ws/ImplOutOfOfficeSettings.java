/*
 * Reads a mailbox's out-of-office settings in the constructor with one server call and keeps them
 * in fields. The setters change only those fields, and nothing reaches the server until save()
 * sends every field back in one request. Both operations are built by request(), which adds the
 * mailbox address, and go through send(), which turns an error response message into an
 * ExchangeServiceException.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.oof.OutOfOfficeSettings;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.Date;

/**
 *	The {@link OutOfOfficeSettings} of a mailbox: read with GetUserOofSettings when made, written
 *	back with SetUserOofSettings by {@link #save()}. OofState Enabled is enabled, Scheduled is
 *	enabled and scheduled.
 */
class ImplOutOfOfficeSettings implements OutOfOfficeSettings
{

	private final ImplExchange exchange;
	/**
	 * The address written into the Mailbox element of both the read and the write request.
	 */
	private final String mailbox;
	private boolean enabled;
	private boolean scheduled;
	/**
	 * Has no setter: the value read is written back by save, and a null value is written as All.
	 */
	private String audience;
	private Date startTime;
	private Date endTime;
	private String internalReply;
	private String externalReply;
	
	ImplOutOfOfficeSettings(ImplExchange exchange, String mailbox) throws ExchangeServiceException
	{
		this.exchange = exchange;
		this.mailbox = mailbox;
		// The constructor calls the server, and an error answer makes it throw, so an object
		// exists only with settings read successfully.
		IXMLElement settings = XmlUtil.findChild(send(request("GetUserOofSettingsRequest")), "OofSettings");
		String state = XmlUtil.readString(settings, "OofState");
		// Example: a state of Scheduled makes both flags true, Enabled makes only enabled true,
		// and Disabled or a missing state leaves both false.
		scheduled = "Scheduled".equals(state);
		enabled = scheduled || "Enabled".equals(state);
		audience = XmlUtil.readString(settings, "ExternalAudience");
		IXMLElement duration = XmlUtil.findChild(settings, "Duration");
		// A start or end time that fails to parse is reported as an ExchangeServiceException, like
		// a server error.
		try
		{
			startTime = XmlUtil.readDate(duration, "StartTime");
			endTime = XmlUtil.readDate(duration, "EndTime");
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid OofSettings: " + e.getMessage(), e);
		}
		// Each reply is the text of the Message child of its own element.
		internalReply = XmlUtil.readString(XmlUtil.findChild(settings, "InternalReply"), "Message");
		externalReply = XmlUtil.readString(XmlUtil.findChild(settings, "ExternalReply"), "Message");
	}
	
	private IXMLElement request(String operation)
	{
		IXMLElement request = ImplExchange.createRequest(operation);
		XmlUtil.writeString(XmlUtil.addChild(request, "Mailbox"), "Address", mailbox);
		return request;
	}
	
	/**
	 *	Sends a request and returns the answer, unless its m:ResponseMessage is an error.
	 */
	private IXMLElement send(IXMLElement request) throws ExchangeServiceException
	{
		// The answer element is returned to the caller as is; only its ResponseMessage child is
		// checked here.
		IXMLElement answer = exchange.send(request);
		ResponseMessage message;
		try
		{
			message = new ResponseMessage(XmlUtil.findChild(answer, "ResponseMessage"));
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid " + answer.getName() + ": " + e.getMessage(), e);
		}
		if(message.isError())
			throw new ExchangeServiceException(message.getResponseCode() + ": " + message.getMessageText(), message.getResponseCode());
		return answer;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public boolean isScheduled()
	{
		return scheduled;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setEnabled(boolean enabled)
	{
		// Turning this off while scheduled stays true still makes save write Disabled, because
		// enabled is tested first; the scheduled flag is kept.
		this.enabled = enabled;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setScheduled(boolean scheduled)
	{
		this.scheduled = scheduled;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getStartTime()
	{
		return startTime;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Date getEndTime()
	{
		return endTime;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getInternalReply()
	{
		return internalReply;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setInternalReply(String value)
	{
		internalReply = value;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getExternalReply()
	{
		return externalReply;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setExternalReply(String value)
	{
		externalReply = value;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void save() throws ExchangeServiceException
	{
		IXMLElement request = request("SetUserOofSettingsRequest");
		IXMLElement settings = XmlUtil.addChild(request, "UserOofSettings");
		// Example: enabled true and scheduled false give Enabled; enabled false gives Disabled
		// whatever scheduled holds.
		XmlUtil.writeString(settings, "OofState", !enabled ? "Disabled" : scheduled ? "Scheduled" : "Enabled");
		XmlUtil.writeString(settings, "ExternalAudience", audience == null ? "All" : audience);
		// The Duration element is written only when both times are set; a single time on its own
		// is left out.
		if(startTime != null && endTime != null)
		{
			IXMLElement duration = XmlUtil.addChild(settings, "Duration");
			XmlUtil.writeDate(duration, "StartTime", startTime, null);
			XmlUtil.writeDate(duration, "EndTime", endTime, null);
		}
		// Both reply elements are always added, whatever their text holds.
		XmlUtil.writeString(XmlUtil.addChild(settings, "InternalReply"), "Message", internalReply);
		XmlUtil.writeString(XmlUtil.addChild(settings, "ExternalReply"), "Message", externalReply);
		// The answer is used only for its error check; the fields keep the values that were sent.
		send(request);
	}

}
