/*
 * Checks push notifications end to end with one StandInExchange account and one ImplExchange
 * session that all tests share. A JDK HttpServer on a loopback port receives the server's
 * notification posts at /notify. It passes each body to the session's notification handler and
 * returns the handler's answer as the response. Listeners therefore run on the callback server's
 * threads while the test thread waits in Recorder.expect. A Recorder acts as item, folder and
 * new-mail listener at once and records each call as a string.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.ExchangeFolderListener;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemListener;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeNewMailListener;
import com.garrelio.exchange.util.ExchangeNotificationWatermark;
import com.garrelio.exchange.ws.ImplExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Push notifications from the stand-in server to a callback served with the JDK's HTTP server:
 * item, folder and new-mail listeners on the Inbox, their removal, and a resubscription from a watermark.
 */
public class NotificationsTest {

	private static StandInExchange server;
	private static HttpServer callback;
	/**
	 * This single session both makes the changes and answers the callbacks, so its own
	 * subscriptions deliver to its own listeners.
	 */
	private static Exchange exchange;

	/** Records each listener call as text, as in "itemCreated:Report" or "folderMoved:Sub@id". */
	static class Recorder implements ExchangeItemListener, ExchangeFolderListener, ExchangeNewMailListener {
		/**
		 * Calls arrive on the HTTP server's threads. add and expect both lock this list, so
		 * appending and waiting are coordinated through its monitor.
		 */
		final List<String> calls = new ArrayList<>();

		void add(String call) {
			synchronized(calls) {
				calls.add(call);
				// notifyAll wakes a waiting expect so it rechecks immediately instead of at its
				// next 100 ms timeout.
				calls.notifyAll();
			}
		}

		/**
		 * An item is named by its subject, and anything else is cast to a folder and named by its
		 * display name. The checked service exception is wrapped because the listener methods do
		 * not declare it.
		 */
		String name(Object o) {
			try {
				return o instanceof ExchangeItem ? ((ExchangeItem) o).getSubject() : ((ExchangeFolder) o).getDisplayName();
			}
			catch(ExchangeServiceException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Waits (at most 10 s) until every call has come. */
		void expect(String... expected) throws InterruptedException {
			// The deadline is 10,000 ms from now. wait(100) releases the lock so add can run, and
			// it wakes at least every 100 ms to check the deadline. Only containment is checked,
			// so extra or repeated calls do not fail the check. On timeout, the assert shows the
			// whole list.
			long end = System.currentTimeMillis() + 10000;
			synchronized(calls) {
				while(!calls.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end)
					calls.wait(100);
				assertTrue("expected " + Arrays.asList(expected) + " in " + calls, calls.containsAll(Arrays.asList(expected)));
			}
		}

		public void itemCreated(ExchangeItem item) { add("itemCreated:" + name(item)); }
		public void itemModified(ExchangeItem item) { add("itemModified:" + name(item)); }
		public void itemDeleted(String itemId) { add("itemDeleted:" + itemId); }
		/**
		 * A copy is recorded by its id, because the test learns that id only when copyTo returns.
		 */
		public void itemCopied(ExchangeItem original, ExchangeItem copy) { add("itemCopied:" + name(original) + ">" + copy.getItemId()); }
		public void itemMoved(ExchangeItem item, String folderId) { add("itemMoved:" + name(item) + "@" + folderId); }
		public void folderCreated(ExchangeFolder folder) { add("folderCreated:" + name(folder)); }
		public void folderModified(ExchangeFolder folder) { add("folderModified:" + name(folder)); }
		public void folderDeleted(String folderId) { add("folderDeleted:" + folderId); }
		public void folderCopied(ExchangeFolder folder, ExchangeFolder copy) { add("folderCopied:" + name(folder)); }
		public void folderMoved(ExchangeFolder folder, String parentId) { add("folderMoved:" + name(folder) + "@" + parentId); }
		public void mailReceived(ExchangeMail mail) { add("mailReceived:" + name(mail)); }
	}

	@BeforeClass
	public static void start() throws Exception {
		server = StandInExchange.start(0, "alice:secret:alice@example.com");
		exchange = new ImplExchange(server.getUrl(), "alice", "secret");
		// Port 0 lets the JDK choose a free port, and a backlog of 0 uses the system default.
		callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		callback.createContext("/notify", ex -> {
			// The \A delimiter makes the Scanner return the whole request body as one token.
			String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] answer = exchange.getNotificationHandler().handleReceivedNotification(body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The response length is sent with the headers, and try-with-resources closes the
			// body, which completes the exchange.
			ex.sendResponseHeaders(200, answer.length);
			try(OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		callback.start();
		// The notification URL is built from the port actually bound, which is why it can only be
		// set once the callback server exists.
		exchange.setNotificationUrl("http://127.0.0.1:" + callback.getAddress().getPort() + "/notify");
	}

	@AfterClass
	public static void stop() {
		callback.stop(0);
		server.stop();
	}

	@Test
	public void listenersSeeEachChangeUntilRemoved() throws Exception {
		ExchangeFolder inbox = exchange.getFolder(FolderType.Inbox);
		ExchangeFolder drafts = exchange.getFolder(FolderType.Drafts);
		Recorder r = new Recorder();
		// addItemListener returns the subscription's id and watermark, and both must be present.
		ExchangeNotificationWatermark itemSubscription = inbox.addItemListener(r);
		assertNotNull(itemSubscription.getSubscriptionId());
		assertNotNull(itemSubscription.getWatermark());
		inbox.addFolderListener(r);
		inbox.addNewMailListener(r);

		ExchangeItem item = inbox.createItem(ItemType.Mail);
		item.setSubject("Report");
		item.save();
		// Each change waits for its event before the next change, so every event can be matched to
		// the step that caused it.
		r.expect("itemCreated:Report");
		item.setSubject("Report 2");
		item.save();
		r.expect("itemModified:Report 2");
		ExchangeItem copy = item.copyTo(inbox);
		r.expect("itemCopied:Report 2>" + copy.getItemId());
		item.moveTo(drafts);
		r.expect("itemMoved:Report 2@" + drafts.getFolderId());
		item.moveTo(inbox);
		r.expect("itemMoved:Report 2@" + inbox.getFolderId());
		String id = item.getItemId();
		item.delete(true);
		r.expect("itemDeleted:" + id);

		ExchangeFolder sub = inbox.createFolder(FolderContentType.Mails, "Sub");
		r.expect("folderCreated:Sub");
		sub.setDisplayName("Sub 2");
		sub.save();
		r.expect("folderModified:Sub 2");
		sub.moveTo(drafts);
		r.expect("folderMoved:Sub 2@" + drafts.getFolderId());
		sub.moveTo(inbox);
		r.expect("folderMoved:Sub 2@" + inbox.getFolderId());
		sub.delete(true);
		// folderDeleted reports the id, which is read from sub after the delete.
		r.expect("folderDeleted:" + sub.getFolderId());

		ExchangeMail mail = inbox.createMail();
		mail.setSubject("Hello");
		mail.addToRecipient("alice@example.com");
		mail.send();
		// Sending a mail to herself must raise both a new-mail event and an item-created event in
		// the Inbox.
		r.expect("mailReceived:Hello", "itemCreated:Hello");

		// The watermark is read before the listeners are removed. The "After" item and folder are
		// then created with no subscription active.
		String watermark = itemSubscription.getWatermark();
		inbox.removeItemListener(r);
		inbox.removeFolderListener(r);
		inbox.removeNewMailListener(r);
		// This count must not grow once the listeners are removed.
		int seen = r.calls.size();
		ExchangeItem after = inbox.createItem(ItemType.Mail);
		after.setSubject("After");
		after.save();
		inbox.createFolder(FolderContentType.Mails, "After");

		// a new subscription from the watermark gets what was missed; the removed listeners get nothing
		Recorder replay = new Recorder();
		inbox.addItemListener(replay, watermark);
		replay.expect("itemCreated:After");
		// The replay must hold exactly the one missed item event. The folder creation is absent
		// because only an item listener was added, and nothing from before the watermark may
		// repeat.
		assertEquals(Arrays.asList("itemCreated:After"), replay.calls);
		assertEquals(seen, r.calls.size());
		inbox.removeItemListener(replay);
	}

	@Test(expected = ExchangeServiceException.class)
	public void anUnknownWatermarkIsRefused() throws Exception {
		// A watermark the server never issued makes addItemListener throw.
		exchange.getFolder(FolderType.Inbox).addItemListener(new Recorder(), "bogus");
	}

	@Test
	public void aSubscriptionNobodyHoldsIsAnsweredUnsubscribe() {
		String ns = "http://schemas.microsoft.com/exchange/services/2006/";
		// This hand-built notification is for the subscription id "gone", which no listener in
		// this session holds. The handler's answer must carry an Unsubscribe status.
		String answer = exchange.getNotificationHandler().handleReceivedNotification("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
			+ "<s:Body><m:SendNotification xmlns:m='" + ns + "messages' xmlns:t='" + ns + "types'><m:ResponseMessages>"
			+ "<m:SendNotificationResponseMessage ResponseClass='Success'><m:ResponseCode>NoError</m:ResponseCode><m:Notification>"
			+ "<t:SubscriptionId>gone</t:SubscriptionId><t:StatusEvent><t:Watermark>AQ==</t:Watermark></t:StatusEvent>"
			+ "</m:Notification></m:SendNotificationResponseMessage></m:ResponseMessages></m:SendNotification></s:Body></s:Envelope>");
		assertTrue(answer, answer.contains("SubscriptionStatus>Unsubscribe</"));
	}
}
