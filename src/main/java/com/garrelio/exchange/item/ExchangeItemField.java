/*
 * Maps each item property a caller can name to the field URI string the server uses, plus an
 * optional index key for one entry inside a keyed collection such as phone numbers. toString
 * returns the URI and getDictionaryIndex returns the key, so a field reference is built from the
 * pair, and a null key marks a plain field. The constants are grouped by URI prefix: item,
 * message, meeting, meetingRequest, calendar, task, contacts and postitem. Several constants share
 * one URI and differ only in their key, and most of the postitem group reuses message URIs.
 */
package com.garrelio.exchange.item;

/**
 * The Java rules for name and valueOf are unchanged, so name() gives the identifier, such as
 * "item_Subject", while toString gives the URI "item:Subject". valueOf accepts only the
 * identifier, never the URI.
 */
public enum ExchangeItemField {
	
	// Fields for all Exchange item derivations 
	item_ItemId("item:ItemId"),
	item_ParentFolderId("item:ParentFolderId"),
	item_ItemClass("item:ItemClass"),
	item_MimeContent("item:MimeContent"),
	item_Attachments("item:Attachments"),
	item_Subject("item:Subject"),
	item_DateTimeReceived("item:DateTimeReceived"),
	item_Size("item:Size"),
	item_Categories("item:Categories"),
	item_HasAttachments("item:HasAttachments"),
	item_Importance("item:Importance"),
	item_InReplyTo("item:InReplyTo"),
	item_InternetMessageHeaders("item:InternetMessageHeaders"),
	item_IsDraft("item:IsDraft"),
	item_IsFromMe("item:IsFromMe"),
	item_IsResend("item:IsResend"),
	item_IsSubmitted("item:IsSubmitted"),
	item_IsUnmodified("item:IsUnmodified"),
	item_DateTimeSent("item:DateTimeSent"),
	item_DateTimeCreated("item:DateTimeCreated"),
	item_Body("item:Body"),
	item_ResponseObjects("item:ResponseObjects"),
	item_Sensitivity("item:Sensitivity"),
	item_ReminderDueBy("item:ReminderDueBy"),
	item_ReminderIsSet("item:ReminderIsSet"),
	item_ReminderMinutesBeforeStart("item:ReminderMinutesBeforeStart"),
	item_DisplayTo("item:DisplayTo"),
	item_DisplayCc("item:DisplayCc"),
	item_Culture("item:Culture"),
	item_EffectiveRights("item:EffectiveRights"),
	item_LastModifiedName("item:LastModifiedName"),
	item_LastModifiedTime("item:LastModifiedTime"),
		
	// Fields for classes derived from Exchange MessageType
	message_ConversationIndex("message:ConversationIndex"),
	message_ConversationTopic("message:ConversationTopic"),
	message_InternetMessageId("message:InternetMessageId"),
	message_IsRead("message:IsRead"),
	message_IsResponseRequested("message:IsResponseRequested"),
	message_IsReadReceiptRequested("message:IsReadReceiptRequested"),
	message_IsDeliveryReceiptRequested("message:IsDeliveryReceiptRequested"),
	message_ReceivedBy("message:ReceivedBy"),
	message_ReceivedRepresenting("message:ReceivedRepresenting"),
	message_References("message:References"),
	message_ReplyTo("message:ReplyTo"),
	message_From("message:From"),
	message_Sender("message:Sender"),
	message_ToRecipients("message:ToRecipients"),
	message_CcRecipients("message:CcRecipients"),
	message_BccRecipients("message:BccRecipients"),
		
	// Fields for classes derived from Exchange MeetingMessageType

	meeting_AssociatedCalendarItemId("meeting:AssociatedCalendarItemId"),
	meeting_IsDelegated("meeting:IsDelegated"),
	meeting_IsOutOfDate("meeting:IsOutOfDate"),
	meeting_HasBeenProcessed("meeting:HasBeenProcessed"),
	meeting_ResponseType("meeting:ResponseType"),
		
	// Fields for classes derived from Exchange MeetingRequestMessageType 

	meetingRequest_MeetingRequestType("meetingRequest:MeetingRequestType"),
	meetingRequest_IntendedFreeBusyStatus("meetingRequest:IntendedFreeBusyStatus"),
		
	// Fields for classes derived from Exchange CalendarItemType 
	calendar_Start("calendar:Start"),
	calendar_End("calendar:End"),
	calendar_OriginalStart("calendar:OriginalStart"),
	calendar_IsAllDayEvent("calendar:IsAllDayEvent"),
	calendar_LegacyFreeBusyStatus("calendar:LegacyFreeBusyStatus"),
	calendar_Location("calendar:Location"),
	calendar_When("calendar:When"),
	calendar_IsMeeting("calendar:IsMeeting"),
	calendar_IsCancelled("calendar:IsCancelled"),
	calendar_IsRecurring("calendar:IsRecurring"),
	calendar_MeetingRequestWasSent("calendar:MeetingRequestWasSent"),
	calendar_IsResponseRequested("calendar:IsResponseRequested"),
	calendar_CalendarItemType("calendar:CalendarItemType"),
	calendar_MyResponseType("calendar:MyResponseType"),
	calendar_Organizer("calendar:Organizer"),
	calendar_RequiredAttendees("calendar:RequiredAttendees"),
	calendar_OptionalAttendees("calendar:OptionalAttendees"),
	calendar_Resources("calendar:Resources"),
	calendar_ConflictingMeetingCount("calendar:ConflictingMeetingCount"),
	calendar_AdjacentMeetingCount("calendar:AdjacentMeetingCount"),
	calendar_ConflictingMeetings("calendar:ConflictingMeetings"),
	calendar_AdjacentMeetings("calendar:AdjacentMeetings"),
	calendar_Duration("calendar:Duration"),
	calendar_TimeZone("calendar:TimeZone"),
	calendar_AppointmentReplyTime("calendar:AppointmentReplyTime"),
	calendar_AppointmentSequenceNumber("calendar:AppointmentSequenceNumber"),
	calendar_AppointmentState("calendar:AppointmentState"),
	calendar_Recurrence("calendar:Recurrence"),
	calendar_FirstOccurrence("calendar:FirstOccurrence"),
	calendar_LastOccurrence("calendar:LastOccurrence"),
	calendar_ModifiedOccurrences("calendar:ModifiedOccurrences"),
	calendar_DeletedOccurrences("calendar:DeletedOccurrences"),
	calendar_MeetingTimeZone("calendar:MeetingTimeZone"),
	calendar_ConferenceType("calendar:ConferenceType"),
	calendar_AllowNewTimeProposal("calendar:AllowNewTimeProposal"),
	calendar_IsOnlineMeeting("calendar:IsOnlineMeeting"),
	calendar_MeetingWorkspaceUrl("calendar:MeetingWorkspaceUrl"),
	calendar_NetShowUrl("calendar:NetShowUrl"),
	
	/**
	 * These calendar constants use the same one-argument form as the group above, so each one has
	 * a null index and a false flag.
	 */
	calendar_UID("calendar:UID"),
	calendar_RecurrenceId("calendar:RecurrenceId"),
	calendar_DateTimeStamp("calendar:DateTimeStamp"),
	calendar_StartTimeZone("calendar:StartTimeZone"),
	calendar_EndTimeZone("calendar:EndTimeZone"),
	
	// Fields for classes derived from Exchange TaskType 
	task_ActualWork("task:ActualWork"),
	task_AssignedTime("task:AssignedTime"),
	task_BillingInformation("task:BillingInformation"),
	task_ChangeCount("task:ChangeCount"),
	task_Companies("task:Companies"),
	task_CompleteDate("task:CompleteDate"),
	task_Contacts("task:Contacts"),
	task_DelegationState("task:DelegationState"),
	task_Delegator("task:Delegator"),
	task_DueDate("task:DueDate"),
	task_IsAssignmentEditable("task:IsAssignmentEditable"),
	task_IsComplete("task:IsComplete"),
	task_IsRecurring("task:IsRecurring"),
	task_IsTeamTask("task:IsTeamTask"),
	task_Mileage("task:Mileage"),
	task_Owner("task:Owner"),
	task_PercentComplete("task:PercentComplete"),
	task_Recurrence("task:Recurrence"),
	task_StartDate("task:StartDate"),
	task_Status("task:Status"),
	task_StatusDescription("task:StatusDescription"),
	task_TotalWork("task:TotalWork"),
		
	// Fields for classes derived from Exchange ContactItemType 
	contact_AssistantName("contacts:AssistantName"),
	/**
	 * The contact identifiers start with "contact_", but their URIs start with "contacts:". The
	 * URI therefore can't be rebuilt from the identifier by turning the underscore into a colon.
	 */
	contact_Birthday("contacts:Birthday"),
	contact_BusinessHomePage("contacts:BusinessHomePage"),
	contact_Children("contacts:Children"),
	contact_Companies("contacts:Companies"),
	contact_CompanyName("contacts:CompanyName"),
	contact_CompleteName("contacts:CompleteName"),
	contact_ContactSource("contacts:ContactSource"),
	contact_Culture("contacts:Culture"),
	contact_Department("contacts:Department"),
	contact_DisplayName("contacts:DisplayName"),
	contact_EmailAddresses("contacts:EmailAddresses"),
	contact_FileAs("contacts:FileAs"),
	contact_FileAsMapping("contacts:FileAsMapping"),
	contact_Generation("contacts:Generation"),
	contact_GivenName("contacts:GivenName"),
	contact_ImAddresses("contacts:ImAddresses"),
	contact_Initials("contacts:Initials"),
	contact_JobTitle("contacts:JobTitle"),
	contact_Manager("contacts:Manager"),
	contact_MiddleName("contacts:MiddleName"),
	contact_Mileage("contacts:Mileage"),
	contact_Nickname("contacts:Nickname"),
	contact_OfficeLocation("contacts:OfficeLocation"),
	contact_PhoneNumbers("contacts:PhoneNumbers"),
	contact_PhysicalAddresses("contacts:PhysicalAddresses"),
	contact_PostalAddressIndex("contacts:PostalAddressIndex"),
	contact_Profession("contacts:Profession"),
	contact_SpouseName("contacts:SpouseName"),
	contact_Surname("contacts:Surname"),
	contact_WeddingAnniversary("contacts:WeddingAnniversary"),
		
	// Fields for classes derived from Exchange PostItemType 
	postitem_PostedTime("postitem:PostedTime"),
	/**
	 * Apart from PostedTime, these constants carry message URIs. For example,
	 * postitem_From.toString() and message_From.toString() are both "message:From", so only enum
	 * identity tells the two apart, not their strings.
	 */
	postitem_ConversationIndex("message:ConversationIndex"),
	postitem_ConversationTopic("message:ConversationTopic"),
	postitem_InternetMessageId("message:InternetMessageId"),
	postitem_References("message:References"),
	postitem_From("message:From"),
	postitem_Sender("message:Sender"),

	// Contact: IdentifiableFieldURI
	contact_ImAddress1("contacts:ImAddress", "ImAddress1"),
	/**
	 * The three instant-messaging slots share the URI "contacts:ImAddress" and differ only in
	 * their index, so a caller needs both toString and getDictionaryIndex to name one of them.
	 */
	contact_ImAddress2("contacts:ImAddress", "ImAddress2"),
	contact_ImAddress3("contacts:ImAddress", "ImAddress3"),
	
	/**
	 * The index selects the phone entry. For example, contact_PhoneNumberMobilePhone yields the
	 * URI "contacts:PhoneNumber" with the index "MobilePhone", and contact_PhoneNumberPager yields
	 * the same URI with "Pager".
	 */
	contact_PhoneNumberAssistantPhone("contacts:PhoneNumber", "AssistantPhone"),
	contact_PhoneNumberBusinessFax("contacts:PhoneNumber", "BusinessFax"),
	contact_PhoneNumberBusinessPhone("contacts:PhoneNumber", "BusinessPhone"),
	contact_PhoneNumberBusinessPhone2("contacts:PhoneNumber", "BusinessPhone2"),
	contact_PhoneNumberCallback("contacts:PhoneNumber", "Callback"),
	contact_PhoneNumberCarPhone("contacts:PhoneNumber", "CarPhone"),
	contact_PhoneNumberCompanyMainPhone("contacts:PhoneNumber", "CompanyMainPhone"),
	contact_PhoneNumberHomeFax("contacts:PhoneNumber", "HomeFax"),
	contact_PhoneNumberHomePhone("contacts:PhoneNumber", "HomePhone"),
	contact_PhoneNumberHomePhone2("contacts:PhoneNumber", "HomePhone2"),
	contact_PhoneNumberIsdn("contacts:PhoneNumber", "Isdn"),
	contact_PhoneNumberMobilePhone("contacts:PhoneNumber", "MobilePhone"),
	contact_PhoneNumberOtherFax("contacts:PhoneNumber", "OtherFax"),
	contact_PhoneNumberOtherTelephone("contacts:PhoneNumber", "OtherTelephone"),
	contact_PhoneNumberPager("contacts:PhoneNumber", "Pager"),
	contact_PhoneNumberPrimaryPhone("contacts:PhoneNumber", "PrimaryPhone"),
	contact_PhoneNumberRadioPhone("contacts:PhoneNumber", "RadioPhone"),
	contact_PhoneNumberTelex("contacts:PhoneNumber", "Telex"),
	contact_PhoneNumberTtyTddPhone("contacts:PhoneNumber", "TtyTddPhone"),
	
	/**
	 * Each email slot follows the same pattern as the phone numbers: one shared URI,
	 * "contacts:EmailAddress", with the slot name held in the index.
	 */
	contact_EmailAddress1("contacts:EmailAddress", "EmailAddress1"),
	contact_EmailAddress2("contacts:EmailAddress", "EmailAddress2"),
	contact_EmailAddress3("contacts:EmailAddress", "EmailAddress3"),
	
	/**
	 * For physical addresses, the sub-field is part of the URI and the address kind is the index.
	 * contact_BusinessAddress_City and contact_HomeAddress_City both give
	 * "contacts:PhysicalAddress:City" and differ only in "Business" versus "Home". Five sub-fields
	 * for each of three kinds makes fifteen constants.
	 */
	contact_BusinessAddress_Street("contacts:PhysicalAddress:Street", "Business"),
	contact_BusinessAddress_City("contacts:PhysicalAddress:City", "Business"),
	contact_BusinessAddress_State("contacts:PhysicalAddress:State", "Business"),
	contact_BusinessAddress_CountryOrRegion("contacts:PhysicalAddress:CountryOrRegion", "Business"),
	contact_BusinessAddress_PostalCode("contacts:PhysicalAddress:PostalCode", "Business"),
	
	/**
	 * This group has the same five sub-field URIs as the business block, with the index set to
	 * "Home".
	 */
	contact_HomeAddress_Street("contacts:PhysicalAddress:Street", "Home"),
	contact_HomeAddress_City("contacts:PhysicalAddress:City", "Home"),
	contact_HomeAddress_State("contacts:PhysicalAddress:State", "Home"),
	contact_HomeAddress_CountryOrRegion("contacts:PhysicalAddress:CountryOrRegion", "Home"),
	contact_HomeAddress_PostalCode("contacts:PhysicalAddress:PostalCode", "Home"),
	
	/**
	 * This group has the same five sub-field URIs again, with the index set to "Other".
	 */
	contact_OtherAddress_Street("contacts:PhysicalAddress:Street", "Other"),
	contact_OtherAddress_City("contacts:PhysicalAddress:City", "Other"),
	contact_OtherAddress_State("contacts:PhysicalAddress:State", "Other"),
	contact_OtherAddress_CountryOrRegion("contacts:PhysicalAddress:CountryOrRegion", "Other"),
	contact_OtherAddress_PostalCode("contacts:PhysicalAddress:PostalCode", "Other"),
	
	/**
	 * The semicolon ends the constant list. Java accepts the trailing comma before it, so new
	 * constants can be added above this line without editing the last entry.
	 */
	;
	
	/**
	 * This field is assigned only in the constructor and has no setter, so each constant's URI is
	 * fixed once the enum is initialised.
	 */
	private String uriName;
	/**
	 * This field stays null for every constant built with the one-argument constructor. Otherwise
	 * it holds the key that picks one entry among the constants sharing a URI.
	 */
	private String dictionaryIndex;
	/**
	 * Every constant above is built through the one- or two-argument constructor, and both of
	 * those pass false here.
	 */
	private boolean exceptionFlag;
	
	/**
	 * All three fields are assigned only here. The shorter constructors delegate to this one and
	 * supply defaults.
	 */
	ExchangeItemField(String uri, String dictionaryIndex, boolean exceptionFlag) {
		uriName = uri;
		this.dictionaryIndex = dictionaryIndex;
		this.exceptionFlag = exceptionFlag;
	}

	/**
	 * Only the indexed contact constants use this form. It fixes the flag to false.
	 */
	ExchangeItemField(String uri, String dictionaryIndex) {
		this(uri, dictionaryIndex, false);
	}

	/**
	 * This constructor serves every plain field and leaves both the index and the flag at their
	 * defaults, null and false.
	 */
	ExchangeItemField(String uri) {
		this(uri, null, false);
	}
	
	/**
	 * A null result means the URI alone names the value. A non-null result, such as "Business",
	 * means the URI names a collection and this key selects the entry.
	 */
	public String getDictionaryIndex() {
		return dictionaryIndex;
	}

	/**
	 * This returns the stored flag, which is false for each constant defined here.
	 */
	public boolean isExceptionField() {
		return exceptionFlag;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// This returns the URI rather than the identifier. For example, item_Subject gives
		// "item:Subject", so string concatenation and printing also produce the URI.
		return uriName;
	}
}
