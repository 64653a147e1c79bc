/*
 * Creates a fully filled contact in a new contacts folder, then reads it back through a connection
 * whose client records every UpdateItem request. A few fields are changed and saved, and the test
 * checks that the update carries only those changes. Restricted searches on the folder then
 * confirm the stored values, including fields left untouched and fields cleared with null.
 */
package com.garrelio.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrelio.exchange.contact.ExchangeContact;
import com.garrelio.exchange.contact.FileAsMapping;
import com.garrelio.exchange.folder.ExchangeFolder;
import com.garrelio.exchange.folder.FolderContentType;
import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.search.If;
import com.garrelio.exchange.ws.ImplExchange;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Contacts on the stand-in server: create, read back, update single entries, find.
 */
public class ContactsTest extends StandInTestBase {

	@Test
	public void createChangeAndFind() throws Exception {
		ExchangeFolder folder = open().getFolder(FolderType.Contacts).createFolder(FolderContentType.Contacts, "Kunden");
		ExchangeContact c = folder.createContact();
		c.setTitle("Dr.");
		c.setFirstName("Jörg");
		c.setMiddleName("K.");
		c.setLastName("Müller");
		c.setNameSuffix("Jr.");
		c.setFileAs("Müller, Jörg");
		c.setFileAsMapping(FileAsMapping.LastCommaFirst);
		c.setCompanyName("Garrelio");
		c.setJobTitle("Einkauf");
		c.setEmailAddress1("joerg@example.com");
		c.setEmailAddress1DisplayAs("Jörg Müller");
		c.setEmailAddress1Type("SMTP");
		c.setEmailAddress2("jm@example.org");
		c.setAddressBusiness("Hauptstraße 1", "Köln", "NRW", "Deutschland", "50667");
		c.setAddressOtherCity("Aachen");
		c.setIsPostalAddressBusiness(true);
		c.setPhoneNumberBusinessPhone("+49 221 1");
		c.setPhoneNumberMobilePhone("+49 170 2");
		c.setImAddress1("joerg@im.example.com");
		c.save();

		// A second mailbox view that keeps the UpdateItem requests it sends.
		final List<String> updates = new ArrayList<String>();
		// The factory wraps the base client. Every request is passed on unchanged, and those whose
		// text contains UpdateItem are kept for the assertions below.
		Exchange counting = new ImplExchange(server.getUrl(), "alice", "secret", base -> request -> {
			if (request.asString().contains("UpdateItem"))
				updates.add(request.asString());
			return base.sendRequest(request);
		});
		ExchangeContact read = (ExchangeContact) counting.loadItem(c.getItemId());
		assertEquals("Dr.", read.getTitle());
		// The full name joins first name, middle name, last name and suffix; the title is not part
		// of it.
		assertEquals("Jörg K. Müller Jr.", read.getFullName());
		assertEquals("Müller, Jörg", read.getFileAs());
		assertEquals(FileAsMapping.LastCommaFirst, read.getFileAsMapping());
		assertEquals("Jörg Müller", read.getEmailAddress1DisplayAs());
		assertEquals("SMTP", read.getEmailAddress1Type());
		assertEquals("jm@example.org", read.getEmailAddress2());
		assertEquals("50667", read.getAddressBusinessPostalCode());
		assertTrue(read.isPostalAddressBusiness());
		assertEquals("+49 221 1", read.getPhoneNumberBusinessPhone());
		assertEquals("joerg@im.example.com", read.getImAddress1());

		// One phone number, the business city, the company, and a cleared e-mail address and job title.
		read.setPhoneNumberMobilePhone("+49 170 3");
		read.setCompanyName("Acme");
		read.setAddressBusinessCity("Bonn");
		read.setEmailAddress2(null);
		read.setJobTitle(null);
		read.save();
		// The single save sends one UpdateItem holding all five changes.
		assertEquals(1, updates.size());
		String update = updates.get(0);
		// Splitting on a tag yields one piece more than its count. That gives three set fields
		// (mobile phone, company, business city) and two deletions for the nulls (second e-mail
		// address, job title).
		assertEquals(4, update.split("<t:SetItemField>").length);
		assertEquals(3, update.split("<t:DeleteItemField>").length);
		// Unchanged values such as the business phone, the street and the first e-mail address
		// must not be sent again.
		assertFalse(update.contains("+49 221 1") || update.contains("Hauptstraße") || update.contains("joerg@"));

		ItemsCollection items = open().getFolder(folder.getFolderId()).getItems();
		// No contact matches Köln any more, so the stored business city was replaced.
		assertEquals(0, items.restrict(If.Contact.BusinessAddress_City.is("Köln")).getCount());
		// Only the other address's city was ever set, so a restriction on its state finds nothing.
		assertEquals(0, items.restrict(If.Contact.OtherAddress_State.exists()).getCount());
		// The combined restriction matches only if the new mobile number, the new city and the
		// untouched first e-mail address are all stored together.
		ItemsCollection found = items.restrict(If.Contact.PhoneNumberMobilePhone.is("+49 170 3")
				.and(If.Contact.BusinessAddress_City.is("Bonn")).and(If.Contact.EmailAddress1.is("joerg@example.com")));
		assertEquals(1, found.getCount());
		ExchangeContact changed = (ExchangeContact) found.getAt(0);
		// Fields outside the update keep their saved values, and the cleared fields read back as
		// null.
		assertEquals("Hauptstraße 1", changed.getAddressBusinessStreet());
		assertEquals("+49 221 1", changed.getPhoneNumberBusinessPhone());
		assertNull(changed.getEmailAddress2());
		assertNull(changed.getJobTitle());
		assertEquals("Acme", changed.getCompanyName());
	}

}
