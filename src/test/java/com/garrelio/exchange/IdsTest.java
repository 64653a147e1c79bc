/*
 * Tests converting item and folder ids between formats, and impersonating other users, against one
 * StandInExchange that all tests in the class share. The server starts once before the class and
 * stops after it, so what one test creates stays on the server for the tests that follow. Each
 * test opens new ImplExchange sessions through open. convert chains ExchangeAlternateId
 * conversions and checks the format and mailbox of each result. hex turns a hex id into bytes so
 * it can be compared with the Base64 EntryId form, and failure expects a conversion to throw and
 * returns its response code.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeAlternateId;
import com.garrelio.exchange.util.ExchangeAlternatePublicFolderId;
import com.garrelio.exchange.util.ExchangeAlternatePublicFolderItemId;
import com.garrelio.exchange.util.ExchangeId;
import com.garrelio.exchange.util.ExchangeIdFormat;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.ws.EwsExchangeImpersonation;
import com.garrelio.exchange.ws.ImplExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Id conversion and impersonation on the stand-in server.
 */
public class IdsTest {

	private static StandInExchange server;

	@BeforeClass
	public static void start() throws Exception {
		// Each user string gives a name, a password and an address separated by colons. Only
		// alice's string carries the extra impersonate field, and the impersonation tests depend
		// on it: alice may impersonate others and carol may not.
		server = StandInExchange.start(0, "alice:secret:alice@example.com:impersonate",
			"bob:hunter2:bob@example.com", "carol:pw:carol@example.com");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Exchange open(String user, String password) {
		return new ImplExchange(server.getUrl(), user, password);
	}

	/**
	 * Every conversion runs in alice's mailbox. The test fails unless the answer is an
	 * ExchangeAlternateId in the requested format for that same mailbox. Only the bare id string
	 * is returned, so calls can be chained from one format to the next.
	 */
	private static String convert(Exchange exchange, ExchangeIdFormat from, String id, ExchangeIdFormat to)
			throws ExchangeServiceException {
		ExchangeId converted = exchange.convertId(new ExchangeAlternateId(from, id, "alice@example.com"), to);
		assertTrue(converted instanceof ExchangeAlternateId);
		assertEquals(to, converted.getFormat());
		assertEquals("alice@example.com", ((ExchangeAlternateId) converted).getMailbox());
		return ((ExchangeAlternateId) converted).getId();
	}

	/**
	 * Reads two hex digits per byte with radix 16, so lowercase digits also work. Because the
	 * length is halved with integer division, an odd trailing digit is dropped. For example,
	 * "0AFF" gives the bytes 10 and -1 (0xFF as a signed byte). A non-hex pair throws
	 * NumberFormatException.
	 */
	private static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The return after fail never runs because fail always throws, but Java still requires a
	 * return on this path.
	 */
	private static ExchangeResponseCode failure(Exchange exchange, ExchangeId id, ExchangeIdFormat to) {
		try {
			exchange.convertId(id, to);
			fail("converted " + id);
			return null;
		} catch (ExchangeServiceException e) {
			return e.getResponseCode();
		}
	}

	@Test
	public void itemIdToHexEntryIdAndBackLoadsTheSameItem() throws Exception {
		Exchange alice = open("alice", "secret");
		ExchangeItem item = alice.getFolder(FolderType.Inbox).createItem(ItemType.Mail);
		item.setSubject("Umrechnung");
		item.save();

		String hexId = convert(alice, ExchangeIdFormat.EwsId, item.getItemId(), ExchangeIdFormat.HexEntryId);
		// The HexEntryId form must be made only of uppercase hex pairs.
		assertTrue(hexId, hexId.matches("([0-9A-F]{2})+"));
		String entryId = convert(alice, ExchangeIdFormat.HexEntryId, hexId, ExchangeIdFormat.EntryId);
		// EntryId is the Base64 encoding of the same bytes that HexEntryId spells in hex, so
		// decoding one must equal parsing the other.
		assertArrayEquals(hex(hexId), Base64.getDecoder().decode(entryId));
		assertEquals(hexId, convert(alice, ExchangeIdFormat.EntryId, entryId, ExchangeIdFormat.HexEntryId));

		String ewsId = convert(alice, ExchangeIdFormat.HexEntryId, hexId, ExchangeIdFormat.EwsId);
		// Converting back must give exactly the original EwsId, not just an equivalent one. A
		// second session then loads the item by it, which shows the id also works outside the
		// session that created it.
		assertEquals(item.getItemId(), ewsId);
		ExchangeItem loaded = open("alice", "secret").loadItem(ewsId);
		assertEquals(item.getItemId(), loaded.getItemId());
		assertEquals("Umrechnung", loaded.getSubject());
	}

	@Test
	public void folderIdsConvertInEveryForm() throws Exception {
		Exchange alice = open("alice", "secret");
		ExchangeFolder inbox = alice.getFolder(FolderType.Inbox);
		String hexId = convert(alice, ExchangeIdFormat.EwsId, inbox.getFolderId(), ExchangeIdFormat.HexEntryId);
		// The chain goes EwsId, HexEntryId, EwsLegacyId and back to EwsId, and it must end on the
		// original folder id.
		String legacyId = convert(alice, ExchangeIdFormat.HexEntryId, hexId, ExchangeIdFormat.EwsLegacyId);
		assertEquals(inbox.getFolderId(), convert(alice, ExchangeIdFormat.EwsLegacyId, legacyId, ExchangeIdFormat.EwsId));

		ExchangeItem item = inbox.createItem(ItemType.Mail);
		item.setSubject("Ordner");
		item.save();
		// This id carries a folder id and an item id that are converted together. It is used here
		// on a mailbox Inbox. The result must keep the same class, with both parts in EntryId
		// form.
		ExchangeId folderItem = alice.convertId(new ExchangeAlternatePublicFolderItemId(ExchangeIdFormat.EwsId,
			inbox.getFolderId(), item.getItemId()), ExchangeIdFormat.EntryId);
		assertTrue(folderItem instanceof ExchangeAlternatePublicFolderItemId);
		ExchangeAlternatePublicFolderItemId entries = (ExchangeAlternatePublicFolderItemId) folderItem;
		assertEquals(ExchangeIdFormat.EntryId, entries.getFormat());
		assertEquals(hexId, convert(alice, ExchangeIdFormat.EntryId, entries.getFolderId(), ExchangeIdFormat.HexEntryId));
		assertEquals(item.getItemId(), convert(alice, ExchangeIdFormat.EntryId, entries.getItemId(), ExchangeIdFormat.EwsId));

		ExchangeId folder = alice.convertId(new ExchangeAlternatePublicFolderId(ExchangeIdFormat.EntryId,
			entries.getFolderId()), ExchangeIdFormat.EwsId);
		// Comparing with getClass rather than instanceof makes sure the folder-only id is not
		// returned as a subclass.
		assertEquals(ExchangeAlternatePublicFolderId.class, folder.getClass());
		assertEquals(inbox.getFolderId(), ((ExchangeAlternatePublicFolderId) folder).getFolderId());
	}

	@Test
	public void unknownIdsAreRefused() throws Exception {
		Exchange alice = open("alice", "secret");
		// This is a well-formed Base64 EntryId for an item that was never created. It must fail
		// with ErrorItemNotFound, not with a malformed-id error.
		String missing = Base64.getEncoder().encodeToString("alice@example.com/I999999999".getBytes(StandardCharsets.UTF_8));
		assertEquals(ExchangeResponseCode.ErrorItemNotFound, failure(alice,
			new ExchangeAlternateId(ExchangeIdFormat.EntryId, missing, "alice@example.com"), ExchangeIdFormat.EwsId));
		// "ZZ" is not hex, so the conversion is refused as malformed.
		assertEquals(ExchangeResponseCode.ErrorInvalidIdMalformed, failure(alice,
			new ExchangeAlternateId(ExchangeIdFormat.HexEntryId, "ZZ", "alice@example.com"), ExchangeIdFormat.EwsId));
		// carol has no rights on bob's mailbox, so converting bob's Inbox id in carol's session is
		// denied.
		String bobsInbox = open("bob", "hunter2").getFolder(FolderType.Inbox).getFolderId();
		assertEquals(ExchangeResponseCode.ErrorAccessDenied, failure(open("carol", "pw"),
			new ExchangeAlternateId(ExchangeIdFormat.EwsId, bobsInbox, "bob@example.com"), ExchangeIdFormat.EntryId));
	}

	@Test
	public void allowedUserReadsAnotherUsersInbox() throws Exception {
		Exchange bob = open("bob", "hunter2");
		ExchangeFolder bobsInbox = bob.getFolder(FolderType.Inbox);
		bobsInbox.createFolder(FolderContentType.Mails, "Bobs Projekte");

		Exchange alice = open("alice", "secret");
		String alicesInbox = alice.getFolder(FolderType.Inbox).getFolderId();
		assertNotEquals(alicesInbox, bobsInbox.getFolderId());

		// Each row sets exactly one of the three EwsExchangeImpersonation arguments and leaves the
		// other two null. Every one of the three ways must resolve to bob's Inbox.
		String[][] ways = { { "bob", null, null }, { null, "S-1-5-21-1000-1000-1000-1002", null },
			{ null, null, "bob@example.com" } };
		for (String[] way : ways) {
			alice.setImpersonation(new EwsExchangeImpersonation(way[0], way[1], way[2]));
			ExchangeFolder inbox = alice.getFolder(FolderType.Inbox);
			assertEquals(bobsInbox.getFolderId(), inbox.getFolderId());
			// The subfolder created at the start of the test shows that the contents really are
			// bob's, not just that the folder ids match.
			assertEquals(1, inbox.getFolders().getCount());
			assertEquals("Bobs Projekte", inbox.getFolders().getAt(0).getDisplayName());
		}

		// Setting impersonation back to null returns the same session to alice's own mailbox.
		alice.setImpersonation(null);
		assertEquals(alicesInbox, alice.getFolder(FolderType.Inbox).getFolderId());
	}

	@Test
	public void impersonationIsRefusedWithoutTheRightOrForAnUnknownUser() throws Exception {
		// carol lacks the impersonate right, so she is refused even for a valid target. Later in
		// the test alice has the right but names an address with no account, which gives a
		// different response code.
		Exchange carol = open("carol", "pw");
		carol.setImpersonation(new EwsExchangeImpersonation(null, null, "bob@example.com"));
		try {
			carol.getFolder(FolderType.Inbox);
			fail("carol may not impersonate bob");
		} catch (ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorImpersonateUserDenied, e.getResponseCode());
		}

		Exchange alice = open("alice", "secret");
		alice.setImpersonation(new EwsExchangeImpersonation(null, null, "nobody@example.com"));
		try {
			alice.getFolder(FolderType.Inbox);
			fail("nobody@example.com does not exist");
		} catch (ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorImpersonationFailed, e.getResponseCode());
		}
	}
}
