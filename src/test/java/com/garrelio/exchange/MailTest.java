/*
 * Runs mail flows between four accounts on a StandInExchange that is started fresh before each
 * test and stopped after it, so every test starts with empty folders. open connects any of the
 * accounts with the shared password. mails lists a folder's items cast to ExchangeMail, and
 * subjects and first reduce those lists to values that are easy to assert. As a result, get(0) on
 * a folder is the first mail that arrived in the current test.
 */
package com.garrelio.exchange;

import static com.garrelio.exchange.folder.FolderType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrelio.exchange.folder.FolderType;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.mail.ExchangeMail;
import com.garrelio.exchange.mail.ExchangeMailbox;
import com.garrelio.exchange.mail.ExchangeResponseMail;
import com.garrelio.exchange.mail.ResponseMailType;
import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.exchange.util.ExchangeServiceClient;
import com.garrelio.exchange.ws.ImplExchange;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Mail between users of the stand-in server: send, reply, forward, drafts, distribution lists.
 */
public class MailTest {

	private static final String SUBJECT = "Grüße aus Köln – 東京 ✓";

	private StandInExchange server;

	@Before
	public void start() throws Exception {
		server = StandInExchange.start(0, "alice:pw:alice@example.com", "bob:pw:bob@example.com",
				"carol:pw:carol@example.com", "dave:pw:dave@example.com");
	}

	@After
	public void stop() {
		server.stop();
	}

	private Exchange open(String user) {
		return new ImplExchange(server.getUrl(), user, "pw");
	}

	/**
	 * Every item is cast to ExchangeMail, so a folder holding another kind of item would make this
	 * throw ClassCastException.
	 */
	private static List<ExchangeMail> mails(Exchange exchange, FolderType type) throws ExchangeServiceException {
		List<ExchangeMail> mails = new ArrayList<ExchangeMail>();
		for (ExchangeItem item : exchange.getFolder(type).getItems())
			mails.add((ExchangeMail) item);
		return mails;
	}

	private static List<String> subjects(Exchange exchange, FolderType type) throws ExchangeServiceException {
		List<String> subjects = new ArrayList<String>();
		for (ExchangeMail mail : mails(exchange, type))
			subjects.add(mail.getSubject());
		return subjects;
	}

	/**
	 * Throws IndexOutOfBoundsException if the list is empty.
	 */
	private static String first(List<ExchangeMailbox> mailboxes) throws ExchangeServiceException {
		return mailboxes.get(0).getEmailAddress();
	}

	@Test
	public void sendReceiveReplyForwardAndDraft() throws Exception {
		Exchange alice = open("alice"), bob = open("bob"), dave = open("dave");
		ExchangeMail mail = alice.getFolder(Drafts).createMail();
		mail.setSubject(SUBJECT);
		mail.setBody("Hello Bob");
		mail.setToRecipient("bob@example.com");
		mail.addCcRecipient("carol@example.com");
		mail.setBccRecipients(asList("dave@example.com"));
		mail.send();

		ExchangeMail got = mails(bob, Inbox).get(0);
		assertEquals(SUBJECT, got.getSubject());
		// A received mail must be neither read nor a draft.
		assertFalse(got.isRead() || got.isDraft());
		ExchangeMailbox from = got.getSenderMailbox();
		// The four sender values are joined into one string, so a single mismatch shows all of
		// them at once.
		assertEquals("alice alice@example.com SMTP true", from.getName() + " " + from.getEmailAddress() + " " + from.getRoutingType()
				+ " " + from.isTypeMailbox());
		assertEquals("bob@example.com", first(got.getToRecipientsMailboxes()));
		assertTrue(got.getToRecipientsMailboxes().get(0).isTypeMailbox());
		assertEquals("carol@example.com", first(got.getCcRecipientsMailboxes()));
		// Bob does not see the Bcc recipients. Yet dave still receives the mail, and alice's copy
		// in SentItems keeps dave as Bcc.
		assertTrue(got.getBccRecipientsMailboxes().isEmpty());
		assertEquals(asList(ResponseMailType.Reply, ResponseMailType.ReplyAll, ResponseMailType.Forward), got.getResponsesTypes());
		assertEquals(asList(SUBJECT), subjects(dave, Inbox));
		assertEquals("dave@example.com", first(mails(alice, SentItems).get(0).getBccRecipientsMailboxes()));

		ExchangeResponseMail reply = (ExchangeResponseMail) got.reply();
		assertEquals(ResponseMailType.Reply, reply.getResponseType());
		reply.setBody("Thanks!");
		reply.send();
		ExchangeMail back = mails(alice, Inbox).get(0);
		assertEquals("RE: " + SUBJECT, back.getSubject());
		assertEquals("bob@example.com", back.getFromEmailAddress());
		// The reply's InReplyTo must equal the original's Internet message id.
		assertEquals(got.getInternetMessageId(), back.getInReplyTo());
		assertTrue(back.getBody().startsWith("Thanks!") && back.getBody().contains("Hello Bob"));
		// The reply's conversation index must be exactly 5 bytes longer than the original's. For
		// example, 22 bytes would become 27.
		assertEquals(got.getConversationIndex().length + 5, back.getConversationIndex().length);

		// The reply-all is saved first, so it appears in bob's Drafts with carol on Cc. Sending it
		// then removes the draft.
		ExchangeMail all = got.replyAll();
		all.save();
		ExchangeMail draft = mails(bob, Drafts).get(0);
		assertTrue(draft.isDraft());
		assertEquals("carol@example.com", first(draft.getCcRecipientsMailboxes()));
		all.send();
		assertTrue(mails(bob, Drafts).isEmpty());
		// carol already had the original as a Cc recipient, so the reply-all comes second.
		assertEquals(asList(SUBJECT, "RE: " + SUBJECT), subjects(open("carol"), Inbox));

		ExchangeMail forward = got.forward();
		forward.setToRecipient("dave@example.com");
		forward.setIsResponseRequested(true);
		forward.send();
		// dave already had the original through Bcc, so the forward is the second mail in his
		// Inbox.
		assertEquals(asList(SUBJECT, "FW: " + SUBJECT), subjects(dave, Inbox));
		assertTrue(mails(dave, Inbox).get(1).isResponseRequested());
	}

	@Test
	public void mailWithoutRecipientIsRefused() throws Exception {
		ExchangeMail mail = open("alice").getFolder(Drafts).createMail();
		mail.setSubject("Nobody");
		// Each pass must fail the send for lack of recipients and then save. Running two passes
		// shows that a failed send leaves the mail savable and retriable. The single draft at the
		// end shows that the second save updated the same draft.
		for (int i = 0; i < 2; i++) {
			try {
				mail.send();
				fail();
			} catch (ExchangeServiceException e) {
				assertEquals(ExchangeResponseCode.ErrorInvalidRecipients, e.getResponseCode());
			}
			mail.save();
		}
		assertEquals(asList("Nobody"), subjects(open("alice"), Drafts));
	}

	@Test
	public void distributionListIsExpanded() throws Exception {
		final ExchangeServiceClient[] base = new ExchangeServiceClient[1];
		// The factory lambda stores the session's own client in the array and returns it
		// unchanged, so the test can send raw requests through it. base[0] is used right after
		// construction, so the test depends on the factory running while the ImplExchange is being
		// built.
		Exchange alice = new ImplExchange(server.getUrl(), "alice", "pw", client -> base[0] = client);
		// A contact group in alice's Contacts, as another client would create it.
		String member = "<t:Member><t:Mailbox><t:EmailAddress>%s@example.com</t:EmailAddress></t:Mailbox></t:Member>";
		// A raw CreateItem request makes a distribution list named Team with bob and carol as
		// members, going around the library's item API.
		base[0].sendRequest(new ExchangeServiceClient.ExchangeRequest("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\""
				+ "http://schemas.microsoft.com/exchange/services/2006/types\"><s:Body><CreateItem xmlns=\"http://schemas.microsoft.com/exchange/"
				+ "services/2006/messages\"><Items><t:DistributionList><t:DisplayName>Team</t:DisplayName><t:Members>"
				+ String.format(member, "bob") + String.format(member, "carol") + "</t:Members></t:DistributionList></Items></CreateItem></s:Body></s:Envelope>"));
		ExchangeMail mail = alice.getFolder(Drafts).createMail();
		mail.setToRecipient("Team");
		// Using the list's display name as the recipient resolves to the list, and its members
		// must come back in the order they were created.
		List<ExchangeMailbox> members = mail.getToRecipientsMailboxes().get(0).getDistributionListMembers();
		assertEquals("bob@example.com", first(members));
		assertEquals("carol@example.com", members.get(1).getEmailAddress());
	}
}
