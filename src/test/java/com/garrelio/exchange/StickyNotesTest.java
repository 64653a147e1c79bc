package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.note.NoteColor;
import com.garrelio.exchange.note.StickyNote;

import org.junit.Test;

/**
 * Sticky notes in the Notes folder of the stand-in server: content, color, position and size.
 */
public class StickyNotesTest extends StandInTestBase {

	/**
	 * Checks the color both as a NoteColor and as its raw value, so the two getters must agree.
	 */
	private static void assertNote(StickyNote note, String content, NoteColor color, int left, int top, int width,
			int height) throws ExchangeServiceException {
		assertEquals(content, note.getContent());
		assertEquals(color, note.getColor());
		assertEquals(color.getValue(), note.getColorValue());
		assertEquals(ItemType.StickyNote, note.getItemType());
		assertEquals(left, note.getLeft());
		assertEquals(top, note.getTop());
		assertEquals(width, note.getWidth());
		assertEquals(height, note.getHeight());
	}

	@Test
	public void noteIsCreatedReadBackAndChanged() throws Exception {
		StickyNote note = (StickyNote) open().getFolder(FolderType.Notes).createItem(ItemType.StickyNote);
		note.setContent("Call the plumber");
		note.setColor(NoteColor.Green);
		note.setLeft(40);
		note.setTop(60);
		note.setWidth(200);
		note.setHeight(166);
		note.save();

		StickyNote read = (StickyNote) open().loadItem(note.getItemId());
		assertNote(read, "Call the plumber", NoteColor.Green, 40, 60, 200, 166);
		// The color is set by raw value, so getColor must map that value back to Pink.
		read.setColorValue(NoteColor.Pink.getValue());
		read.setLeft(300);
		read.setHeight(90);
		read.setContent("Plumber called");
		read.save();

		StickyNote found = null;
		ExchangeFolder notes = open().getFolder(FolderType.Notes);
		for (ExchangeItem item : notes.getItems())
			if (item.getItemId().equals(note.getItemId()))
				found = (StickyNote) item;
		// Only left and height changed, so top 60 and width 200 must survive the update; if the
		// listing lacks the note, found stays null and assertNote fails with a
		// NullPointerException.
		assertNote(found, "Plumber called", NoteColor.Pink, 300, 60, 200, 90);
		assertTrue(open().loadItem(note.getItemId()) instanceof StickyNote);
	}
}
