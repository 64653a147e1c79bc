package com.garrelio.exchange.ws;

import com.garrelio.exchange.Exchange;
import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.UsersAvailability;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.oof.OutOfOfficeSettings;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.exchange.util.ExchangeNotificationHandler;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.util.ExchangeServiceClient;
import com.garrelio.exchange.util.ExchangeServiceClient.ExchangeRequest;
import com.garrelio.exchange.util.ExchangeServiceClient.ExchangeResponse;
import com.garrelio.exchange.util.ExchangeServiceClientFactory;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;
import com.garrelio.xml.XMLParser;
import com.garrelio.xml.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

/**
 *	The {@link Exchange} implementation: builds the SOAP envelope of each EWS operation and sends
 *	it through an {@link ExchangeServiceClient}. 
 */
public class ImplExchange implements Exchange
{

	/**
	 * SOAP 1.1 envelope namespace, used for the envelope, header and body that send() builds.
	 */
	static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	
	private ExchangeServiceClient client;
	/**
	 * Volatile because send() may run on other threads; send() reads it once so each request uses
	 * a single setting.
	 */
	private volatile Impersonation impersonation;
	private final String userName;
	final ImplNotificationHandler notifications = new ImplNotificationHandler(this);
	
	/**
	 *	Opens an Exchange on an EWS URL with the default HTTP client. 
	 *
	 *	@param		url			The EWS URL, as in https://server/EWS/Exchange.asmx.
	 *	@param		userName	The user name for Basic authentication.
	 *	@param		password	The password.
	 */
	public ImplExchange(String url, String userName, String password)
	{
		// A null factory keeps the default HTTP client.
		this(url, userName, password, null);
	}
	
	/**
	 *	Opens an Exchange on an EWS URL with the client that the factory makes from the default one. 
	 *
	 *	@param		url			The EWS URL.
	 *	@param		userName	The user name for Basic authentication.
	 *	@param		password	The password.
	 *	@param		factory		Wraps or replaces the default client; null keeps it.
	 */
	public ImplExchange(String url, String userName, String password, ExchangeServiceClientFactory factory)
	{
		this.userName = userName;
		ExchangeServiceClient base = new ImplExchangeServiceClient(url, userName, password);
		// The base client holds the URL and the credentials; a factory can only wrap or replace
		// it, not change them.
		this.client = factory == null ? base : factory.createClient(base);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getFolder(FolderType type) throws ExchangeServiceException
	{
		return ImplFolder.load(this, new FolderIdList(type));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getFolder(String folderId) throws ExchangeServiceException
	{
		return ImplFolder.load(this, new FolderIdList(new FolderId(folderId, null)));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeFolder getCalendarFolder() throws ExchangeServiceException
	{
		return getFolder(FolderType.Calendar);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItem loadItem(String itemId) throws ExchangeServiceException
	{
		return ImplItem.load(this, itemId);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeId convertId(ExchangeId id, ExchangeIdFormat format) throws ExchangeServiceException
	{
		ExchangeIdBase source = ExchangeIdBase.of(id);
		IXMLElement request = createRequest("ConvertId");
		request.setAttribute("DestinationFormat", format.toString());
		// m:SourceIds gets exactly one id element, named after the kind of the source id.
		source.wsMake(XmlUtil.addChild(XmlUtil.addChild(request, "m:SourceIds"), source.getElementName()));
		ResponseMessageList messages = call(request);
		// Only the first response message is read; an empty list and a message without
		// m:AlternateId both end in the exception below.
		IXMLElement converted = messages.size() == 0 ? null : XmlUtil.findChild(messages.get(0).getElement(), "m:AlternateId");
		if(converted == null)
			throw new ExchangeServiceException("No AlternateId in the answer to ConvertId");
		return ExchangeIdBase.read(converted).toExchangeId();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setImpersonation(Impersonation impersonation)
	{
		this.impersonation = impersonation;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setNotificationUrl(String url)
	{
		notifications.url = url;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeNotificationHandler getNotificationHandler()
	{
		return notifications;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public UsersAvailability getUsersAvailability()
	{
		return new ImplUsersAvailability(this);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public OutOfOfficeSettings getOutOfOfficeSettings() throws ExchangeServiceException
	{
		// Resolves the user name given to the constructor.
		return new ImplOutOfOfficeSettings(this, ImplUsersAvailability.resolve(this, userName));
	}
	
	/**
	 *	Creates the request element of an operation, as in m:GetFolder. 
	 */
	static IXMLElement createRequest(String operation)
	{
		// The m: prefix must stay bound to the messages namespace, since the request element is
		// sent as it is.
		return new XMLElement("m:" + operation, XmlUtil.MESSAGES_NAMESPACE);
	}
	
	/**
	 *	Sends an operation's request element in a SOAP envelope and returns its response messages.
	 *
	 *	@throws		ExchangeServiceException	if the call failed, the answer was a SOAP fault, or a
	 *											response message is an error.
	 */
	ResponseMessageList call(IXMLElement request) throws ExchangeServiceException
	{
		IXMLElement response = send(request);
		ResponseMessageContainer container = new ResponseMessageContainer();
		try
		{
			container.wsRead(response);
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid " + response.getName() + ": " + e.getMessage(), e);
		}
		ResponseMessageList messages = container.getResponseMessages();
		if(messages == null)
			throw new ExchangeServiceException("No response messages in " + response.getName());
		// The first error message fails the whole call, even when other messages of the same batch
		// succeeded.
		for(int i = 0; i < messages.size(); i++)
		{
			ResponseMessage message = messages.get(i);
			if(message.isError())
			{
				ExchangeResponseCode code = message.getResponseCode();
				// Without a response code, the exception carries the message text alone.
				String text = code == null ? "" : code.toString() + ": ";
				throw new ExchangeServiceException(text + message.getMessageText(), code);
			}
		}
		return messages;
	}
	
	/**
	 *	Sends an operation's request element in a SOAP envelope and returns the element the SOAP body holds. 
	 */
	IXMLElement send(IXMLElement request) throws ExchangeServiceException
	{
		XMLElement envelope = new XMLElement("soap:Envelope", SOAP_NAMESPACE);
		IXMLElement header = new XMLElement("soap:Header", SOAP_NAMESPACE);
		envelope.addChild(header);
		// Every request asks for the Exchange2010_SP1 schema, whatever the operation.
		XmlUtil.addChild(header, "RequestServerVersion").setAttribute("Version", "Exchange2010_SP1");
		Impersonation acting = impersonation;
		// An Impersonation without an inner value sends no ExchangeImpersonation header.
		if(acting != null && acting.getImpersonation() != null)
			acting.getImpersonation().wsMake(XmlUtil.addChild(header, "ExchangeImpersonation"));
		IXMLElement body = new XMLElement("soap:Body", SOAP_NAMESPACE);
		envelope.addChild(body);
		body.addChild(request);
		
		IXMLElement answer;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLWriter.write(envelope, out);
			// The whole envelope is buffered, so the client can send it with a known length.
			ExchangeRequest message = new ExchangeRequest(out.toByteArray());
			message.addParameter("Content-Type", "text/xml; charset=utf-8");
			ExchangeResponse response = client.sendRequest(message);
			InputStream in = response.openInputStream();
			try
			{
				answer = XMLParser.parse(in);
			}
			finally
			{
				// Closed even when parsing fails, since this method owns the response stream.
				in.close();
			}
		}
		catch(IOException e)
		{
			throw new ExchangeServiceException("Could not send " + request.getName() + ": " + e.getMessage(), e);
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid answer to " + request.getName() + ": " + e.getMessage(), e);
		}
		
		// Body is matched without its prefix, so any prefix the server chooses works.
		IXMLElement answerBody = answer.getFirstChildNamedWithoutNamespace("Body");
		if(answerBody == null || answerBody.getChildren().isEmpty())
			throw new ExchangeServiceException("No SOAP body in the answer to " + request.getName());
		// Only the first child of the body is taken; a Fault there becomes an exception with its
		// EWS response code.
		IXMLElement result = answerBody.getChildren().get(0);
		if("Fault".equals(result.getName()))
			throw ImplExchangeServiceClient.fault(result);
		return result;
	}

}
