/*
 * Holds the fields shared by every EWS item, filled either through the setters or by wsRead from a
 * server element, and turns them back into XML. wsMake walks ITEM_FIELDS in order and hands each
 * field to writeItemField, whose switch holds the per-field writing rules; writeField reuses that
 * same switch for a single changed field and works out SetField or DeleteField from whether a
 * child was added. Dates are written in the zone field, which only the zone constructor sets; the
 * element constructor leaves it null. Subclasses pass read false to the element constructor when
 * they read the element themselves.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.item.BodyType;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ImportanceChoices;
import com.garrelio.exchange.item.InternetHeader;
import com.garrelio.exchange.item.SensitivityChoices;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The base EWS item (ItemType): the fields that every kind of item carries.
 */
class EwsItem implements WsSerializable {

	/**
	 * The item fields in the order of the EWS schema, which wsMake follows.
	 */
	private static final ExchangeItemField[] ITEM_FIELDS = {
		ExchangeItemField.item_MimeContent, ExchangeItemField.item_ItemId, ExchangeItemField.item_ParentFolderId,
		ExchangeItemField.item_ItemClass, ExchangeItemField.item_Subject, ExchangeItemField.item_Sensitivity,
		ExchangeItemField.item_Body, ExchangeItemField.item_Attachments, ExchangeItemField.item_DateTimeReceived,
		ExchangeItemField.item_Size, ExchangeItemField.item_Categories, ExchangeItemField.item_Importance,
		ExchangeItemField.item_InReplyTo, ExchangeItemField.item_IsSubmitted, ExchangeItemField.item_IsDraft,
		ExchangeItemField.item_IsFromMe, ExchangeItemField.item_IsResend, ExchangeItemField.item_IsUnmodified,
		ExchangeItemField.item_InternetMessageHeaders, ExchangeItemField.item_DateTimeSent,
		ExchangeItemField.item_DateTimeCreated, ExchangeItemField.item_ResponseObjects,
		ExchangeItemField.item_ReminderDueBy, ExchangeItemField.item_ReminderIsSet,
		ExchangeItemField.item_ReminderMinutesBeforeStart, ExchangeItemField.item_DisplayCc,
		ExchangeItemField.item_DisplayTo, ExchangeItemField.item_HasAttachments, ExchangeItemField.item_Culture,
		ExchangeItemField.item_EffectiveRights, ExchangeItemField.item_LastModifiedName,
		ExchangeItemField.item_LastModifiedTime
	};

	/**
	 * The time zone in which this item's dates are written.
	 */
	protected TimeZone zone;

	/**
	 * Null when there was no MimeContent child; a MimeContent element with no content is read as
	 * an empty string, so writeItemField still writes it back.
	 */
	private String mimeContent;
	private String mimeContentCharacterSet;
	private ItemIdEntry itemId;
	private FolderId parentFolderId;
	private String itemClass;
	private String subject;
	private SensitivityChoices sensitivity;
	private String body;
	private BodyType bodyType;
	private AttachmentList attachments;
	private Date dateTimeReceived;
	/**
	 * -1 marks an unknown size: wsRead falls back to -1 when Size is absent, and writeItemField
	 * skips any negative value while still writing 0.
	 */
	private int size = -1;
	/**
	 * An empty list is treated like null when written, so no empty Categories container is ever
	 * produced.
	 */
	private List<String> categories;
	private ImportanceChoices importance;
	private String inReplyTo;
	/**
	 * These Boolean flags are null when not set, which writes nothing, unlike false.
	 */
	private Boolean submitted;
	private Boolean draft;
	private Boolean fromMe;
	private Boolean resend;
	private Boolean unmodified;
	private List<InternetHeader> internetMessageHeaders;
	private Date dateTimeSent;
	private Date dateTimeCreated;
	/**
	 * Only the element names of the response objects are kept; any content they had is not read.
	 */
	private List<String> responseObjects;
	private Date reminderDueBy;
	private Boolean reminderIsSet;
	/**
	 * Same -1 convention as size: absent on read gives -1, and a negative value is skipped on
	 * write.
	 */
	private int reminderMinutesBeforeStart = -1;
	private String displayCc;
	private String displayTo;
	private Boolean hasAttachments;
	private String culture;
	private ImplExchangeEffectiveRights effectiveRights;
	private String lastModifiedName;
	private Date lastModifiedTime;

	/**
	 * Creates an empty item whose dates are written in the given zone.
	 */
	EwsItem(TimeZone zone) {
		// Only this constructor sets zone, and writeItemField passes it to every date it writes.
		this.zone = zone;
	}

	/**
	 * Creates an item from an EWS element; with read false the subclass reads the element itself.
	 */
	EwsItem(IXMLElement element, boolean read) throws ParseException {
		// With read false nothing is read and zone stays null here.
		if (read) {
			wsRead(element);
		}
	}

	/**
	 * An internet message header read from InternetMessageHeaders.
	 */
	static class Header implements InternetHeader {
		/**
		 * The value is the element's content as read, so a header with no content has a null
		 * value.
		 */
		private String name;
		private String value;

		Header(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getHeaderName() {
			return name;
		}

		public String getHeaderValue() {
			return value;
		}
	}

	public TimeZone getZone() {
		return zone;
	}

	public String getMimeContent() {
		return mimeContent;
	}

	public String getMimeContentCharacterSet() {
		return mimeContentCharacterSet;
	}

	/**
	 * Sets the base64 MIME content and its character set.
	 */
	public void setMimeContent(String mimeContent, String characterSet) {
		this.mimeContent = mimeContent;
		this.mimeContentCharacterSet = characterSet;
	}

	public ItemIdEntry getItemId() {
		return itemId;
	}

	public void setItemId(ItemIdEntry itemId) {
		this.itemId = itemId;
	}

	public FolderId getParentFolderId() {
		return parentFolderId;
	}

	public String getItemClass() {
		return itemClass;
	}

	public void setItemClass(String itemClass) {
		this.itemClass = itemClass;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public SensitivityChoices getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(SensitivityChoices sensitivity) {
		this.sensitivity = sensitivity;
	}

	public String getBody() {
		return body;
	}

	public BodyType getBodyType() {
		return bodyType;
	}

	public void setBody(String body, BodyType bodyType) {
		this.body = body;
		this.bodyType = bodyType;
	}

	public AttachmentList getAttachments() {
		return attachments;
	}

	/**
	 * Sets the attachment listing and the HasAttachments flag, as the server last gave them.
	 */
	public void setAttachments(AttachmentList attachments, Boolean hasAttachments) {
		// Both are stored as given; nothing checks that the flag agrees with the listing.
		this.attachments = attachments;
		this.hasAttachments = hasAttachments;
	}

	public Date getDateTimeReceived() {
		return dateTimeReceived;
	}

	public int getSize() {
		return size;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public ImportanceChoices getImportance() {
		return importance;
	}

	public void setImportance(ImportanceChoices importance) {
		this.importance = importance;
	}

	public String getInReplyTo() {
		return inReplyTo;
	}

	public Boolean getSubmitted() {
		return submitted;
	}

	public Boolean getDraft() {
		return draft;
	}

	public Boolean getFromMe() {
		return fromMe;
	}

	public Boolean getResend() {
		return resend;
	}

	public Boolean getUnmodified() {
		return unmodified;
	}

	public List<InternetHeader> getInternetMessageHeaders() {
		return internetMessageHeaders;
	}

	public Date getDateTimeSent() {
		return dateTimeSent;
	}

	public Date getDateTimeCreated() {
		return dateTimeCreated;
	}

	/**
	 * Returns the element names of the response objects, such as ReplyToItem and ForwardItem.
	 */
	public List<String> getResponseObjects() {
		return responseObjects;
	}

	public Date getReminderDueBy() {
		return reminderDueBy;
	}

	public Boolean getReminderIsSet() {
		return reminderIsSet;
	}

	public int getReminderMinutesBeforeStart() {
		return reminderMinutesBeforeStart;
	}

	/**
	 * Sets the three reminder fields together.
	 */
	public void setReminder(Date dueBy, Boolean isSet, int minutesBeforeStart) {
		this.reminderDueBy = dueBy;
		this.reminderIsSet = isSet;
		this.reminderMinutesBeforeStart = minutesBeforeStart;
	}

	public String getDisplayCc() {
		return displayCc;
	}

	public String getDisplayTo() {
		return displayTo;
	}

	public Boolean getHasAttachments() {
		return hasAttachments;
	}

	public String getCulture() {
		return culture;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public ImplExchangeEffectiveRights getEffectiveRights() {
		return effectiveRights;
	}

	public String getLastModifiedName() {
		return lastModifiedName;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	/**
	 * Writes every item field that holds a value, in schema order.
	 */
	public void wsMake(IXMLElement element) {
		// The output order follows ITEM_FIELDS, so the order of that array decides the order of
		// the children.
		for (ExchangeItemField field : ITEM_FIELDS) {
			writeItemField(element, field);
		}
	}

	/**
	 * Writes one changed field into the element. An item field gives SetField when it holds a
	 * value and DeleteField when it is empty; a field of another item type gives NotApplicable.
	 */
	public ItemChangeResult writeField(IXMLElement element, ExchangeItemField field) {
		// Fields whose text form does not start with item: come back NotApplicable and leave the
		// element untouched.
		if (!field.toString().startsWith("item:")) {
			return ItemChangeResult.NotApplicable;
		}
		// The child count before and after the write shows whether writeItemField added a child.
		// For example, with subject null the Subject case adds nothing, the count is unchanged and
		// the result is DeleteField; with subject "Hi" one child is added and the result is
		// SetField.
		int before = element.getChildren().size();
		writeItemField(element, field);
		return element.getChildren().size() > before ? ItemChangeResult.SetField : ItemChangeResult.DeleteField;
	}

	private void writeItemField(IXMLElement element, ExchangeItemField field) {
		switch (field) {
		case item_MimeContent:
			// A null mimeContent writes nothing, but an empty string still writes a MimeContent
			// element with empty content.
			if (mimeContent != null) {
				IXMLElement mime = XmlUtil.addChild(element, "MimeContent");
				// The character set may be null here.
				mime.setAttribute("CharacterSet", mimeContentCharacterSet);
				mime.setContent(mimeContent);
			}
			break;
		case item_ItemId:
			XmlUtil.writeObject(element, "ItemId", itemId);
			break;
		case item_ParentFolderId:
			XmlUtil.writeObject(element, "ParentFolderId", parentFolderId);
			break;
		case item_ItemClass:
			XmlUtil.writeString(element, "ItemClass", itemClass);
			break;
		case item_Subject:
			XmlUtil.writeString(element, "Subject", subject);
			break;
		case item_Sensitivity:
			XmlUtil.writeEnum(element, "Sensitivity", sensitivity);
			break;
		case item_Body:
			if (body != null) {
				IXMLElement b = XmlUtil.addChild(element, "Body");
				// A body with no body type is written as Text.
				b.setAttribute("BodyType", (bodyType == null ? BodyType.Text : bodyType).toString());
				b.setContent(body);
			}
			break;
		case item_Attachments:
			XmlUtil.writeContainer(element, "Attachments", attachments);
			break;
		case item_DateTimeReceived:
			XmlUtil.writeDate(element, "DateTimeReceived", dateTimeReceived, zone);
			break;
		case item_Size:
			// The -1 default is skipped here, so writeField reports DeleteField for an unknown
			// size.
			if (size >= 0) XmlUtil.writeInt(element, "Size", size);
			break;
		case item_Categories:
			// An empty list is passed on as null. For example, categories = [] writes no
			// Categories element at all, so writeField reports DeleteField for it, the same as for
			// null.
			XmlUtil.writeStringList(element, "Categories", "String", categories != null && categories.isEmpty() ? null : categories, false);
			break;
		case item_Importance:
			XmlUtil.writeEnum(element, "Importance", importance);
			break;
		case item_InReplyTo:
			XmlUtil.writeString(element, "InReplyTo", inReplyTo);
			break;
		case item_IsSubmitted:
			XmlUtil.writeBoolean(element, "IsSubmitted", submitted);
			break;
		case item_IsDraft:
			XmlUtil.writeBoolean(element, "IsDraft", draft);
			break;
		case item_IsFromMe:
			XmlUtil.writeBoolean(element, "IsFromMe", fromMe);
			break;
		case item_IsResend:
			XmlUtil.writeBoolean(element, "IsResend", resend);
			break;
		case item_IsUnmodified:
			XmlUtil.writeBoolean(element, "IsUnmodified", unmodified);
			break;
		case item_InternetMessageHeaders:
			// Each header becomes an InternetMessageHeader child with its name in the HeaderName
			// attribute; an empty list still writes an empty InternetMessageHeaders container.
			if (internetMessageHeaders != null) {
				IXMLElement headers = XmlUtil.addChild(element, "InternetMessageHeaders");
				for (InternetHeader h : internetMessageHeaders) {
					IXMLElement header = XmlUtil.addChild(headers, "InternetMessageHeader");
					header.setAttribute("HeaderName", h.getHeaderName());
					header.setContent(h.getHeaderValue());
				}
			}
			break;
		case item_DateTimeSent:
			XmlUtil.writeDate(element, "DateTimeSent", dateTimeSent, zone);
			break;
		case item_DateTimeCreated:
			XmlUtil.writeDate(element, "DateTimeCreated", dateTimeCreated, zone);
			break;
		case item_ResponseObjects:
			// Each stored name becomes an empty child element, which mirrors wsRead keeping only
			// the names.
			if (responseObjects != null) {
				IXMLElement objects = XmlUtil.addChild(element, "ResponseObjects");
				for (String name : responseObjects) {
					XmlUtil.addChild(objects, name);
				}
			}
			break;
		case item_ReminderDueBy:
			XmlUtil.writeDate(element, "ReminderDueBy", reminderDueBy, zone);
			break;
		case item_ReminderIsSet:
			XmlUtil.writeBoolean(element, "ReminderIsSet", reminderIsSet);
			break;
		case item_ReminderMinutesBeforeStart:
			// A negative value, such as the -1 default, writes nothing.
			if (reminderMinutesBeforeStart >= 0) XmlUtil.writeInt(element, "ReminderMinutesBeforeStart", reminderMinutesBeforeStart);
			break;
		case item_DisplayCc:
			XmlUtil.writeString(element, "DisplayCc", displayCc);
			break;
		case item_DisplayTo:
			XmlUtil.writeString(element, "DisplayTo", displayTo);
			break;
		case item_HasAttachments:
			XmlUtil.writeBoolean(element, "HasAttachments", hasAttachments);
			break;
		case item_Culture:
			XmlUtil.writeString(element, "Culture", culture);
			break;
		case item_EffectiveRights:
			XmlUtil.writeObject(element, "EffectiveRights", effectiveRights);
			break;
		case item_LastModifiedName:
			XmlUtil.writeString(element, "LastModifiedName", lastModifiedName);
			break;
		case item_LastModifiedTime:
			XmlUtil.writeDate(element, "LastModifiedTime", lastModifiedTime, zone);
			break;
		// Any other field adds nothing, so writeField reports DeleteField for it.
		default:
		}
	}

	/**
	 * Reads the item fields from an item element.
	 */
	public void wsRead(IXMLElement element) throws ParseException {
		// With no MimeContent child, both the content and the character set become null.
		IXMLElement mime = XmlUtil.findChild(element, "MimeContent");
		mimeContent = mime == null ? null : (mime.getContent() == null ? "" : mime.getContent());
		mimeContentCharacterSet = mime == null ? null : mime.getAttribute("CharacterSet", null);
		itemId = (ItemIdEntry) XmlUtil.readObject(element, "ItemId", 2);
		IXMLElement parent = XmlUtil.findChild(element, "ParentFolderId");
		// An absent ParentFolderId leaves the field null; when present, the FolderId is built
		// straight from the child.
		parentFolderId = parent == null ? null : new FolderId(parent);
		itemClass = XmlUtil.readString(element, "ItemClass");
		subject = XmlUtil.readString(element, "Subject");
		sensitivity = XmlUtil.parseEnum(SensitivityChoices.class, XmlUtil.readString(element, "Sensitivity"));
		IXMLElement b = XmlUtil.findChild(element, "Body");
		// A Body element with no content gives an empty string, not null, so the body is kept when
		// it is written again.
		body = b == null ? null : (b.getContent() == null ? "" : b.getContent());
		// bodyType is null when there is no Body element or no BodyType attribute, and
		// writeItemField then writes Text.
		bodyType = b == null ? null : XmlUtil.parseEnum(BodyType.class, b.getAttribute("BodyType", null));
		attachments = (AttachmentList) XmlUtil.readContainer(element, "Attachments", 15);
		dateTimeReceived = XmlUtil.readDate(element, "DateTimeReceived");
		// An absent Size gives the -1 default.
		size = XmlUtil.readInt(element, "Size", -1);
		categories = XmlUtil.readStringList(element, "Categories", "String");
		importance = XmlUtil.parseEnum(ImportanceChoices.class, XmlUtil.readString(element, "Importance"));
		inReplyTo = XmlUtil.readString(element, "InReplyTo");
		submitted = XmlUtil.readBoolean(element, "IsSubmitted");
		draft = XmlUtil.readBoolean(element, "IsDraft");
		fromMe = XmlUtil.readBoolean(element, "IsFromMe");
		resend = XmlUtil.readBoolean(element, "IsResend");
		unmodified = XmlUtil.readBoolean(element, "IsUnmodified");
		IXMLElement headers = XmlUtil.findChild(element, "InternetMessageHeaders");
		// The list is reset first so that a second wsRead on an item without headers does not keep
		// the earlier list.
		internetMessageHeaders = null;
		if (headers != null) {
			internetMessageHeaders = new ArrayList<InternetHeader>();
			// Every child is taken, whatever its name; a child with no HeaderName attribute gets a
			// null name.
			for (IXMLElement header : headers.getChildren()) {
				internetMessageHeaders.add(new Header(header.getAttribute("HeaderName", null), header.getContent()));
			}
		}
		dateTimeSent = XmlUtil.readDate(element, "DateTimeSent");
		dateTimeCreated = XmlUtil.readDate(element, "DateTimeCreated");
		IXMLElement objects = XmlUtil.findChild(element, "ResponseObjects");
		// Reset for the same reason as the header list.
		responseObjects = null;
		if (objects != null) {
			responseObjects = new ArrayList<String>();
			for (IXMLElement object : objects.getChildren()) {
				// Only the element name is kept, such as ReplyToItem; the attributes and children
				// of the response object are dropped.
				responseObjects.add(object.getName());
			}
		}
		reminderDueBy = XmlUtil.readDate(element, "ReminderDueBy");
		reminderIsSet = XmlUtil.readBoolean(element, "ReminderIsSet");
		// An absent ReminderMinutesBeforeStart gives -1, which writeItemField then skips.
		reminderMinutesBeforeStart = XmlUtil.readInt(element, "ReminderMinutesBeforeStart", -1);
		displayCc = XmlUtil.readString(element, "DisplayCc");
		displayTo = XmlUtil.readString(element, "DisplayTo");
		hasAttachments = XmlUtil.readBoolean(element, "HasAttachments");
		culture = XmlUtil.readString(element, "Culture");
		IXMLElement rights = XmlUtil.findChild(element, "EffectiveRights");
		// An absent EffectiveRights element gives null, which writeItemField passes to
		// writeObject.
		effectiveRights = rights == null ? null : new ImplExchangeEffectiveRights(rights);
		lastModifiedName = XmlUtil.readString(element, "LastModifiedName");
		lastModifiedTime = XmlUtil.readDate(element, "LastModifiedTime");
	}

}
