package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.util.ExchangeServiceClient;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	The default {@link ExchangeServiceClient}: POSTs each request to the EWS URL over
 *	HttpURLConnection with Basic authentication. 
 */
class ImplExchangeServiceClient implements ExchangeServiceClient
{

	private String url;
	private String authorization;
	
	ImplExchangeServiceClient(String url, String userName, String password)
	{
		this.url = url;
		String credentials = userName + ":" + password;
		// Built once. For user "u" and password "p", "u:p" in UTF-8 becomes "Basic dTpw".
		this.authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 *	Sends the request with its parameters as HTTP headers; the answer's headers come back as
	 *	the response's parameters.
	 *
	 *	@throws		ExchangeServiceException	on an I/O error or an answer other than 200.
	 */
	public ExchangeResponse sendRequest(ExchangeRequest request) throws ExchangeServiceException
	{
		try
		{
			// Each request opens its own connection.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Authorization", authorization);
			// A parameter with several values adds one header per value.
			for(Map.Entry<String, List<String>> parameter : request.getParameters().entrySet())
			{
				for(String value : parameter.getValue())
					connection.addRequestProperty(parameter.getKey(), value);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			request.writeTo(body);
			// The body is buffered first so Content-Length is known; its size must equal the bytes
			// written below.
			connection.setFixedLengthStreamingMode(body.size());
			OutputStream out = connection.getOutputStream();
			body.writeTo(out);
			out.close();
			
			int status = connection.getResponseCode();
			if(status != HttpURLConnection.HTTP_OK)
			{
				// An error answer is read first to look for a SOAP fault, which keeps its EWS
				// response code. Otherwise the message gives the status, the reason and the body
				// text.
				String text = readError(connection.getErrorStream());
				IXMLElement soap = soapFault(text);
				if(soap != null)
					throw fault(soap);
				throw new ExchangeServiceException("HTTP " + status + " " + connection.getResponseMessage() + (text.length() > 0 ? ": " + text : ""));
			}
			
			// The input stream stays open; whoever reads the response closes it, as send() in
			// ImplExchange does.
			ExchangeResponse response = new ExchangeResponse(status, connection.getResponseMessage(), connection.getInputStream(), connection.getContentLength());
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			for(Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
			{
				// HttpURLConnection lists the status line under a null key; it is left out of the
				// parameters.
				if(header.getKey() != null)
					headers.put(header.getKey(), header.getValue());
			}
			response.setParameters(headers);
			return response;
		}
		catch(IOException e)
		{
			throw new ExchangeServiceException("Could not reach " + url + ": " + e.getMessage(), e);
		}
	}
	
	/**
	 *	Returns the SOAP Fault element of an error answer, or null when the answer is not a SOAP fault. 
	 */
	private static IXMLElement soapFault(String text)
	{
		// Only text that starts with '<' is tried as XML; readError has trimmed it already.
		if(!text.startsWith("<")) return null;
		try
		{
			IXMLElement body = XMLParser.parse(text).getFirstChildNamedWithoutNamespace("Body");
			return body == null ? null : body.getFirstChildNamedWithoutNamespace("Fault");
		}
		catch(ParseException e)
		{
			// An unparseable body is not a fault; the caller falls back to the HTTP status
			// message.
			return null;
		}
	}
	
	/**
	 *	Turns a SOAP Fault element into an exception with its faultstring and the EWS response code
	 *	of its detail (as ErrorImpersonateUserDenied), if it has one. 
	 */
	static ExchangeServiceException fault(IXMLElement fault)
	{
		IXMLElement detail = XmlUtil.findChild(fault, "detail");
		ExchangeResponseCode code = ExchangeResponseCode.parse(XmlUtil.readString(detail, "ResponseCode"));
		String text = XmlUtil.readString(fault, "faultstring");
		// A fault without a parseable ResponseCode gives a null code and only the faultstring.
		return new ExchangeServiceException("SOAP fault: " + (code == null ? "" : code + ": ") + text, code);
	}
	
	/**
	 *	Reads at most 2 KB of an error answer as text. 
	 */
	private static String readError(InputStream in) throws IOException
	{
		if(in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int n;
		// Reading stops once 2048 bytes are held, or at the end of the stream.
		while(out.size() < 2048 && (n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
	}

}
