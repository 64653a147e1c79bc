package com.garrelio.exchange.search;

import static com.garrelio.exchange.item.ExchangeItemField.*;

import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.ws.ImplRestriction;

/**
 * A utility class for defining and building Restrictions using method chaining.
 * <p>
 * Usage of this class looks like this:
 * </p>
 * <code>
 * ssService.find(folder, If.isNot(If.Task.Importance.is(
 * ExchangeImportance.High)).and(
 * If.isNot(If.Item.Subject.startsWith("Fwd")).and(
 * If.Item.DateTimeSent.isAfterOrEqualTo(
 * TimeFrame.OneMonth.earliestDate()))
 * .and(If.Item.DateTimeSent
 * .isBeforeOrEqualTo(TimeFrame.OneMonth.latestDate()))
 * .and(If.isNot(If.Item.IsDraft.isTrue())));
 * </code>
 */
public final class If {

  /**
   * Private cannot instantiate
   */
  private If() {
  }

  /**
   * Simpler method name to build a <code>NOT</code> Restriction than
   * <code>ImplRestriction.isNot</code>
   *
   * @param restriction the Restriction to not
   * @return the <code>NOT</code> Restriction
   */
  public static Restriction isNot(final Restriction restriction) {
    // Negates a whole restriction, which may itself be a combination built with and()/or(). The
    // field-level isNot(value) methods, by contrast, compare one field with one value. The result
    // is a plain Restriction, so it is combined further through and(Restriction) and
    // or(Restriction), as in the example above. There, If.isNot(If.Item.Subject.startsWith("Fwd"))
    // keeps the items whose subject does not start with "Fwd".
    return ImplRestriction.isNot(restriction);
  }

  /**
   * Contact properties used to construct a Restriction.
   * <p/>
   * Example:
   * <p/>
   * <pre>
   * If.Contact.Surname.isNotSameAs(If.Contact.GivenName)
   * If.Contact.Birthday.isAfter(pastDate)
   * If.Contact.GivenName.is(someString)
   * </pre>
   *
   * @see Item
   */
  public static class Contact extends Item {
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField AssistantName = ImplRestriction
        .stringField(contact_AssistantName);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField Birthday = ImplRestriction
        .dateField(contact_Birthday);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessHomePage = ImplRestriction
        .stringField(contact_BusinessHomePage);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField CompanyName = ImplRestriction
        .stringField(contact_CompanyName);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Department = ImplRestriction
        .stringField(contact_Department);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField DisplayName = ImplRestriction
        .stringField(contact_DisplayName);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField GivenName = ImplRestriction
        .stringField(contact_GivenName);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Initials = ImplRestriction
        .stringField(contact_Initials);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField JobTitle = ImplRestriction
        .stringField(contact_JobTitle);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField MiddleName = ImplRestriction
        .stringField(contact_MiddleName);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Mileage = ImplRestriction
        .stringField(contact_Mileage);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Nickname = ImplRestriction
        .stringField(contact_Nickname);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OfficeLocation = ImplRestriction
        .stringField(contact_OfficeLocation);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Profession = ImplRestriction
        .stringField(contact_Profession);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField SpouseName = ImplRestriction
        .stringField(contact_SpouseName);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Surname = ImplRestriction
        .stringField(contact_Surname);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField WeddingAnniversary = ImplRestriction
        .dateField(contact_WeddingAnniversary);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField ImAddress1 = ImplRestriction
        .stringField(contact_ImAddress1);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField ImAddress2 = ImplRestriction
        .stringField(contact_ImAddress2);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField ImAddress3 = ImplRestriction
        .stringField(contact_ImAddress3);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberAssistantPhone = ImplRestriction
        .stringField(contact_PhoneNumberAssistantPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberBusinessFax = ImplRestriction
        .stringField(contact_PhoneNumberBusinessFax);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberBusinessPhone = ImplRestriction
        .stringField(contact_PhoneNumberBusinessPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberBusinessPhone2 = ImplRestriction
        .stringField(contact_PhoneNumberBusinessPhone2);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberCallback = ImplRestriction
        .stringField(contact_PhoneNumberCallback);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberCarPhone = ImplRestriction
        .stringField(contact_PhoneNumberCarPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberCompanyMainPhone = ImplRestriction
        .stringField(contact_PhoneNumberCompanyMainPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberHomeFax = ImplRestriction
        .stringField(contact_PhoneNumberHomeFax);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberHomePhone = ImplRestriction
        .stringField(contact_PhoneNumberHomePhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberHomePhone2 = ImplRestriction
        .stringField(contact_PhoneNumberHomePhone2);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberIsdn = ImplRestriction
        .stringField(contact_PhoneNumberIsdn);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberMobilePhone = ImplRestriction
        .stringField(contact_PhoneNumberMobilePhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberOtherFax = ImplRestriction
        .stringField(contact_PhoneNumberOtherFax);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberOtherTelephone = ImplRestriction
        .stringField(contact_PhoneNumberOtherTelephone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberPager = ImplRestriction
        .stringField(contact_PhoneNumberPager);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberPrimaryPhone = ImplRestriction
        .stringField(contact_PhoneNumberPrimaryPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberRadioPhone = ImplRestriction
        .stringField(contact_PhoneNumberRadioPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberTelex = ImplRestriction
        .stringField(contact_PhoneNumberTelex);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField PhoneNumberTtyTddPhone = ImplRestriction
        .stringField(contact_PhoneNumberTtyTddPhone);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField EmailAddress1 = ImplRestriction
        .stringField(contact_EmailAddress1);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField EmailAddress2 = ImplRestriction
        .stringField(contact_EmailAddress2);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField EmailAddress3 = ImplRestriction
        .stringField(contact_EmailAddress3);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessAddress_Street = ImplRestriction
        .stringField(contact_BusinessAddress_Street);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessAddress_City = ImplRestriction
        .stringField(contact_BusinessAddress_City);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessAddress_State = ImplRestriction
        .stringField(contact_BusinessAddress_State);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessAddress_CountryOrRegion = ImplRestriction
        .stringField(contact_BusinessAddress_CountryOrRegion);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BusinessAddress_PostalCode = ImplRestriction
        .stringField(contact_BusinessAddress_PostalCode);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField HomeAddress_Street = ImplRestriction
        .stringField(contact_HomeAddress_Street);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField HomeAddress_City = ImplRestriction
        .stringField(contact_HomeAddress_City);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField HomeAddress_State = ImplRestriction
        .stringField(contact_HomeAddress_State);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField HomeAddress_CountryOrRegion = ImplRestriction
        .stringField(contact_HomeAddress_CountryOrRegion);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField HomeAddress_PostalCode = ImplRestriction
        .stringField(contact_HomeAddress_PostalCode);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OtherAddress_Street = ImplRestriction
        .stringField(contact_OtherAddress_Street);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OtherAddress_City = ImplRestriction
        .stringField(contact_OtherAddress_City);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OtherAddress_State = ImplRestriction
        .stringField(contact_OtherAddress_State);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OtherAddress_CountryOrRegion = ImplRestriction
        .stringField(contact_OtherAddress_CountryOrRegion);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField OtherAddress_PostalCode = ImplRestriction
        .stringField(contact_OtherAddress_PostalCode);
  }

  /**
   * Task properties used to construct a Restriction.
   * <p/>
   * Example:
   * <p/>
   * <pre>
   * If.Task.TotalWork.isLessThan(5)
   * If.Task.AssignedTime.isAfter(pastDate)
   * If.Task.Owner.is(someString)
   * </pre>
   *
   * @see Item
   */
  public static class Task extends Item {

    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField ActualWork = ImplRestriction
        .integerField(task_ActualWork);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField AssignedTime = ImplRestriction
        .dateField(task_AssignedTime);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BillingInformation = ImplRestriction
        .stringField(task_BillingInformation);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField ChangeCount = ImplRestriction
        .integerField(task_ChangeCount);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField CompleteDate = ImplRestriction
        .dateField(task_CompleteDate);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Delegator = ImplRestriction
        .stringField(task_Delegator);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField DueDate = ImplRestriction
        .dateField(task_DueDate);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField IsAssignmentEditable = ImplRestriction
        .integerField(task_IsAssignmentEditable);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsComplete = ImplRestriction
        .booleanField(task_IsComplete);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsRecurring = ImplRestriction
        .booleanField(task_IsRecurring);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsTeamTask = ImplRestriction
        .booleanField(task_IsTeamTask);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Mileage = ImplRestriction
        .stringField(task_Mileage);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Owner = ImplRestriction
        .stringField(task_Owner);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField StartDate = ImplRestriction
        .dateField(task_StartDate);
    /**
     * Use this in your restriction
     */
    public static Restriction.EnumField Status = ImplRestriction
        .enumField(task_Status);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField StatusDescription = ImplRestriction
        .stringField(task_StatusDescription);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField TotalWork = ImplRestriction
        .integerField(task_TotalWork);
  }

  /**
   * CalendarItem properties used to construct a Restriction.
   * <p/>
   * Example:
   * <p/>
   * <pre>
   * If.CalendarItem.RecurrenceId.isAfter(someDate)
   * If.CalendarItem.Start.isBefore(someDate)
   * If.CalendarItem.IsOnlineMeeting.isTrue()
   * </pre>
   *
   * @see Item
   */
  public static class CalendarItem extends Item {

    /**
     * Use this in your restriction
     */
    public static Restriction.DateField Start = ImplRestriction
        .dateField(calendar_Start);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField End = ImplRestriction
        .dateField(calendar_End);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField OriginalStart = ImplRestriction
        .dateField(calendar_OriginalStart);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsAllDayEvent = ImplRestriction
        .booleanField(calendar_IsAllDayEvent);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Location = ImplRestriction
        .stringField(calendar_Location);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField When = ImplRestriction
        .stringField(calendar_When);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsMeeting = ImplRestriction
        .booleanField(calendar_IsMeeting);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsCancelled = ImplRestriction
        .booleanField(calendar_IsCancelled);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsRecurring = ImplRestriction
        .booleanField(calendar_IsRecurring);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField MeetingRequestWasSent = ImplRestriction
        .booleanField(calendar_MeetingRequestWasSent);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsResponseRequested = ImplRestriction
        .booleanField(calendar_IsResponseRequested);
    /**
     * Use this in your restriction
     */
    public static Restriction.EnumField CalendarItemType = ImplRestriction
        .enumField(calendar_CalendarItemType);
    /**
     * Use this in your restriction
     */
    public static Restriction.EnumField MyResponseType = ImplRestriction
        .enumField(calendar_MyResponseType);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField ConflictingMeetingCount = ImplRestriction
        .integerField(calendar_ConflictingMeetingCount);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField AdjacentMeetingCount = ImplRestriction
        .integerField(calendar_AdjacentMeetingCount);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Duration = ImplRestriction
        .stringField(calendar_Duration);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField AppointmentReplyTime = ImplRestriction
        .dateField(calendar_AppointmentReplyTime);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField AppointmentSequenceNumber = ImplRestriction
        .integerField(calendar_AppointmentSequenceNumber);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField AppointmentState = ImplRestriction
        .integerField(calendar_AppointmentState);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField ConferenceType = ImplRestriction
        .integerField(calendar_ConferenceType);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField AllowNewTimeProposal = ImplRestriction
        .booleanField(calendar_AllowNewTimeProposal);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsOnlineMeeting = ImplRestriction
        .booleanField(calendar_IsOnlineMeeting);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField MeetingWorkspaceUrl = ImplRestriction
        .stringField(calendar_MeetingWorkspaceUrl);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField NetShowUrl = ImplRestriction
        .stringField(calendar_NetShowUrl);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField RecurrenceId = ImplRestriction
        .dateField(calendar_RecurrenceId);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField DateTimeStamp = ImplRestriction
        .dateField(calendar_DateTimeStamp);
  }

  /**
   * Message properties used to construct a Restriction.
   * <p/>
   * Example:
   * <p/>
   * <pre>
   * If.Message.IsRead.isTrue()
   * If.Message.ToRecipients.contains(someString)
   * If.Message.ConversationTopic.contains(someText)
   * </pre>
   *
   * @see Item
   */
  public static class Message extends Item {
    /**
     * Fields of this class are initialized in the order they are written, and IsNotRead is built
     * by calling isFalse() on IsRead while the class loads. IsNotRead must therefore stay below
     * IsRead. If it were moved above, IsRead would still be null, and loading the class would fail
     * with a NullPointerException wrapped in an ExceptionInInitializerError. IsNotRead is created
     * once, and every caller gets the same RestrictedValue object. Because Message extends Item,
     * every Item field is also reachable under this class, as in If.Message.Subject. That name
     * resolves to the very same static object as If.Item.Subject.
     */
    public static Restriction.StringField ConversationTopic = ImplRestriction
        .stringField(message_ConversationTopic);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField InternetMessageId = ImplRestriction
        .stringField(message_InternetMessageId);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsRead = ImplRestriction
        .booleanField(message_IsRead);
    /**
     * Use this in your restriction
     */
    public static Restriction.RestrictedValue IsNotRead = IsRead.isFalse();
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField From = ImplRestriction
        .stringField(message_From);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Sender = ImplRestriction
        .stringField(message_Sender);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField ToRecipients = ImplRestriction
        .stringField(message_ToRecipients);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField CcRecipients = ImplRestriction
        .stringField(message_CcRecipients);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField BccRecipients = ImplRestriction
        .stringField(message_BccRecipients);
  }

  /**
   * Item properties used to construct a Restriction.
   * <p/>
   * Example:
   * <p/>
   * <pre>
   * If.Item.EntryId.is(someId)
   * If.Item.Sensitivity.is(someValue)
   * If.Item.Subject.contains(someString)
   * </pre>
   */
  public static class Item {

    /**
     * Item is the base of Contact, Task, CalendarItem and Message, so a name such as
     * If.Task.Importance, used in the example at the top of If, reaches this class's Importance
     * field; no subclass gets its own copy. Reading a static field through a subclass name
     * initializes only the class that declares it, so the field is built here, once. Most fields
     * are built from an ExchangeItemField constant. EntryId and SearchKey are instead built by
     * binaryField from a property tag written as a hex string, and they are typed as IdField. They
     * therefore offer only exists, is(String), and isSameAs/isNotSameAs against a StringField.
     * Where the fields sit relative to the methods below does not matter; only the order among the
     * field initializers themselves does.
     */
    public static Restriction.IdField ItemId = ImplRestriction
        .idField(item_ItemId);
    /**
     * Use this in your restriction
     */
    public static Restriction.IdField ParentFolderId = ImplRestriction
        .idField(item_ParentFolderId);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField ItemClass = ImplRestriction
        .stringField(item_ItemClass);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Subject = ImplRestriction
        .stringField(item_Subject);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField DateTimeReceived = ImplRestriction
        .dateField(item_DateTimeReceived);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField Size = ImplRestriction
        .integerField(item_Size);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Categories = ImplRestriction
        .stringField(item_Categories);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField HasAttachments = ImplRestriction
        .booleanField(item_HasAttachments);
    /**
     * Use this in your restriction
     */
    public static Restriction.EnumField Importance = ImplRestriction
        .enumField(item_Importance);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField InReplyTo = ImplRestriction
        .stringField(item_InReplyTo);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsDraft = ImplRestriction
        .booleanField(item_IsDraft);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsFromMe = ImplRestriction
        .booleanField(item_IsFromMe);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsResend = ImplRestriction
        .booleanField(item_IsResend);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsSubmitted = ImplRestriction
        .booleanField(item_IsSubmitted);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField IsUnmodified = ImplRestriction
        .booleanField(item_IsUnmodified);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField DateTimeSent = ImplRestriction
        .dateField(item_DateTimeSent);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField DateTimeCreated = ImplRestriction
        .dateField(item_DateTimeCreated);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Body = ImplRestriction
        .stringField(item_Body);
    /**
     * Use this in your restriction
     */
    public static Restriction.EnumField Sensitivity = ImplRestriction
        .enumField(item_Sensitivity);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField ReminderDueBy = ImplRestriction
        .dateField(item_ReminderDueBy);
    /**
     * Use this in your restriction
     */
    public static Restriction.BooleanField ReminderIsSet = ImplRestriction
        .booleanField(item_ReminderIsSet);
    /**
     * Use this in your restriction
     */
    public static Restriction.IntegerField ReminderMinutesBeforeStart = ImplRestriction
        .integerField(item_ReminderMinutesBeforeStart);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField DisplayTo = ImplRestriction
        .stringField(item_DisplayTo);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField DisplayCc = ImplRestriction
        .stringField(item_DisplayCc);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField Culture = ImplRestriction
        .stringField(item_Culture);
    /**
     * Use this in your restriction
     */
    public static Restriction.StringField LastModifiedName = ImplRestriction
        .stringField(item_LastModifiedName);
    /**
     * Use this in your restriction
     */
    public static Restriction.DateField LastModifiedTime = ImplRestriction
        .dateField(item_LastModifiedTime);
    /**
     * Use this in your restriction
     */
    public static Restriction.IdField EntryId = ImplRestriction
        .binaryField("0x0FFF");

    /**
     * Static string constructor for retrieving extended properties that are
     * strings
     *
     * @param info the field to return
     * @return a <code>StringField</code> you can chain
     */
    public static Restriction.StringField extendedStringProperty(final ExtendedPropertyInfo info) {
      // The info argument names the extended property. Choosing among the extended...Property
      // methods only fixes which field interface is returned, and so which comparisons compile
      // against it. On the returned StringField, is, contains, startsWith and
      // containsWordPrefixedWith ignore case, and each has an ...Exactly variant that does not.
      return ImplRestriction.extendedStringProperty(info);
    }

    /**
     * Returns a DateField for the extended property described by info, and its comparisons take
     * java.util.Date values. Using isAfterOrEqualTo together with isBeforeOrEqualTo bounds a range
     * that includes both ends, as the DateTimeSent pair in the example at the top of If shows.
     * Pick this method for a property that holds dates, so the comparisons offered match what the
     * property stores.
     */
    public static Restriction.DateField extendedDateProperty(final ExtendedPropertyInfo info) {
      return ImplRestriction.extendedDateProperty(info);
    }

    /**
     * Returns an IntegerField for the extended property described by info, and its comparisons
     * take Java int values. isInRange takes the minimum first and the maximum second. The strict
     * comparisons (isGreaterThan, isLessThan) and the OrEqualTo forms differ only at the bound
     * itself: with a bound of 5, a value of 5 passes isLessThanOrEqualTo(5) but not isLessThan(5).
     */
    public static Restriction.IntegerField extendedIntegerProperty(final ExtendedPropertyInfo info) {
      return ImplRestriction.extendedIntegerProperty(info);
    }

    /**
     * BooleanField also extends RestrictedBoolean, so the returned field is itself a Restriction.
     * It can be passed directly to and(Restriction), or(Restriction) or If.isNot, and it offers
     * and()/or() before any comparison is chosen. Besides is(boolean) and isNot(boolean), isTrue()
     * and isFalse() give the two fixed comparisons, the way IsNotRead in Message is built with
     * isFalse().
     */
    public static Restriction.BooleanField extendedBooleanProperty(final ExtendedPropertyInfo info) {
      return ImplRestriction.extendedBooleanProperty(info);
    }

    /**
     * Returns an IdField for the extended property described by info. An IdField compares only
     * with a String value or with a StringField. Its only comparisons are exists, is, isSameAs and
     * isNotSameAs, with no ordering or substring matching. This is the same field type that
     * EntryId and SearchKey use.
     */
    public static Restriction.IdField extendedIdProperty(final ExtendedPropertyInfo info) {
      return ImplRestriction.extendedIdProperty(info);
    }

    /**
     * Use this in your restriction
     */
    public static Restriction.IdField SearchKey = ImplRestriction
        .binaryField("0x300B");
  }

}
