/*
 * Opens mailboxes on a test server with two accounts and works through folder operations. These
 * include create, read back, rename, move, copy, hard and soft delete, and removal through a
 * folder iterator. The main test sends its own changes through a client that counts requests and
 * rebuilds each one. It reads results through fresh connections, so each check sees what the
 * server stored. Two shorter tests cover deleting a distinguished folder and a wrong password.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.folder.FoldersCollection;
import com.garrelio.exchange.folder.FoldersIterator;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.util.ExchangeServiceClient;
import com.garrelio.exchange.util.ExchangeServiceClientFactory;
import com.garrelio.exchange.ws.ImplExchange;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening an Exchange on the stand-in server and working with folders.
 */
public class FoldersTest {

	private static StandInExchange server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandInExchange.start(0, "alice:secret:alice@example.com", "bob:hunter2:bob@example.com");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Exchange open() {
		// Each call returns a new connection for alice, used to read back what another connection
		// changed.
		return new ImplExchange(server.getUrl(), "alice", "secret");
	}

	@Test
	public void createRenameMoveCopyAndDeleteFolders() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		Exchange exchange = new ImplExchange(server.getUrl(), "alice", "secret", new ExchangeServiceClientFactory() {
			public ExchangeServiceClient createClient(final ExchangeServiceClient base) {
				return new ExchangeServiceClient() {
					public ExchangeResponse sendRequest(ExchangeRequest request) throws ExchangeServiceException {
						calls.incrementAndGet();
						// Each request is rebuilt from its bytes, with its parameters carried
						// over, before the base client sends it. The test therefore passes only if
						// that copy is enough for the server.
						ExchangeRequest hinted = new ExchangeRequest(new ByteArrayInputStream(request.asBytes()), 1);
						hinted.setParameters(request.getParameters());
						return base.sendRequest(hinted);
					}
				};
			}
		});
		ExchangeFolder inbox = exchange.getFolder(FolderType.Inbox);
		// Constructing the ImplExchange sent nothing through the client; the first folder lookup
		// is exactly one request.
		assertEquals(1, calls.get());
		assertTrue(inbox.isUnreadItemsCountSupported());
		assertTrue(inbox.getEffectiveRights().canCreateHierarchy());
		assertEquals(FolderContentType.Calendar, exchange.getCalendarFolder().getContentType());

		ExchangeFolder created = inbox.createFolder(FolderContentType.Mails, "Projekte Übersicht");
		ExchangeFolder read = open().getFolder(created.getFolderId());
		assertEquals("Projekte Übersicht", read.getDisplayName());
		assertEquals("IPF.Note", read.getFolderClass());
		assertEquals(inbox.getFolderId(), read.getParentFolder().getFolderId());
		FoldersCollection subfolders = open().getFolder(FolderType.Inbox).getFolders();
		// No other test in this class adds Inbox subfolders, so the new folder is the only one
		// whatever order the tests run in.
		assertEquals(1, subfolders.getCount());
		assertEquals("Projekte Übersicht", subfolders.get(created.getFolderId()).getDisplayName());

		read.setDisplayName("Archiv");
		read.save();
		assertEquals("Archiv", open().getFolder(created.getFolderId()).getDisplayName());

		ExchangeFolder drafts = exchange.getFolder(FolderType.Drafts);
		created.moveTo(drafts);
		assertEquals(0, open().getFolder(FolderType.Inbox).getFoldersCount());
		assertEquals(drafts.getFolderId(), open().getFolder(created.getFolderId()).getParentFolder().getFolderId());

		ExchangeFolder copy = created.copyTo(inbox);
		assertNotEquals(created.getFolderId(), copy.getFolderId());
		assertEquals("Archiv", open().getFolder(copy.getFolderId()).getDisplayName());

		// delete(true) removes the copy outright, so a lookup fails with ErrorFolderNotFound.
		// delete(false) below instead moves the folder into Deleted Items, where it is found by
		// name.
		copy.delete(true);
		try {
			open().getFolder(copy.getFolderId());
			fail("a deleted folder was found");
		} catch (ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorFolderNotFound, e.getResponseCode());
		}
		created.delete(false);
		ExchangeFolder deleted = open().getFolder(FolderType.DeletedItems);
		assertEquals("Archiv", deleted.getFolders().getAt(0).getDisplayName());
		// Only requests made through the counting connection are counted; the open() connections
		// are not.
		assertTrue(calls.get() > 5);

		inbox.createFolder(FolderContentType.Mails, "Eins");
		inbox.createFolder(FolderContentType.Mails, "Zwei");
		// The Inbox now holds just Eins and Zwei, since the copy was deleted and the moved folder
		// lives in Drafts.
		FoldersIterator it = inbox.getFolders().iterator();
		it.next();
		// remove deletes the folder on the server. A second remove without another next throws
		// IllegalStateException, as the Iterator contract requires, and the count shows only one
		// folder went.
		it.remove();
		try {
			it.remove();
			fail("a second remove() was accepted");
		} catch (IllegalStateException e) {
			assertEquals(1, open().getFolder(FolderType.Inbox).getFoldersCount());
		}
	}

	@Test
	public void distinguishedFolderCannotBeDeleted() throws Exception {
		try {
			open().getFolder(FolderType.Inbox).delete(true);
			fail("the Inbox was deleted");
		} catch (ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorDeleteDistinguishedFolder, e.getResponseCode());
		}
		// A Contacts folder reports no unread-count support, unlike the Inbox.
		assertFalse(open().getFolder(FolderType.Contacts).isUnreadItemsCountSupported());
	}

	@Test(expected = ExchangeServiceException.class)
	public void wrongPasswordIsRefused() throws Exception {
		// The refusal surfaces on the first request, not in the constructor.
		new ImplExchange(server.getUrl(), "alice", "wrong").getFolder(FolderType.Inbox);
	}
}
