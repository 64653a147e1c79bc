/*
 * Exercises free/busy lookups and out-of-office settings against a test server started once for
 * the class with two accounts. alice books two calendar items. bob then queries her availability
 * over one Berlin day in hourly slots, naming her both by account and by address. While
 * impersonating alice, he opens one of the returned events as a calendar item. Other tests check
 * how unknown attendees and rooms fail, and that alice's out-of-office settings come back
 * unchanged without affecting bob.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.calendar.ExchangeCalendarItem;
import com.garrelio.exchange.calendar.ExchangeCalendarItemInfo;
import com.garrelio.exchange.calendar.FreeBusyStatus;
import com.garrelio.exchange.calendar.FreeBusyView;
import com.garrelio.exchange.calendar.UsersAvailability;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.oof.OutOfOfficeSettings;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.ws.EwsExchangeImpersonation;
import com.garrelio.exchange.ws.ImplExchange;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Free/busy availability and out-of-office settings on the stand-in server.
 */
public class AvailabilityTest {

	private static final long HOUR = 3600 * 1000L;
	/** 2030-07-08 00:00 in Berlin (UTC+2 in summer). */
	private static final long MIDNIGHT = 1909692000000L;

	private static StandInExchange server;

	@BeforeClass
	public static void start() throws Exception {
		// Each account string reads user:password:address, as the logins below show. Only bob's
		// entry adds impersonate, and only bob impersonates in these tests.
		server = StandInExchange.start(0, "alice:secret:alice@example.com", "bob:hunter2:bob@example.com:impersonate");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static ExchangeCalendarItem book(ExchangeFolder calendar, String subject, Date start, Date end, FreeBusyStatus status)
			throws ExchangeServiceException {
		ExchangeCalendarItem item = calendar.createCalendarItem();
		item.setSubject(subject);
		item.setStart(start);
		item.setEnd(end);
		item.setFreeBusyStatus(status);
		item.save();
		return item;
	}

	@Test
	public void freeBusyOfAnotherUser() throws Exception {
		ExchangeFolder calendar = new ImplExchange(server.getUrl(), "alice", "secret").getCalendarFolder();
		// Standup fills 11:00 to 12:00 and Lunch 15:30 to 16:00, Berlin time, on the day starting
		// at MIDNIGHT.
		book(calendar, "Standup", new Date(MIDNIGHT + 11 * HOUR), new Date(MIDNIGHT + 12 * HOUR), FreeBusyStatus.Busy);
		book(calendar, "Lunch?", new Date(MIDNIGHT + 15 * HOUR + HOUR / 2), new Date(MIDNIGHT + 16 * HOUR), FreeBusyStatus.Tentative);

		Exchange bob = new ImplExchange(server.getUrl(), "bob", "hunter2");
		UsersAvailability availability = bob.getUsersAvailability();
		availability.setPeriod(new Date(MIDNIGHT), new Date(MIDNIGHT + 24 * HOUR));
		availability.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		// A 60-minute slot over the 24-hour period gives the 24-character strings checked below.
		availability.setFreeBusyInterval(60);
		int byName = availability.addRequiredAttendee("alice");
		// Both entries name the same mailbox, one by account name and one by address, so both
		// indexes must give identical strings.
		int byAddress = availability.addOptionalAttendee("alice@example.com", false);

		// Slot n covers hour n after midnight. The '2' at index 11 falls in the busy Standup hour
		// and the '1' at index 15 in the half hour of tentative Lunch; every other character is
		// '0'.
		String expected = "000000000002000100000000";
		assertEquals(expected, availability.getAttendeeFreeBusy(byName));
		assertEquals(expected, availability.getAttendeeFreeBusy(byAddress));

		FreeBusyView view = availability.getAvailability(byName);
		List<ExchangeCalendarItemInfo> events = view.getCalendarEvents();
		// The assertions expect the events in start order, Standup first and Lunch second.
		assertEquals(2, events.size());
		ExchangeCalendarItemInfo lunch = events.get(1);
		assertEquals("Standup", events.get(0).getSubject());
		assertEquals(new Date(MIDNIGHT + 11 * HOUR), events.get(0).getStartTime());
		assertEquals("Lunch?", lunch.getSubject());
		assertEquals(FreeBusyStatus.Tentative, lunch.getBusyType());
		assertEquals(new Date(MIDNIGHT + 16 * HOUR), lunch.getEndTime());

		// The event's item lies in alice's calendar: bob reaches it acting as alice.
		bob.setImpersonation(new EwsExchangeImpersonation(null, null, "alice@example.com"));
		ExchangeCalendarItem found = lunch.findCalendarItem();
		assertEquals("Lunch?", found.getSubject());
	}

	@Test
	public void unknownAttendees() throws Exception {
		UsersAvailability availability = new ImplExchange(server.getUrl(), "bob", "hunter2").getUsersAvailability();
		availability.setPeriod(new Date(MIDNIGHT), new Date(MIDNIGHT + 24 * HOUR));
		int known = availability.addRequiredAttendee("alice@example.com");
		int unknown = availability.addRequiredAttendee("nobody@example.com");
		// No interval is set here, and 48 slots over 24 hours means each slot spans 30 minutes.
		assertEquals(48, availability.getAttendeeFreeBusy(known).length());
		try {
			// The known attendee's lookup above succeeds; only the unknown index fails, with
			// ErrorMailRecipientNotFound.
			availability.getAttendeeFreeBusy(unknown);
			fail();
		} catch(ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorMailRecipientNotFound, e.getResponseCode());
		}
		// Clearing the attendees first means the failure below comes from the room alone. Fetching
		// all availabilities then fails as a whole.
		availability.removeAllAttendees();
		availability.addRoom("nobody");
		try {
			availability.getAvailabilities();
			fail();
		} catch(ExchangeServiceException e) {
			assertEquals(ExchangeResponseCode.ErrorNameResolutionNoResults, e.getResponseCode());
		}
	}

	@Test
	public void outOfOffice() throws Exception {
		Exchange alice = new ImplExchange(server.getUrl(), "alice", "secret");
		OutOfOfficeSettings settings = alice.getOutOfOfficeSettings();
		assertFalse(settings.isEnabled());
		Date from = new Date(MIDNIGHT);
		Date to = new Date(MIDNIGHT + 7 * 24 * HOUR);
		settings.setEnabled(true);
		settings.setScheduled(true);
		settings.setStartTime(from);
		settings.setEndTime(to);
		settings.setInternalReply("Back next week");
		// A reply with non-ASCII characters checks that the text survives encoding in both
		// directions.
		settings.setExternalReply("Vacances \u00e9t\u00e9");
		settings.save();

		OutOfOfficeSettings read = alice.getOutOfOfficeSettings();
		assertTrue(read.isEnabled());
		assertTrue(read.isScheduled());
		assertEquals(from, read.getStartTime());
		assertEquals(to, read.getEndTime());
		assertEquals("Back next week", read.getInternalReply());
		assertEquals("Vacances \u00e9t\u00e9", read.getExternalReply());
		// bob's settings stay disabled after alice's save, so the settings are kept per mailbox.
		assertFalse(new ImplExchange(server.getUrl(), "bob", "hunter2").getOutOfOfficeSettings().isEnabled());
	}
}
