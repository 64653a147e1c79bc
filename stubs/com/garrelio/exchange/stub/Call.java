/*
 * Stand-in for an Exchange server, used by the tests; it is not the real thing.
 * This file: one SOAP call (the request, the caller's mailbox and the response being built),
 * the per-message errors and the SOAP faults, id resolution and paging.
 */
package com.garrelio.exchange.stub;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** One operation call: the request's operation element, the caller's mailbox and the m:ResponseMessages to fill. */
final class Call
{

	/** An EWS error: of one response message (ResponseClass="Error"), or with fault set of the whole request (HTTP 500, SOAP Fault). */
	static final class EwsError extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		final String code;
		final boolean fault;

		EwsError(String code, String text, boolean fault)
		{
			super(text);
			this.code = code;
			this.fault = fault;
		}
	}

	/** Fills a success message; throws {@link EwsError} to turn it into an error message. */
	interface Filler
	{
		void fill(Element message);
	}

	final StandInExchange server;
	final Mailbox mailbox;
	final Element request;
	final Document doc;
	private final Element responseMessages;
	private final String operation;

	Call(StandInExchange server, Mailbox mailbox, Element request, Element responseMessages)
	{
		this.server = server;
		this.mailbox = mailbox;
		this.request = request;
		this.responseMessages = responseMessages;
		this.doc = responseMessages.getOwnerDocument();
		this.operation = request.getLocalName();
	}

	static EwsError error(String code, String text)
	{
		return new EwsError(code, text, false);
	}

	static EwsError fault(String code, String text)
	{
		return new EwsError(code, text, true);
	}

	/** A fault for a request that does not follow the schema. */
	static EwsError invalid(String text)
	{
		return fault("ErrorSchemaValidation", text);
	}

	/** The child of the request element, which must be present. */
	Element required(Element parent, String qname)
	{
		Element el = Dom.child(parent, qname);
		if(el == null)
			throw invalid("The element " + Dom.local(qname) + " is missing in " + parent.getLocalName() + ".");
		return el;
	}

	/** Adds one response message: a success filled by the filler, or an error if it throws. */
	void message(Filler filler)
	{
		Element msg = Dom.create(doc, "m:" + operation + "ResponseMessage");
		msg.setAttribute("ResponseClass", "Success");
		Dom.add(msg, "m:ResponseCode", "NoError");
		try
		{
			filler.fill(msg);
		}
		catch(EwsError e)
		{
			if(e.fault)
				throw e;
			msg = Dom.create(doc, "m:" + operation + "ResponseMessage");
			msg.setAttribute("ResponseClass", "Error");
			Dom.add(msg, "m:MessageText", e.getMessage());
			Dom.add(msg, "m:ResponseCode", e.code);
			Dom.add(msg, "m:DescriptiveLinkKey", "0");
		}
		responseMessages.appendChild(msg);
	}

	/** The mailbox of an SMTP address given in a request (t:Mailbox/t:EmailAddress). */
	Mailbox mailboxOf(String smtp)
	{
		Mailbox mb = server.mailboxBySmtp(smtp);
		if(mb == null)
			throw error("ErrorNonExistentMailbox", "No mailbox with such SMTP address.");
		return access(mb);
	}

	private Mailbox access(Mailbox mb)
	{
		// Any mailbox but the caller's is refused in this stub, whereas Exchange allows another
		// mailbox through delegate permissions or impersonation.
		if(mb != mailbox)
			throw error("ErrorAccessDenied", "Access is denied. Check credentials and try again.");
		return mb;
	}

	/** The folder named by a t:FolderId or t:DistinguishedFolderId element. */
	Mailbox.Folder folder(Element id)
	{
		Mailbox.Folder f;
		if(Dom.is(id, "t:DistinguishedFolderId"))
		{
			Element box = Dom.child(id, "t:Mailbox");
			Mailbox mb = box == null ? mailbox : mailboxOf(Dom.childText(box, "t:EmailAddress"));
			f = mb.distinguished.get(id.getAttribute("Id"));
		}
		else
		{
			String key = key(id.getAttribute("Id"), 'F');
			Mailbox mb = server.mailboxBySmtp(Mailbox.smtpOfKey(key));
			f = mb == null ? null : access(mb).folders.get(key);
		}
		if(f == null)
			throw error("ErrorFolderNotFound", "The specified folder could not be found in the store.");
		return f;
	}

	/** The item named by a t:ItemId element (or an occurrence's id). */
	Mailbox.Item item(Element id)
	{
		Mailbox.Item occurrence = CalendarOperations.resolve(this, id);
		if(occurrence != null)
			return occurrence;
		String key = key(id.getAttribute("Id"), 'I');
		Mailbox mb = server.mailboxBySmtp(Mailbox.smtpOfKey(key));
		Mailbox.Item it = mb == null ? null : access(mb).items.get(key);
		if(it == null)
			throw error("ErrorItemNotFound", "The specified object was not found in the store.");
		return it;
	}

	/** The item of an EWS id. */
	Mailbox.Item item(String id)
	{
		Element el = Dom.create(doc, "t:ItemId");
		el.setAttribute("Id", id);
		return item(el);
	}

	private static String key(String id, char kind)
	{
		String key = Mailbox.keyOf(id);
		if(key == null || Mailbox.kindOfKey(key) != kind)
			throw error("ErrorInvalidIdMalformed", "Id is malformed.");
		return key;
	}

	/**
	 *	Adds m:RootFolder with the page of the elements that the view selects in a container (t:Folders, t:Items):
	 *	all without a view, the first MaxEntriesReturned of a t:CalendarView, else from the Offset.
	 */
	void page(Element msg, List<Element> all, Element view, String container)
	{
		int total = all.size();
		String max = Dom.attr(view, "MaxEntriesReturned");
		boolean calendar = Dom.is(view, "m:CalendarView");
		int offset = calendar || Dom.attr(view, "Offset") == null ? 0 : Integer.parseInt(view.getAttribute("Offset").trim());
		int start = Math.min(offset, total);
		int end = max == null ? total : (int) Math.min((long) start + Integer.parseInt(max.trim()), total);
		Element root = Dom.add(msg, "m:RootFolder");
		if(!calendar)
			root.setAttribute("IndexedPagingOffset", String.valueOf(offset + end - start));
		root.setAttribute("TotalItemsInView", String.valueOf(total));
		root.setAttribute("IncludesLastItemInRange", String.valueOf(end == total));
		Element box = Dom.add(root, container);
		for(Element el : all.subList(start, end))
			box.appendChild(el);
	}

}
