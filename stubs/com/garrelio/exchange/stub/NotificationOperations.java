/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: push notifications (Subscribe, Unsubscribe), the event log behind the watermarks,
 * and the thread that POSTs SendNotification to the subscribers.
 */
package com.garrelio.exchange.stub;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.garrelio.exchange.stub.Mailbox.Folder;

/**
 *	Push subscriptions: each change is logged with a sequence number (watermark Base64("wm:" + n)) and queued for the
 *	subscriptions on its folder (or source folder); a daemon thread POSTs them, ending a subscription whose callback fails.
 */
final class NotificationOperations
{

	/** One change: type is Created, Modified, Deleted, Moved, Copied or NewMail; keys as in {@link Mailbox}. */
	private static final class Event
	{
		long seq;
		String type, time, key, parent, oldKey, oldParent;
	}

	private static final class Subscription
	{
		final String id = UUID.randomUUID().toString();
		Mailbox mailbox;
		Set<String> folders = new HashSet<>(), types = new HashSet<>();
		String url;
		final List<Event> pending = new ArrayList<>();
		long watermark;

		boolean wants(Event e)
		{
			return types.contains(e.type + "Event") && (folders.contains(e.parent) || folders.contains(e.oldParent));
		}
	}

	/** Guards everything below; taken inside the store's lock, never the other way round. */
	private static final Object LOCK = new Object();
	private static final List<Event> LOG = new ArrayList<>();
	private static final Map<String, Subscription> SUBSCRIPTIONS = new LinkedHashMap<>();
	private static long seq;
	private static Thread sender;

	private NotificationOperations()
	{
	}

	/** Records a change; oldKey and oldParent name a move's or copy's source, and stand in for a null parent. */
	static void event(String type, String key, Folder parent, String oldKey, Folder oldParent)
	{
		if(parent == null)
			parent = oldParent;
		if(type.equals("Moved") && key.equals(oldKey) && parent == oldParent)
			return;
		if(type.equals("NewMail"))
			event("Created", key, parent, null, null);
		Event e = new Event();
		e.type = type;
		e.time = ItemOperations.now();
		e.key = key;
		e.parent = parent.key;
		e.oldKey = oldKey;
		e.oldParent = oldParent == null ? null : oldParent.key;
		synchronized(LOCK)
		{
			e.seq = ++seq;
			LOG.add(e);
			for(Subscription s : SUBSCRIPTIONS.values())
				if(s.wants(e))
					s.pending.add(e);
			LOCK.notifyAll();
		}
	}

	private static String watermark(long n)
	{
		return Mailbox.encode("wm:" + n);
	}

	/** The number of a watermark, or -1 when the text is not one. */
	private static long seqOf(String watermark)
	{
		String text = Mailbox.decode(watermark);
		return text != null && text.matches("wm:[0-9]{1,18}") ? Long.parseLong(text.substring(3)) : -1;
	}

	static void subscribe(Call call)
	{
		Element push = call.required(call.request, "m:PushSubscriptionRequest");
		call.message(msg ->
		{
			Subscription s = new Subscription();
			s.mailbox = call.mailbox;
			for(Element id : Dom.children(call.required(push, "t:FolderIds")))
				s.folders.add(call.folder(id).key);
			for(Element type : Dom.children(call.required(push, "t:EventTypes"), "t:EventType"))
				s.types.add(type.getTextContent().trim());
			s.url = call.required(push, "t:URL").getTextContent().trim();
			String given = Dom.childText(push, "t:Watermark");
			synchronized(LOCK)
			{
				s.watermark = seq;
				if(given != null)
				{
					s.watermark = seqOf(given.trim());
					if(s.watermark < 0 || s.watermark > seq)
						throw Call.error("ErrorInvalidWatermark", "The watermark is invalid or too old.");
					for(Event e : LOG)
						if(e.seq > s.watermark && s.wants(e))
							s.pending.add(e);
				}
				SUBSCRIPTIONS.put(s.id, s);
				if(sender == null)
				{
					sender = new Thread(NotificationOperations::send, "stand-in-notifications");
					sender.setDaemon(true);
					sender.start();
				}
				LOCK.notifyAll();
			}
			Dom.add(msg, "m:SubscriptionId", s.id);
			Dom.add(msg, "m:Watermark", watermark(s.watermark));
		});
	}

	static void unsubscribe(Call call)
	{
		String id = call.required(call.request, "m:SubscriptionId").getTextContent().trim();
		call.message(msg ->
		{
			synchronized(LOCK)
			{
				Subscription s = SUBSCRIPTIONS.get(id);
				if(s == null || s.mailbox != call.mailbox)
					throw Call.error("ErrorSubscriptionNotFound", "The specified subscription was not found.");
				SUBSCRIPTIONS.remove(id);
			}
		});
	}

	/** The sender thread: POSTs the pending events of a subscription, drops it when that fails. */
	private static void send()
	{
		while(true)
		{
			Subscription due = null;
			List<Event> batch;
			long previous;
			synchronized(LOCK)
			{
				// Only pending events wake a subscription here, so t:StatusFrequency is ignored
				// and nothing is posted while no event waits; Exchange sends a StatusEvent at that
				// interval instead.
				while(due == null)
				{
					for(Subscription s : SUBSCRIPTIONS.values())
						if(due == null && !s.pending.isEmpty())
							due = s;
					if(due == null)
						try
						{
							LOCK.wait(1000);
						}
						catch(InterruptedException e)
						{
							return;
						}
				}
				batch = new ArrayList<>(due.pending);
				due.pending.clear();
				previous = due.watermark;
				due.watermark = batch.get(batch.size() - 1).seq;
			}
			if(!post(due, batch, previous))
				synchronized(LOCK)
				{
					SUBSCRIPTIONS.remove(due.id);
				}
		}
	}

	/** POSTs one SendNotification; true when the callback answered OK. */
	private static boolean post(Subscription s, List<Event> batch, long previous)
	{
		Document doc = Dom.newDocument();
		Element msg = Dom.add(Dom.add(Dom.add(StandInExchange.envelope(doc), "m:SendNotification"),
			"m:ResponseMessages"), "m:SendNotificationResponseMessage");
		msg.setAttribute("ResponseClass", "Success");
		Dom.add(msg, "m:ResponseCode", "NoError");
		Element n = Dom.add(msg, "m:Notification");
		Dom.add(n, "t:SubscriptionId", s.id);
		Dom.add(n, "t:PreviousWatermark", watermark(previous));
		Dom.add(n, "t:MoreEvents", "false");
		for(Event e : batch)
		{
			Element el = Dom.add(n, "t:" + e.type + "Event");
			Dom.add(el, "t:Watermark", watermark(e.seq));
			Dom.add(el, "t:TimeStamp", e.time);
			String kind = Mailbox.kindOfKey(e.key) == 'I' ? "Item" : "Folder";
			Dom.add(el, "t:" + kind + "Id").setAttribute("Id", Mailbox.ewsId(e.key));
			Dom.add(el, "t:ParentFolderId").setAttribute("Id", Mailbox.ewsId(e.parent));
			if(e.type.equals("Moved") || e.type.equals("Copied"))
			{
				Dom.add(el, "t:Old" + kind + "Id").setAttribute("Id", Mailbox.ewsId(e.oldKey));
				Dom.add(el, "t:OldParentFolderId").setAttribute("Id", Mailbox.ewsId(e.oldParent));
			}
		}
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(s.url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			try(OutputStream out = c.getOutputStream())
			{
				out.write(Dom.write(doc));
			}
			try(InputStream in = c.getInputStream())
			{
				Element body = Dom.child(Dom.parse(in).getDocumentElement(), "s:Body");
				String status = Dom.childText(Dom.child(body, "m:SendNotificationResult"), "m:SubscriptionStatus");
				return c.getResponseCode() == 200 && status != null && status.trim().equals("OK");
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}

}
