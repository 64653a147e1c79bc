/*
 * Parses a calendar item and a contact from EWS XML full of non-ASCII text and checks the parsed
 * values. Each item is then written with wsMake, serialized to bytes and parsed again, and the
 * copy is checked. Writing the reparsed copy a second time must give the same XML as the first
 * write, so reading and writing agree and a round trip loses or changes nothing.
 */
package com.garrelio.exchange.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrelio.xml.IXMLElement;
import com.garrelio.xml.XMLElement;
import com.garrelio.xml.XMLParser;
import com.garrelio.xml.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.junit.Test;

/**
 * Calendar items and contacts read from EWS XML and written back.
 */
public class ItemXmlTest {

	/**
	 * Declares the t: prefix on each sample's root element.
	 */
	private static final String TYPES = " xmlns:t=\"" + XmlUtil.TYPES_NAMESPACE + "\"";

	/**
	 * Start and End lie 90 minutes apart, and the body holds an escaped ampersand that must read
	 * back as a single &.
	 */
	private static final String CALENDAR_ITEM = "<t:CalendarItem" + TYPES + ">"
		+ "<t:ItemId Id=\"AAMk1\" ChangeKey=\"CK1\"/>"
		+ "<t:Subject>Réunion über Kaffee – 会議</t:Subject>"
		+ "<t:Body BodyType=\"Text\">Größe &amp; Maß</t:Body>"
		+ "<t:Start>2026-12-14T09:00:00Z</t:Start><t:End>2026-12-14T10:30:00Z</t:End>"
		+ "<t:Location>Zürich</t:Location>"
		+ "<t:Organizer><t:Mailbox><t:Name>Zoë</t:Name><t:EmailAddress>zoe@example.com</t:EmailAddress></t:Mailbox></t:Organizer>"
		+ "<t:RequiredAttendees><t:Attendee><t:Mailbox><t:Name>Åsa</t:Name><t:EmailAddress>asa@example.com</t:EmailAddress></t:Mailbox>"
		+ "<t:ResponseType>Accept</t:ResponseType></t:Attendee></t:RequiredAttendees>"
		+ "<t:Recurrence><t:WeeklyRecurrence><t:Interval>1</t:Interval><t:DaysOfWeek>Monday Wednesday</t:DaysOfWeek></t:WeeklyRecurrence>"
		+ "<t:NumberedRecurrence><t:StartDate>2026-12-14</t:StartDate><t:NumberOfOccurrences>5</t:NumberOfOccurrences></t:NumberedRecurrence></t:Recurrence>"
		+ "</t:CalendarItem>";

	/**
	 * Includes an empty t:State and a birthday at midnight UTC among the fields that must survive
	 * the round trip.
	 */
	private static final String CONTACT = "<t:Contact" + TYPES + ">"
		+ "<t:ItemId Id=\"AAMk2\" ChangeKey=\"CK2\"/>"
		+ "<t:DisplayName>José Müller</t:DisplayName><t:GivenName>José</t:GivenName>"
		+ "<t:CompleteName><t:FirstName>José</t:FirstName><t:LastName>Müller</t:LastName></t:CompleteName>"
		+ "<t:EmailAddresses><t:Entry Key=\"EmailAddress1\">jose@example.com</t:Entry></t:EmailAddresses>"
		+ "<t:PhysicalAddresses><t:Entry Key=\"Business\"><t:Street>Hauptstraße 1</t:Street><t:City>Köln</t:City>"
		+ "<t:State/><t:CountryOrRegion>Deutschland</t:CountryOrRegion><t:PostalCode>50667</t:PostalCode></t:Entry></t:PhysicalAddresses>"
		+ "<t:PhoneNumbers><t:Entry Key=\"BusinessPhone\">+49 221 1234</t:Entry></t:PhoneNumbers>"
		+ "<t:Birthday>1980-05-17T00:00:00Z</t:Birthday>"
		+ "<t:Surname>Müller</t:Surname>"
		+ "</t:Contact>";

	/**
	 * Writes the item into a new element and back through UTF-8 bytes.
	 */
	private static IXMLElement writeAndParse(EwsItem item, String name) throws Exception {
		XMLElement element = new XMLElement("t:" + name, XmlUtil.TYPES_NAMESPACE);
		item.wsMake(element);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Going through bytes makes the non-ASCII text pass through XMLWriter's encoding and
		// XMLParser's decoding, not just the element tree.
		XMLWriter.write(element, out);
		return XMLParser.parse(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void calendarItemRoundTrips() throws Exception {
		CalendarItem item = new CalendarItem(XMLParser.parse(CALENDAR_ITEM));
		assertEquals("Réunion über Kaffee – 会議", item.getSubject());
		assertEquals("Zürich", item.getLocation());
		assertEquals("Zoë", item.getOrganizer().getName());
		assertEquals("Åsa", item.getRequiredAttendees().get(0).getName());
		// The duration is checked rather than the instants: 09:00 to 10:30 gives 90 * 60000 ms.
		assertEquals(90 * 60000L, item.getEnd().getTime() - item.getStart().getTime());

		IXMLElement written = writeAndParse(item, "CalendarItem");
		CalendarItem again = new CalendarItem(written);
		assertEquals(item.getSubject(), again.getSubject());
		// The &amp; of the source must be unescaped on read and escaped again on write, so the
		// text returns with one ampersand.
		assertEquals("Größe & Maß", again.getBody());
		assertEquals(item.getStart(), again.getStart());
		assertEquals("Accept", again.getRequiredAttendees().get(0).getResponseType().toString());
		// A second write of the reparsed item must give identical XML, so repeated round trips
		// change nothing.
		assertEquals(XMLWriter.toString(written), XMLWriter.toString(writeAndParse(again, "CalendarItem")));
		// The days stay space-separated in one element, and the occurrence count of the numbered
		// range survives.
		assertTrue(XMLWriter.toString(written).contains("<t:DaysOfWeek>Monday Wednesday</t:DaysOfWeek>"));
		assertTrue(XMLWriter.toString(written).contains("<t:NumberOfOccurrences>5</t:NumberOfOccurrences>"));
	}

	@Test
	public void contactRoundTrips() throws Exception {
		ContactItem contact = new ContactItem(XMLParser.parse(CONTACT));
		assertEquals("José Müller", contact.getDisplayName());
		assertEquals("Köln", contact.getPhysicalAddresses().get(0).getCity());
		assertEquals("jose@example.com", contact.getEmailAddresses().get(0).getValue());
		assertEquals("Müller", contact.getCompleteName().getLastName());

		IXMLElement written = writeAndParse(contact, "Contact");
		ContactItem again = new ContactItem(written);
		assertEquals("Hauptstraße 1", again.getPhysicalAddresses().get(0).getStreet());
		assertEquals("+49 221 1234", again.getPhoneNumbers().get(0).getValue());
		// The same instant as the sample's Birthday element, midnight UTC.
		assertEquals(new Date(327369600000L), again.getBirthday());
		assertEquals(XMLWriter.toString(written), XMLWriter.toString(writeAndParse(again, "Contact")));
	}
}
