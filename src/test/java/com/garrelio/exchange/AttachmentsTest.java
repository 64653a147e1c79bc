/*
 * Checks attachments end to end against the test server. A file and an item are added to a saved
 * draft. A second connection then reads them back, streams the file and writes it to disk, and
 * deletes the item attachment. Finally the mail is copied into a new folder. The attachment handle
 * from the first connection is reused after the delete to show it no longer resolves. A second
 * test checks that an attachment added with a content id keeps its name and id and does not count
 * as visible.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.attachment.AttachmentInfo;
import com.garrelio.exchange.attachment.AttachmentsCollection;
import com.garrelio.exchange.attachment.AttachmentsIterator;
import com.garrelio.exchange.attachment.ExchangeAttachment;
import com.garrelio.exchange.attachment.ExchangeFileAttachment;
import com.garrelio.exchange.attachment.ExchangeItemAttachment;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.util.ExchangeResponseCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Attachments on the stand-in server: a file and an item attached to a saved mail, read back
 * through a fresh connection, written to a file, deleted, and carried by a copy of the mail.
 */
public class AttachmentsTest extends StandInTestBase {

	/**
	 * Saves the mail so callers get an item id they can load through another connection.
	 */
	private static ExchangeItem mail(ExchangeFolder folder, String subject) throws ExchangeServiceException {
		ExchangeItem mail = folder.createMail();
		mail.setSubject(subject);
		mail.setBody("Body of " + subject);
		mail.save();
		return mail;
	}

	@Test
	public void fileAndItemAttachments() throws Exception {
		ExchangeFolder drafts = open().getFolder(FolderType.Drafts);
		ExchangeItem mail = mail(drafts, "Report");
		ExchangeItem inner = mail(drafts, "Minutes");
		assertFalse(mail.hasVisibleAttachments());
		byte[] data = new byte[1000];
		for(int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		AttachmentsCollection attachments = mail.getAttachments();
		attachments.add(new ByteArrayInputStream(data), new AttachmentInfo("data.bin", null, "application/octet-stream", "http://example.org/data.bin"));
		ExchangeItemAttachment added = attachments.add(inner);
		assertEquals(2, attachments.getCount());
		assertEquals(mail.getItemId(), added.getParentItemId());
		// Saving again after the adds checks that a later save keeps both attachments and makes
		// them count as visible.
		mail.setSubject("Report, attached");
		mail.save();
		assertTrue(mail.hasVisibleAttachments());

		ExchangeItem read = open().loadItem(mail.getItemId());
		assertEquals("Report, attached", read.getSubject());
		AttachmentsIterator it = read.getAttachments().iterator();
		// The casts rely on the attachments coming back in the order they were added, file first.
		ExchangeFileAttachment file = (ExchangeFileAttachment) it.nextAttachment();
		ExchangeItemAttachment item = (ExchangeItemAttachment) it.nextAttachment();
		assertFalse(it.hasNext());
		assertEquals("data.bin", file.getName());
		assertEquals("application/octet-stream", file.getAttachmentInfo().getContentType());
		assertEquals("http://example.org/data.bin", file.getContentLocation());
		assertArrayEquals(data, file.getContent());
		ByteArrayOutputStream streamed = new ByteArrayOutputStream();
		file.writeTo(streamed);
		assertArrayEquals(data, streamed.toByteArray());
		File out = File.createTempFile("attachment", ".bin");
		out.deleteOnExit();
		file.writeTo(out);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		assertEquals("Minutes", item.getName());
		assertEquals("Minutes", item.getItem().getSubject());
		assertEquals("Body of Minutes", item.getItem().getBody());

		// The delete goes through the second connection's view. Yet the handle added on the first
		// connection refers to the same attachment, so reading it must now fail with
		// ErrorInvalidAttachmentId.
		item.delete();
		assertEquals(1, read.getAttachments().getCount());
		try {
			added.getItem();
			fail("a deleted attachment was read");
		} catch(ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorInvalidAttachmentId, e.getResponseCode());
		}
		ExchangeFolder copies = open().getFolder(FolderType.Inbox).createFolder(FolderContentType.Mails, "Copies");
		// Index 0 is the file, the only attachment left after the item was deleted. The copy's
		// attachment reports the new mail, not the original, as its parent.
		ExchangeAttachment copied = mail.copyTo(copies).getAttachments().getAt(0);
		assertNotEquals(mail.getItemId(), copied.getParentItemId());
		assertArrayEquals(data, ((ExchangeFileAttachment) copied).getContent());
	}

	@Test
	public void attachmentWithContentIdIsInline() throws Exception {
		ExchangeItem mail = mail(open().getFolder(FolderType.Drafts), "Logo");
		File logo = File.createTempFile("logo", ".png");
		logo.deleteOnExit();
		Files.write(logo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		AttachmentInfo info = new AttachmentInfo("logo.png", "logo@example.org");
		ExchangeAttachment added = mail.getAttachments().add(logo, info);
		// Both changes come after the add, and the assertion below requires that neither alters
		// the stored name or content id.
		info.setName("other.png");
		added.getAttachmentInfo().setContentId("other");
		assertEquals("logo.png logo@example.org", added.getName() + " " + added.getContentId());
		ExchangeItem read = open().loadItem(mail.getItemId());
		assertEquals("logo@example.org", read.getAttachments().getAt(0).getContentId());
		// The only attachment carries a content id, and the mail reports no visible attachments.
		assertFalse(read.hasVisibleAttachments());
	}
}
