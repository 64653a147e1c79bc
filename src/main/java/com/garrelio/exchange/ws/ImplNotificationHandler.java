package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.folder.ExchangeFolderListener;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemListener;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.util.ExchangeNewMailListener;
import com.garrelio.exchange.util.ExchangeNotificationHandler;
import com.garrelio.exchange.util.ExchangeNotificationWatermark;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;
import com.garrelio.xml.XMLParser;
import com.garrelio.xml.XMLWriter;

import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *	The {@link ExchangeNotificationHandler} of an {@link ImplExchange}. It keeps the push
 *	subscriptions that the folders' listeners made (one per added listener) and turns each
 *	SendNotification the server POSTs to the callback URL into calls of the subscription's listener.
 */
class ImplNotificationHandler implements ExchangeNotificationHandler
{

	/**
	 * Subscribed for item and folder listeners; dispatch recognises these names, and a new-mail
	 * listener subscribes to NewMailEvent alone.
	 */
	private static final String[] EVENTS = { "CreatedEvent", "ModifiedEvent", "DeletedEvent", "CopiedEvent", "MovedEvent" };
	
	/**
	 *	A push subscription: the watermark moves on with each event received. 
	 */
	static final class Subscription implements ExchangeNotificationWatermark
	{
		final String id;
		final String folderId;
		final Class<?> kind;
		final Object listener;
		/**
		 * Written while notifications are handled and read through getWatermark without a lock,
		 * hence volatile.
		 */
		volatile String watermark;
		
		Subscription(String id, String folderId, Class<?> kind, Object listener, String watermark)
		{
			this.id = id;
			this.folderId = folderId;
			this.kind = kind;
			this.listener = listener;
			this.watermark = watermark;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		public String getWatermark()
		{
			return watermark;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		public String getSubscriptionId()
		{
			return id;
		}
	}
	
	private final ImplExchange exchange;
	/**
	 * A concurrent map, because unsubscribe iterates and removes without holding the handler's
	 * lock.
	 */
	private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<String, Subscription>();
	
	/**
	 *	The callback URL that subscriptions give the server, or null. 
	 */
	volatile String url;
	
	ImplNotificationHandler(ImplExchange exchange)
	{
		this.exchange = exchange;
	}
	
	/**
	 *	Subscribes for push notifications on the folder for a listener of the kind (the listener
	 *	interface), from the watermark when it is not null. Synchronized with the lookup in
	 *	{@link #handleReceivedNotification(String)}, so that a notification sent before the
	 *	answer to Subscribe arrives waits for the subscription.
	 */
	synchronized Subscription subscribe(ImplFolder folder, Class<?> kind, Object listener, String watermark) throws ExchangeServiceException
	{
		// Checked before anything is sent, so no subscription is made without a callback URL.
		if(url == null)
			throw new ExchangeServiceException("No notification URL is set on the Exchange");
		IXMLElement request = ImplExchange.createRequest("Subscribe");
		IXMLElement push = XmlUtil.addChild(request, "m:PushSubscriptionRequest");
		XmlUtil.writeObject(XmlUtil.addChild(push, "FolderIds"), "FolderId", new FolderId(folder.getFolderId(), null));
		IXMLElement types = XmlUtil.addChild(push, "EventTypes");
		for(String type : kind == ExchangeNewMailListener.class ? new String[] { "NewMailEvent" } : EVENTS)
			XmlUtil.writeString(types, "EventType", type);
		XmlUtil.writeString(push, "Watermark", watermark);
		// StatusFrequency is in minutes: with no events the server still posts a status
		// notification this often.
		XmlUtil.writeInt(push, "StatusFrequency", 30);
		XmlUtil.writeString(push, "URL", url);
		IXMLElement answer = exchange.call(request).get(0).getElement();
		String id = XmlUtil.readString(answer, "SubscriptionId");
		if(id == null)
			throw new ExchangeServiceException("No SubscriptionId in the answer to Subscribe");
		Subscription s = new Subscription(id, folder.getFolderId(), kind, listener, XmlUtil.readString(answer, "Watermark"));
		// Stored while the lock is still held, so a notification waiting on the lock finds the
		// subscription.
		subscriptions.put(id, s);
		return s;
	}
	
	/**
	 *	Ends the subscriptions of the listener of the kind on the folder; one the server no longer
	 *	knows is simply forgotten.
	 */
	void unsubscribe(ImplFolder folder, Class<?> kind, Object listener) throws ExchangeServiceException
	{
		for(Subscription s : subscriptions.values())
		{
			// Listeners are compared by identity. The remove both claims the subscription, so two
			// callers never unsubscribe it twice, and forgets it locally before the server call,
			// so a failed call still drops it here.
			if(s.listener != listener || s.kind != kind || !s.folderId.equals(folder.getFolderId()) || subscriptions.remove(s.id) == null)
				continue;
			IXMLElement request = ImplExchange.createRequest("Unsubscribe");
			XmlUtil.writeString(request, "m:SubscriptionId", s.id);
			try
			{
				exchange.call(request);
			}
			catch(ExchangeServiceException e)
			{
				// Any other error ends the loop, leaving further subscriptions of the listener
				// subscribed.
				if(e.getResponseCode() != ExchangeResponseCode.ErrorSubscriptionNotFound)
					throw e;
			}
		}
	}
	
	/**
	 *	Calls the listeners for the events of a SendNotification request and returns the SOAP answer:
	 *	OK, or Unsubscribe for a subscription that no listener holds any more.
	 *
	 *	@throws		IllegalArgumentException	if the text is not a SendNotification envelope.
	 */
	public String handleReceivedNotification(String notifications)
	{
		IXMLElement messages;
		try
		{
			messages = XmlUtil.findChild(XmlUtil.findChild(XmlUtil.findChild(XMLParser.parse(notifications), "Body"), "SendNotification"), "ResponseMessages");
		}
		catch(ParseException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		if(messages == null)
			throw new IllegalArgumentException("No SendNotification in the notification");
		// One unknown subscription makes the whole answer Unsubscribe, even when other messages in
		// it were known.
		String status = "OK";
		for(IXMLElement message : messages.getChildren())
		{
			IXMLElement notification = XmlUtil.findChild(message, "Notification");
			String id = XmlUtil.readString(notification, "SubscriptionId");
			Subscription s;
			synchronized(this)
			{
				// The id is trimmed because the text of SubscriptionId may carry surrounding
				// whitespace.
				s = id == null ? null : subscriptions.get(id.trim());
			}
			if(s == null)
			{
				status = "Unsubscribe";
				continue;
			}
			for(IXMLElement event : notification.getChildren())
			{
				// The watermark moves on before dispatch, so it also advances for events that fail
				// or that no listener takes.
				String watermark = XmlUtil.readString(event, "Watermark");
				if(watermark != null)
					s.watermark = watermark;
				try
				{
					dispatch(s, event);
				}
				catch(ExchangeServiceException e)
				{
					// the item or folder is gone again: the event is skipped
				}
			}
		}
		IXMLElement envelope = new XMLElement("soap:Envelope", ImplExchange.SOAP_NAMESPACE);
		IXMLElement body = new XMLElement("soap:Body", ImplExchange.SOAP_NAMESPACE);
		envelope.addChild(body);
		XmlUtil.writeString(XmlUtil.addChild(body, "m:SendNotificationResult"), "m:SubscriptionStatus", status);
		return XMLWriter.toString(envelope);
	}
	
	/**
	 *	Calls the subscription's listener for one event, loading the items or folders it names;
	 *	events that the listener's kind has no method for are left out.
	 */
	private void dispatch(Subscription s, IXMLElement event) throws ExchangeServiceException
	{
		String type = event.getName();
		// Item or folder is decided only by the presence of ItemId; an event with neither id goes
		// the folder way with a null id.
		boolean item = XmlUtil.findChild(event, "ItemId") != null;
		String kind = item ? "Item" : "Folder";
		String id = id(event, kind + "Id");
		String old = id(event, "Old" + kind + "Id");
		String parent = id(event, "ParentFolderId");
		if(s.kind == ExchangeNewMailListener.class)
		{
			ExchangeItem mail = "NewMailEvent".equals(type) ? exchange.loadItem(id) : null;
			if(mail instanceof ExchangeMail)
				((ExchangeNewMailListener) s.listener).mailReceived((ExchangeMail) mail);
		}
		else if(s.kind == ExchangeItemListener.class && item)
		{
			ExchangeItemListener l = (ExchangeItemListener) s.listener;
			if("CreatedEvent".equals(type)) l.itemCreated(exchange.loadItem(id));
			else if("ModifiedEvent".equals(type)) l.itemModified(exchange.loadItem(id));
			else if("DeletedEvent".equals(type)) l.itemDeleted(id);
			else if("CopiedEvent".equals(type)) l.itemCopied(exchange.loadItem(old), exchange.loadItem(id));
			else if("MovedEvent".equals(type)) l.itemMoved(exchange.loadItem(id), parent);
		}
		else if(s.kind == ExchangeFolderListener.class && !item && id != null)
		{
			ExchangeFolderListener l = (ExchangeFolderListener) s.listener;
			if("CreatedEvent".equals(type)) l.folderCreated(exchange.getFolder(id));
			else if("ModifiedEvent".equals(type)) l.folderModified(exchange.getFolder(id));
			else if("DeletedEvent".equals(type)) l.folderDeleted(id);
			else if("CopiedEvent".equals(type)) l.folderCopied(exchange.getFolder(old), exchange.getFolder(id));
			else if("MovedEvent".equals(type)) l.folderMoved(exchange.getFolder(id), parent);
		}
	}
	
	private static String id(IXMLElement event, String name)
	{
		IXMLElement id = XmlUtil.findChild(event, name);
		// Null when the child or its Id attribute is missing.
		return id == null ? null : id.getAttribute("Id", null);
	}

}
