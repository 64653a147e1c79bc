/*
 * Exercises a recurring meeting on a test server with three accounts. alice creates a weekly
 * series with bob and carol as required attendees. A fresh connection then reads the series back,
 * edits one occurrence and queries a calendar view. The test also handles bob's acceptance and
 * deletes an occurrence. Each step is checked through other connections and inboxes and builds on
 * the state left by the step before. Two smaller tests cover a daily series in the Tokyo zone with
 * a cleared location, and the error for an end before the start.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.calendar.*;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.ws.ImplExchange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A weekly meeting with two attendees on the stand-in server.
 */
public class CalendarTest {

	private static final long HOUR = 3600000L;
	private static final long DAY = 24 * HOUR;
	private static final long MONDAY = 1894010400000L; // 2030-01-07T10:00:00Z

	private static StandInExchange server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandInExchange.start(0, "alice:a:alice@example.com", "bob:b:bob@example.com", "carol:c:carol@example.com");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Exchange open(String user) {
		// Each password is the user's first letter, matching the account strings passed to
		// StandInExchange.start.
		return new ImplExchange(server.getUrl(), user, user.substring(0, 1));
	}

	/**
	 * Returns the item unsaved so each test can add fields and then choose save or saveOnly.
	 */
	private static ExchangeCalendarItem create(String subject, long start, long end) throws ExchangeServiceException {
		ExchangeCalendarItem item = open("alice").getCalendarFolder().createCalendarItem();
		item.setSubject(subject);
		item.setStart(new Date(start));
		item.setEnd(new Date(end));
		return item;
	}

	private static List<ExchangeItem> twoWeeks(Exchange exchange, int max) throws ExchangeServiceException {
		List<ExchangeItem> items = new ArrayList<ExchangeItem>();
		// The window runs from Jan 6, 10:00 UTC, to Jan 20, 10:00 UTC; max caps how many items the
		// iterable yields.
		for (ExchangeItem item : exchange.getCalendarFolder().getItems().iterableForCalendar(new Date(MONDAY - DAY), new Date(MONDAY + 13 * DAY), max))
			items.add(item);
		return items;
	}

	private static <T extends ExchangeItem> T inbox(String user, Class<T> kind, String subject) throws ExchangeServiceException {
		// Scans the user's inbox from index 0 and returns the first item of the given type whose
		// subject matches exactly.
		for (ExchangeItem item : open(user).getFolder(FolderType.Inbox).getItems().iterableFromIndex(0))
			if (kind.isInstance(item) && subject.equals(item.getSubject()))
				return kind.cast(item);
		// Throwing AssertionError makes a missing message fail the test instead of returning null.
		throw new AssertionError("No " + subject);
	}

	@Test
	public void weeklyMeeting() throws Exception {
		ExchangeCalendarItem meeting = create("Sync", MONDAY, MONDAY + HOUR);
		meeting.setLocation("Room 1");
		meeting.setStartTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		meeting.setRequiredAttendees(Arrays.asList("bob@example.com", "carol@example.com"));
		RecurrencePattern pattern = meeting.getRecurrencePattern();
		pattern.setRecurrenceType(RecurrenceType.RecursWeekly);
		pattern.setDaysOfWeek(DayOfWeek.Monday, DayOfWeek.Wednesday);
		// Mondays and Wednesdays for 6 occurrences from Monday Jan 7 give Jan 7, 9, 14, 16, 21 and
		// 23. So the last start is MONDAY + 16 days.
		pattern.setOccurrences(6);
		meeting.save();
		create("Dentist", MONDAY + DAY, MONDAY + DAY + HOUR).saveOnly();

		// Through a fresh Exchange: Mondays and Wednesdays from Jan 7 to Jan 23.
		Exchange alice = open("alice");
		ExchangeCalendarItem master = (ExchangeCalendarItem) alice.loadItem(meeting.getItemId());
		assertEquals(CalendarItemType.RecurringMaster, master.getCalendarItemType());
		assertTrue(master.isMeeting());
		pattern = master.getRecurrencePattern();
		assertEquals(RecurrenceType.RecursWeekly, pattern.getRecurrenceType());
		assertEquals(Arrays.asList(DayOfWeek.Monday, DayOfWeek.Wednesday), pattern.getDaysOfWeek());
		assertEquals(6, pattern.getOccurrences());
		assertEquals(MONDAY, pattern.getFirstOccurrence().getStart().getTime());
		assertEquals(MONDAY + 16 * DAY, pattern.getLastOccurrence().getStart().getTime());
		// Occurrence indexes start at 1, so index 3 is Jan 14, the item found at view index 3
		// below.
		ExchangeCalendarItem third = master.getRecurrenceOccurrence(3);
		assertEquals(CalendarItemType.Occurrence, third.getCalendarItemType());
		assertEquals(master.getItemId(), third.getRecurrenceMaster().getItemId());
		third.setLocation("Room 2");
		third.saveOnly();

		// The view gives the occurrences and the single item by start; a maximum cuts it.
		List<ExchangeItem> view = twoWeeks(alice, Integer.MAX_VALUE);
		// The window holds Sync on Jan 7, 9, 14 and 16 plus Dentist on Jan 8, so Dentist sits at
		// index 1. Jan 21 starts after the window ends.
		assertEquals(5, view.size());
		assertEquals("Dentist", view.get(1).getSubject());
		assertEquals("Room 2", ((ExchangeCalendarItem) view.get(3)).getLocation());
		// A maximum of 3 returns only the first three of those five items.
		assertEquals(3, twoWeeks(alice, 3).size());

		// Bob accepts; Alice gets his response and sees it on her meeting.
		ExchangeMeetingRequest request = inbox("bob", ExchangeMeetingRequest.class, "Sync");
		assertEquals(MONDAY, request.getStart().getTime());
		request.respond(ResponseType.Accept);
		// getAssociatedCalendarItem gives bob's own copy of the meeting, which records his
		// response.
		assertEquals(ResponseType.Accept, request.getAssociatedCalendarItem().getMyResponseType());
		assertEquals(ResponseType.Accept, inbox("alice", ExchangeMeetingMessage.class, "Accepted: Sync").getResponseType());
		master = (ExchangeCalendarItem) alice.loadItem(meeting.getItemId());
		// The one modified occurrence is Jan 14, whose location was changed to Room 2.
		assertEquals(1, master.getRecurrencePattern().getModifiedOccurrences().size());
		// Index 0 is bob because setRequiredAttendees listed him first.
		ExchangeAttendee bob = master.getRequiredAttendees().get(0);
		assertEquals("bob@example.com", bob.getMailbox().getEmailAddress());
		assertEquals(ResponseType.Accept, bob.getResponseType());

		// Deleting the second occurrence with cancellations takes it out of the series and the view.
		master.getRecurrenceOccurrence(2).delete(true);
		master = (ExchangeCalendarItem) alice.loadItem(meeting.getItemId());
		// Occurrence 2 is Wednesday Jan 9, MONDAY + 2 days. Removing it leaves four items in the
		// window.
		assertEquals(MONDAY + 2 * DAY, master.getRecurrencePattern().getDeletedOccurrences().get(0).getStart().getTime());
		assertEquals(4, twoWeeks(alice, Integer.MAX_VALUE).size());
		assertTrue(inbox("carol", ExchangeMeetingMessage.class, "Canceled: Sync").isCancellation());
	}

	@Test
	public void zoneDayAndClearedField() throws Exception {
		// 22:00 UTC is 07:00 the next day in Tokyo, the day the series starts on.
		long start = MONDAY + 100 * DAY + 12 * HOUR;
		ExchangeCalendarItem item = create("Tokyo", start, start + HOUR);
		item.setLocation("Room 3");
		item.setStartTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		item.getRecurrencePattern().setRecurrenceType(RecurrenceType.RecursDaily);
		item.getRecurrencePattern().setOccurrences(2);
		item.saveOnly();
		item.setLocation(null);
		// Saving with a null location clears the stored value, which the read-back below confirms.
		item.saveOnly();
		ExchangeCalendarItem read = (ExchangeCalendarItem) open("alice").loadItem(item.getItemId());
		assertEquals(null, read.getLocation());
		assertEquals(start, read.getRecurrencePattern().getFirstOccurrence().getStart().getTime());
	}

	@Test
	public void endBeforeStart() throws Exception {
		try {
			create("Backwards", MONDAY, MONDAY - HOUR).save();
			fail();
		} catch (ExchangeServiceException e) {
			// The error code comes back on the ExchangeServiceException thrown inside the try
			// block.
			assertEquals(ExchangeResponseCode.ErrorCalendarEndDateIsEarlierThanStartDate, e.getResponseCode());
		}
	}
}
