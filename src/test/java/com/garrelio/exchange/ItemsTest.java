/*
 * Tests the item lifecycle against the server: finding with restrictions, sorting, paging,
 * updating fields, extended properties, MIME content, moving, copying and deleting. Each test
 * first makes its own Inbox subfolder with newFolder and fills it through create, which sets a
 * reminder on a chosen day after BASE. subjects reads the subjects back in iteration order, so
 * ordering checks become plain list comparisons. Most checks re-read through a new session from
 * open, which comes from StandInTestBase together with server, so they see what the server stored
 * rather than what the local object holds.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.BodyType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ExtendedProperties;
import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.item.ExtendedPropertyType;
import com.garrelio.exchange.item.ImportanceChoices;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.item.ItemsIterator;
import com.garrelio.exchange.item.SensitivityChoices;
import com.garrelio.exchange.search.If;
import com.garrelio.exchange.search.Restriction;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.util.ExchangeServiceClient;
import com.garrelio.exchange.util.ExchangeServiceClientFactory;
import com.garrelio.exchange.util.ExchangeUtil;
import com.garrelio.exchange.ws.ImplExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Items on the stand-in server: create, find with a restriction, sort, page, update, extended
 * properties, MIME content, move, copy and delete.
 */
public class ItemsTest extends StandInTestBase {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The L suffix keeps the product a
	 * long.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private static final long BASE = 1893456000000L; // 2030-01-01T00:00:00Z

	private static ExchangeFolder newFolder(String name) throws ExchangeServiceException {
		return open().getFolder(FolderType.Inbox).createFolder(FolderContentType.Mails, name);
	}

	/**
	 * reminderDay is multiplied by the long DAY, so the arithmetic stays in long. For example, day
	 * 5 puts the reminder at BASE + 432,000,000 ms.
	 */
	private static ExchangeItem create(ExchangeFolder folder, String subject, int reminderDay, ImportanceChoices importance)
			throws ExchangeServiceException {
		ExchangeItem item = folder.createItem(ItemType.Mail);
		item.setSubject(subject);
		item.setImportance(importance);
		item.setReminder(new Date(BASE + reminderDay * DAY), true, 15);
		item.save();
		return item;
	}

	private static List<String> subjects(Iterable<ExchangeItem> items) throws ExchangeServiceException {
		List<String> list = new ArrayList<String>();
		for (ExchangeItem item : items)
			list.add(item.getSubject());
		return list;
	}

	@Test
	public void findSortAndPage() throws Exception {
		ExchangeFolder folder = newFolder("Suche");
		create(folder, "Alpha", 1, ImportanceChoices.High);
		create(folder, "Beta", 2, ImportanceChoices.Normal);
		create(folder, "Gamma", 3, ImportanceChoices.Low);
		create(folder, "Delta", 4, ImportanceChoices.High);
		create(folder, "Épsilon – 日本語", 5, ImportanceChoices.Normal);

		ItemsCollection all = open().getFolder(folder.getFolderId()).getItems();
		assertEquals(5, all.getCount());

		// (Importance High or subject starts with "gam") and not (reminder after day 3.5):
		// Alpha (High, day 1) and Gamma (prefix, day 3); Delta is High but its reminder is too late.
		Restriction restriction = If.Item.Importance.is(ImportanceChoices.High)
				.or(If.Item.Subject.startsWith("gam"))
				.and(If.isNot(If.Item.ReminderDueBy.isAfter(new Date(BASE + 3 * DAY + DAY / 2))));
		// Sorting by subject fixes the order of the two matches so they can be compared as a list.
		ItemsCollection found = all.restrict(restriction).sortBy(ExchangeItemField.item_Subject);
		assertEquals(2, found.getCount());
		assertEquals(Arrays.asList("Alpha", "Gamma"), subjects(found));

		// Sort and page by reminder date, latest first.
		ItemsCollection byReminder = all.sortBy(ExchangeItemField.item_ReminderDueBy, false);
		// Passing false sorts in descending order, so day 5 comes first and day 1 comes last.
		assertEquals(Arrays.asList("Épsilon – 日本語", "Delta", "Gamma", "Beta", "Alpha"), subjects(byReminder));
		// iterableFromIndex(1, 2) starts at index 1 and yields two items: Delta (day 4) and Gamma
		// (day 3).
		assertEquals(Arrays.asList("Delta", "Gamma"), subjects(byReminder.iterableFromIndex(1, 2)));
		// From index 2 with a page size of 2, the iterator holds Gamma and Beta and is then
		// exhausted. nextItem and next both advance it.
		ItemsIterator page = byReminder.iteratorFromIndex(2, 2);
		assertEquals("Gamma", page.nextItem().getSubject());
		assertEquals("Beta", page.next().getSubject());
		assertFalse(page.hasNext());
		ExchangeItem alpha = byReminder.getAt(4);
		// findProperty looks up a raw property by a path of names. Here it reads the item id and
		// the Modify right, and the Modify right comes back as the string "true".
		assertEquals(alpha.getItemId(), ExchangeUtil.findProperty(alpha, "ItemId", "Id"));
		assertEquals("true", ExchangeUtil.findProperty(alpha, "EffectiveRights", "Modify"));

		// Items found with ids only load their fields when asked.
		ItemsCollection idsOnly = all.sortBy(ExchangeItemField.item_Subject);
		// Once ids-only loading is switched on, getSubject must fetch the subject on demand.
		idsOnly.setLoadOnlyItemId(true);
		assertEquals("Alpha", idsOnly.getAt(0).getSubject());
		ExchangeItem beta = idsOnly.getAt(1);
		// Saving an item that was found with its id only must not wipe fields it never loaded. A
		// fresh load still reports the mail class IPM.Note.
		beta.save(true);
		assertEquals("IPM.Note", open().loadItem(beta.getItemId()).getItemClass());
	}

	@Test
	public void iteratesPageByPage() throws Exception {
		ExchangeFolder folder = newFolder("Viele");
		// The 105 items are created in descending number order, so sorting by subject must reverse
		// them. The %03d padding makes the string order match the numeric order, for example "Nr
		// 009" before "Nr 010".
		for (int i = 104; i >= 0; i--) {
			ExchangeItem item = folder.createItem(ItemType.Mail);
			item.setSubject(String.format("Nr %03d", i));
			item.save();
		}
		final List<String> finds = new ArrayList<String>();
		// The factory wraps the session's client and records every request whose text contains
		// FindItem. This lets the test count the find round trips made while iterating.
		Exchange counting = new ImplExchange(server.getUrl(), "alice", "secret", new ExchangeServiceClientFactory() {
			public ExchangeServiceClient createClient(final ExchangeServiceClient base) {
				return new ExchangeServiceClient() {
					public ExchangeResponse sendRequest(ExchangeRequest request) throws ExchangeServiceException {
						if (request.asString().contains("FindItem"))
							finds.add(request.asString());
						return base.sendRequest(request);
					}
				};
			}
		});
		ItemsCollection items = counting.getFolder(folder.getFolderId()).getItems().sortBy(ExchangeItemField.item_Subject);
		int n = 0;
		for (ExchangeItem item : items)
			assertEquals(String.format("Nr %03d", n++), item.getSubject());
		assertEquals(105, n);
		assertEquals(105, items.getCount());
		// Two FindItem requests for 105 items show that the collection fetches in pages, with the
		// second page starting at offset 100. Calling getCount after the loop must not send
		// another find.
		assertEquals(2, finds.size());
		assertTrue(finds.get(1).contains("Offset=\"100\""));
	}

	@Test
	public void updateFieldsAndReadThemBack() throws Exception {
		ExchangeFolder folder = newFolder("Änderungen");
		ExchangeItem item = folder.createItem(ItemType.Mail);
		item.setSubject("Größe prüfen");
		// getBodyAsText must turn paragraphs and br tags into newlines and decode &amp;, which
		// gives "Hallo & willkommen\nZweite\nZeile".
		item.setBody("<html><body><p>Hallo &amp; willkommen</p><p>Zweite<br>Zeile</p></body></html>", BodyType.Html);
		item.setCategories(Arrays.asList("Rot", "Grün"));
		item.setSensitivity(SensitivityChoices.Private);
		item.setCulture("de-DE");
		item.save();
		// Right after save and before any reload, findProperty reads the subject from the item's
		// raw properties.
		assertEquals("Größe prüfen", ExchangeUtil.findProperty(item, "Subject"));

		ExchangeItem read = open().loadItem(item.getItemId());
		assertEquals("Größe prüfen", read.getSubject());
		assertEquals(BodyType.Html, read.getBodyType());
		assertEquals("Hallo & willkommen\nZweite\nZeile", read.getBodyAsText());
		assertEquals(Arrays.asList("Rot", "Grün"), read.getCategories());
		assertEquals("de-DE", read.getCulture());

		// One changed field and one removed field; the rest stays as it was.
		read.setSubject("Größe geprüft ✓");
		// An empty list removes all categories.
		read.setCategories(new ArrayList<String>());
		read.getAttachments().add(new byte[] { 1 }, "a.bin"); // keeps the changes not yet saved
		assertEquals("Größe geprüft ✓", read.getSubject());
		assertTrue(read.hasVisibleAttachments());
		read.save();
		ExchangeItem again = open().loadItem(item.getItemId());
		assertEquals("Größe geprüft ✓", again.getSubject());
		assertTrue(again.getCategories().isEmpty());
		// Sensitivity and the body were not changed, so both must survive the update unchanged.
		assertEquals(SensitivityChoices.Private, again.getSensitivity());
		assertEquals("Hallo & willkommen\nZweite\nZeile", again.getBodyAsText());
	}

	@Test
	public void extendedProperties() throws Exception {
		ExchangeFolder folder = newFolder("Erweitert");
		// Properties are named in three ways: a set id plus a name, a tag string, or a set id plus
		// a numeric id. missing is never set, so it must load as null.
		ExtendedPropertyInfo name = new ExtendedPropertyInfo(ExtendedPropertyType.String,
				"00020329-0000-0000-C000-000000000046", "Kennung");
		ExtendedPropertyInfo number = new ExtendedPropertyInfo(ExtendedPropertyType.Integer, "0x3FF0");
		ExtendedPropertyInfo list = new ExtendedPropertyInfo(ExtendedPropertyType.StringArray,
				"00020329-0000-0000-C000-000000000046", 0x8101);
		ExtendedPropertyInfo when = new ExtendedPropertyInfo(ExtendedPropertyType.DateTime, "0x3FF1");
		ExtendedPropertyInfo missing = new ExtendedPropertyInfo(ExtendedPropertyType.String, "0x3FF2");

		ExchangeItem item = folder.createItem(ItemType.Mail);
		item.setSubject("Mit Eigenschaften");
		ExtendedProperties properties = item.getExtendedProperties();
		properties.setProperty(name, "Schlüssel-1");
		properties.setProperty(number, 42);
		properties.setProperty(list, new String[] { "eins", "zwei", "drei" });
		item.save();

		ExchangeItem read = open().loadItem(item.getItemId());
		// loadProperties returns the values in the order of its arguments, with null for any
		// property the item lacks.
		List<Object> values = read.getExtendedProperties().loadProperties(name, number, list, missing);
		assertEquals("Schlüssel-1", values.get(0));
		assertEquals(Integer.valueOf(42), values.get(1));
		assertArrayEquals(new String[] { "eins", "zwei", "drei" }, (String[]) values.get(2));
		assertNull(values.get(3));

		// Set on a stored item: sent with UpdateItem.
		read.getExtendedProperties().setProperty(number, 43);
		// The list form of loadProperties also keeps argument order, and the DateTime value comes
		// back as an equal Date.
		read.getExtendedProperties().setProperty(when, new Date(BASE));
		read.save();
		values = open().loadItem(item.getItemId()).getExtendedProperties()
				.loadProperties(Arrays.asList(number, when, name));
		assertEquals(Arrays.<Object>asList(43, new Date(BASE), "Schlüssel-1"), values);

		// A restriction on an extended property.
		ItemsCollection found = folder.getItems().restrict(If.Item.extendedIntegerProperty(number).isGreaterThan(42));
		// Only the item that now holds 43 passes the greater-than-42 test.
		assertEquals(1, found.getCount());
		assertEquals("Mit Eigenschaften", found.getAt(0).getSubject());

		// A property set without a value is deleted, whatever its type.
		read.getExtendedProperties().setProperty(number, (String) null);
		read.save();
		assertNull(open().loadItem(item.getItemId()).getExtendedProperties().loadProperties(number).get(0));
	}

	/**
	 * Builds a minimal plain-text message whose subject is a Base64 encoded word, so non-ASCII
	 * subjects survive in the header. Lines end in CRLF, and a blank line separates the headers
	 * from the body.
	 */
	private static String mime(String subject) {
		return "From: alice@example.com\r\nTo: bob@example.com\r\nSubject: =?UTF-8?B?"
				+ Base64.getEncoder().encodeToString(subject.getBytes(StandardCharsets.UTF_8))
				+ "?=\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n"
				+ "Content-Transfer-Encoding: 8bit\r\n\r\nSchöne Grüße\r\n";
	}

	@Test
	public void mimeContentAndFiles() throws Exception {
		ExchangeFolder folder = newFolder("MIME");
		String mime = mime("Grüße aus Köln");
		// createItem is given the item class string here instead of an ItemType.
		ExchangeItem item = folder.createItem("IPM.Note");
		item.setMimeContent(mime);
		item.save();
		ExchangeItem read = open().loadItem(item.getItemId());
		assertEquals("Grüße aus Köln", read.getSubject());
		assertTrue(read.getMimeContent().contains("Schöne Grüße"));
		// The charset declared in the Content-Type header must be reported back.
		assertEquals("UTF-8", read.getMimeContentCharacterSet());

		File file = File.createTempFile("item", ".eml");
		try {
			// saveTo writes the raw MIME bytes, which are compared byte for byte with
			// getMimeContentBytes. createItemFrom then stores a new, separate item from the same
			// file.
			read.saveTo(file);
			assertArrayEquals(read.getMimeContentBytes(), Files.readAllBytes(file.toPath()));
			ExchangeItem copy = folder.createItemFrom(file);
			assertTrue(copy.isStored());
			assertNotEquals(item.getItemId(), copy.getItemId());
			assertEquals("Grüße aus Köln", copy.getSubject());
		} finally {
			// The temp file is deleted even when an assertion fails.
			file.delete();
		}

	}

	@Test
	public void moveCopyAndDelete() throws Exception {
		ExchangeFolder source = newFolder("Quelle");
		ExchangeFolder target = newFolder("Ziel");
		ExchangeItem moved = create(source, "Verschieben", 1, ImportanceChoices.Normal);
		ExchangeItem copied = create(source, "Kopieren", 2, ImportanceChoices.Low);
		ExchangeItem deleted = create(source, "Löschen", 3, ImportanceChoices.High);
		ExchangeItem trashed = create(source, "Papierkorb", 4, ImportanceChoices.High);

		moved.moveTo(target);
		// moveTo updates the local item's parent folder id. The item keeps an id that a new
		// session can still load.
		assertEquals(target.getFolderId(), moved.getParentFolderId());
		assertEquals("Verschieben", open().loadItem(moved.getItemId()).getSubject());

		ExchangeItem copy = copied.copyTo(target);
		assertNotEquals(copied.getItemId(), copy.getItemId());
		assertEquals("Kopieren", copy.getSubject());
		assertEquals(target.getFolderId(), copy.getParentFolderId());
		// copyTo leaves the original in source and returns a new item with its own id in target.
		assertEquals(source.getFolderId(), copied.getParentFolderId());

		String id = deleted.getItemId();
		// After delete(true) the item is no longer stored and cannot be loaded. delete(false)
		// below instead leaves the item findable by subject in DeletedItems.
		deleted.delete(true);
		assertFalse(deleted.isStored());
		try {
			open().loadItem(id);
			fail("A deleted item was loaded");
		} catch (ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorItemNotFound, e.getResponseCode());
		}

		trashed.delete(false);
		ItemsCollection inTrash = open().getFolder(FolderType.DeletedItems).getItems()
				.restrict(If.Item.Subject.is("Papierkorb"));
		assertEquals(1, inTrash.getCount());

		// Of the four items, only the copied original is still in source.
		assertEquals(1, open().getFolder(source.getFolderId()).getItems().getCount());
		assertEquals(Arrays.asList("Kopieren", "Verschieben"),
				subjects(open().getFolder(target.getFolderId()).getItems().sortBy(ExchangeItemField.item_Subject)));
	}
}
