/*
 * Wraps a contact item in typed getters and setters, keeping every value in one ContactItem held
 * by the ImplItem base. Each getter calls get with the element name of the value it reads, then
 * picks that value from the item. Each setter calls set, which records the changed field through
 * change, and then writes into the same item. Phones, e-mail addresses, IM addresses and physical
 * addresses live in keyed lists, so private helpers find an entry by its key text, append it when
 * absent and mark it dirty before a part is written. The three postal flags share one index, and
 * list values are copied on the way in and out.
 */
package com.garrelio.exchange.ws;

import static com.garrelio.exchange.item.ExchangeItemField.*;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.contact.ExchangeContact;
import com.garrelio.exchange.contact.FileAsMapping;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.item.ExtendedPropertyType;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

/**
 *	An {@link ExchangeContact} over a {@link ContactItem}. A setter records its field, so that save
 *	sends only those; a phone, e-mail, IM address or address part goes as its own dirty entry. The
 *	title is the property PR_DISPLAY_NAME_PREFIX (EWS has no field), the name suffix is Generation.
 */
class ImplContact extends ImplItem implements ExchangeContact
{

	/**
	 * A string-typed extended property, read and written through getExtendedProperties() rather
	 * than through the ContactItem, so the title setter never calls set or change.
	 */
	private static final ExtendedPropertyInfo TITLE = new ExtendedPropertyInfo(ExtendedPropertyType.String, "0x3A45");
	
	/**
	 * Builds the contact from an element read from the server; the ContactItem parses the element,
	 * and any ParseException it raises passes straight to the caller. The complete flag goes on to
	 * the base class unchanged.
	 */
	ImplContact(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, "Contact", new ContactItem(element), element, complete);
	}
	
	ImplContact(ImplFolder folder, String itemClass)
	{
		// A new contact for a folder starts from an empty ContactItem built in the JVM's default
		// time zone.
		super(folder, "Contact", new ContactItem(TimeZone.getDefault()));
		// Runs after super because item is the base-class field that super fills in. The item
		// class is written directly, with no change call here.
		item.setItemClass(itemClass);
	}
	
	/**
	 * The name is the element name of the value about to be read, such as "GivenName" for
	 * getFirstName. The cast holds because both constructors hand a ContactItem to the base class.
	 */
	private ContactItem get(String name) throws ExchangeServiceException
	{
		return (ContactItem) need(name);
	}
	
	/**
	 * Records the field first and then returns the item, so the caller's write comes after change
	 * has seen the field.
	 */
	private ContactItem set(ExchangeItemField field) throws ExchangeServiceException
	{
		change(field);
		return (ContactItem) item;
	}
	
	/**
	 *	Returns the entry of the list whose key reads as the index, or null. 
	 */
	private static <E> E entry(List<E> list, Function<E, Object> key, String index)
	{
		// A null list reads as "no entry", so a contact whose list was never filled gives null
		// from every lookup helper. Null elements are skipped.
		if(list != null)
			for(E e : list)
				if(e != null && String.valueOf(key.apply(e)).equals(index))
					return e;
		// With duplicate keys the first match in list order wins. The key goes through
		// String.valueOf, so a null key becomes the text "null".
		return null;
	}
	
	/**
	 * Returns the list because a null list is replaced by a new one. Callers therefore pass the
	 * result back to the item's list setter, which also covers the case where no list existed yet.
	 */
	private static <E> List<E> add(List<E> list, E e)
	{
		if(list == null)
			list = new ArrayList<E>();
		list.add(e);
		return list;
	}
	
	/**
	 * Lets the getters below read one part of an entry that may be absent: a missing entry gives
	 * null instead of throwing.
	 */
	private static <E> String value(E e, Function<E, String> part)
	{
		return e == null ? null : part.apply(e);
	}
	
	/**
	 *	Returns a copy of the list, or none when it is null or empty. 
	 */
	private static List<String> copy(List<String> list, List<String> none)
	{
		return list == null || list.isEmpty() ? none : new ArrayList<String>(list);
	}
	
	/**
	 * Reads the number whose key text equals the given key; an absent entry or list gives null.
	 */
	private String phone(String key) throws ExchangeServiceException
	{
		return value(entry(get("PhoneNumbers").getPhoneNumbers(), PhoneNumberEntry::getKey, key), PhoneNumberEntry::getValue);
	}
	
	/**
	 *	Sets the key's phone entry, added when absent, marked changed; so do email and im. 
	 */
	private void phone(String key, String number) throws ExchangeServiceException
	{
		// The field name is built from the key, e.g. "BusinessFax" gives
		// contact_PhoneNumberBusinessFax. The lookup runs before set, so a key with no matching
		// field stops the call before anything is recorded or changed.
		ContactItem c = set(ExchangeItemField.valueOf("contact_PhoneNumber" + key));
		// Searching again after set finds an entry that was loaded or created earlier, so repeated
		// sets of one key reuse a single entry rather than adding duplicates.
		PhoneNumberEntry e = entry(c.getPhoneNumbers(), PhoneNumberEntry::getKey, key);
		if(e == null)
			c.setPhoneNumbers(add(c.getPhoneNumbers(), e = new PhoneNumberEntry(PhoneNumberKey.parse(key))));
		// markDirty returns the entry itself, which lets the value be written in the same
		// expression.
		e.markDirty().setValue(number);
	}
	
	/**
	 * n picks the slot, so 2 searches for the key text "EmailAddress2"; part picks which piece of
	 * that entry is read (address, display name or routing type).
	 */
	private String email(int n, Function<EmailAddressEntry, String> part) throws ExchangeServiceException
	{
		return value(entry(get("EmailAddresses").getEmailAddresses(), EmailAddressEntry::getKey, "EmailAddress" + n), part);
	}
	
	private EmailAddressEntry email(int n) throws ExchangeServiceException
	{
		// For n = 3 the recorded field is contact_EmailAddress3. Each of the three parts records
		// the same field, so setting the address and its display name marks the slot once.
		ContactItem c = set(ExchangeItemField.valueOf("contact_EmailAddress" + n));
		EmailAddressEntry e = entry(c.getEmailAddresses(), EmailAddressEntry::getKey, "EmailAddress" + n);
		if(e == null)
			c.setEmailAddresses(add(c.getEmailAddresses(), e = new EmailAddressEntry(EmailAddressKey.parse("EmailAddress" + n))));
		// Returns the entry, not a value, because the caller decides which of the three parts to
		// write.
		return e.markDirty();
	}
	
	private String im(String key) throws ExchangeServiceException
	{
		// Unlike phones, the key already holds the full text, e.g. "ImAddress2".
		return value(entry(get("ImAddresses").getImAddresses(), ImAddressEntry::getKey, key), ImAddressEntry::getValue);
	}
	
	private void im(String key, String address) throws ExchangeServiceException
	{
		// The field name is "contact_" plus the key, so "ImAddress1" gives contact_ImAddress1,
		// with no extra prefix like the phone helper adds.
		ContactItem c = set(ExchangeItemField.valueOf("contact_" + key));
		ImAddressEntry e = entry(c.getImAddresses(), ImAddressEntry::getKey, key);
		if(e == null)
			c.setImAddresses(add(c.getImAddresses(), e = new ImAddressEntry(ImAddressKey.parse(key))));
		e.markDirty().setValue(address);
	}
	
	/**
	 * The key is the address kind as text ("Business", "Home" or "Other") and part picks one line
	 * of it, so getAddressHomeCity reads the City of the entry keyed "Home".
	 */
	private String address(String key, Function<PhysicalAddress, String> part) throws ExchangeServiceException
	{
		return value(entry(get("PhysicalAddresses").getPhysicalAddresses(), PhysicalAddress::getKey, key), part);
	}
	
	/**
	 *	Returns the address that the field is a part of, added when absent, marked changed. 
	 */
	private PhysicalAddress address(ExchangeItemField field) throws ExchangeServiceException
	{
		// Each address field records itself, so setting only the city of the business address
		// sends that one part, even though the whole entry is marked dirty.
		ContactItem c = set(field);
		// The dictionary index of the field is both the lookup key and the key of a new entry. A
		// setter's entry is found by the matching getter only when that index reads the same as
		// the getter's "Business", "Home" or "Other".
		PhysicalAddress a = entry(c.getPhysicalAddresses(), PhysicalAddress::getKey, field.getDictionaryIndex());
		if(a == null)
			c.setPhysicalAddresses(add(c.getPhysicalAddresses(), a = new PhysicalAddress(AddressKey.fromString(field.getDictionaryIndex()))));
		return a.markDirty();
	}
	
	private String name(Function<EwsCompleteName, String> part) throws ExchangeServiceException
	{
		// No setter uses this helper; the complete name is only read, and a contact without one
		// gives null for the full name and both yomi parts.
		return value(get("CompleteName").getCompleteName(), part);
	}
	
	private boolean postal(PostalAddressIndex index) throws ExchangeServiceException
	{
		// Compares enum constants by identity. Each flag is true only for the one kind that the
		// single index names, so at most one of the three flags reads true.
		return get("PostalAddressIndex").getPostalAddressIndex() == index;
	}
	
	/**
	 *	Makes the address the postal one or, with false, leaves none when it was. 
	 */
	private void postal(PostalAddressIndex index, boolean on) throws ExchangeServiceException
	{
		// The field is recorded even when false is passed for a kind that is not postal, although
		// the index is then left as it was.
		ContactItem c = set(contact_PostalAddressIndex);
		// Turning one kind on replaces whatever kind was postal before. Turning off Home while
		// Business is postal leaves Business in place.
		if(on)
			c.setPostalAddressIndex(index);
		else if(c.getPostalAddressIndex() == index)
			c.setPostalAddressIndex(PostalAddressIndex.None);
	}
	
	// The members of ExchangeContact, whose Javadoc they inherit.
	public String getFileAs() throws ExchangeServiceException { return get("FileAs").getFileAs(); }
	/**
	 * The remaining plain accessors follow one pattern: the getter names the EWS element and the
	 * setter names the matching contact_ field.
	 */
	public void setFileAs(String n) throws ExchangeServiceException { set(contact_FileAs).setFileAs(n); }
	public FileAsMapping getFileAsMapping() throws ExchangeServiceException { return get("FileAsMapping").getFileAsMapping(); }
	public void setFileAsMapping(FileAsMapping m) throws ExchangeServiceException { set(contact_FileAsMapping).setFileAsMapping(m); }
	public String getDisplayName() throws ExchangeServiceException { return get("DisplayName").getDisplayName(); }
	public void setDisplayName(String n) throws ExchangeServiceException { set(contact_DisplayName).setDisplayName(n); }
	/**
	 * Loads the one property and takes the first value of the returned list, cast to String.
	 */
	public String getTitle() throws ExchangeServiceException { return (String) getExtendedProperties().loadProperties(TITLE).get(0); }
	public void setTitle(String n) throws ExchangeServiceException { getExtendedProperties().setProperty(TITLE, n); }
	public String getFirstName() throws ExchangeServiceException { return get("GivenName").getGivenName(); }
	public void setFirstName(String n) throws ExchangeServiceException { set(contact_GivenName).setGivenName(n); }
	public String getMiddleName() throws ExchangeServiceException { return get("MiddleName").getMiddleName(); }
	public void setMiddleName(String n) throws ExchangeServiceException { set(contact_MiddleName).setMiddleName(n); }
	public String getLastName() throws ExchangeServiceException { return get("Surname").getSurname(); }
	public void setLastName(String n) throws ExchangeServiceException { set(contact_Surname).setSurname(n); }
	public String getNameSuffix() throws ExchangeServiceException { return get("Generation").getGeneration(); }
	public void setNameSuffix(String n) throws ExchangeServiceException { set(contact_Generation).setGeneration(n); }
	public String getInitials() throws ExchangeServiceException { return get("Initials").getInitials(); }
	public void setInitials(String n) throws ExchangeServiceException { set(contact_Initials).setInitials(n); }
	/**
	 * Full name and the yomi names come from the nested complete name through the name helper.
	 */
	public String getFullName() throws ExchangeServiceException { return name(EwsCompleteName::getFullName); }
	public String getNickname() throws ExchangeServiceException { return get("Nickname").getNickname(); }
	public void setNickname(String n) throws ExchangeServiceException { set(contact_Nickname).setNickname(n); }
	public String getYomiFirstName() throws ExchangeServiceException { return name(EwsCompleteName::getYomiFirstName); }
	public String getYomiLastName() throws ExchangeServiceException { return name(EwsCompleteName::getYomiLastName); }
	public String getCompanyName() throws ExchangeServiceException { return get("CompanyName").getCompanyName(); }
	public void setCompanyName(String n) throws ExchangeServiceException { set(contact_CompanyName).setCompanyName(n); }
	/**
	 * The e-mail getters differ only in slot number and in which part they read from that slot's
	 * entry.
	 */
	public String getEmailAddress1() throws ExchangeServiceException { return email(1, EmailAddressEntry::getValue); }
	public String getEmailAddress1DisplayAs() throws ExchangeServiceException { return email(1, EmailAddressEntry::getName); }
	public String getEmailAddress1Type() throws ExchangeServiceException { return email(1, EmailAddressEntry::getRoutingType); }
	public String getEmailAddress2() throws ExchangeServiceException { return email(2, EmailAddressEntry::getValue); }
	public String getEmailAddress2DisplayAs() throws ExchangeServiceException { return email(2, EmailAddressEntry::getName); }
	public String getEmailAddress2Type() throws ExchangeServiceException { return email(2, EmailAddressEntry::getRoutingType); }
	public String getEmailAddress3() throws ExchangeServiceException { return email(3, EmailAddressEntry::getValue); }
	public String getEmailAddress3DisplayAs() throws ExchangeServiceException { return email(3, EmailAddressEntry::getName); }
	public String getEmailAddress3Type() throws ExchangeServiceException { return email(3, EmailAddressEntry::getRoutingType); }
	/**
	 * Each e-mail setter creates or reuses the slot entry and then writes one part. The other two
	 * parts of a newly created entry stay as the new entry had them.
	 */
	public void setEmailAddress1(String n) throws ExchangeServiceException { email(1).setValue(n); }
	public void setEmailAddress1DisplayAs(String n) throws ExchangeServiceException { email(1).setName(n); }
	public void setEmailAddress1Type(String n) throws ExchangeServiceException { email(1).setRoutingType(n); }
	public void setEmailAddress2(String n) throws ExchangeServiceException { email(2).setValue(n); }
	public void setEmailAddress2DisplayAs(String n) throws ExchangeServiceException { email(2).setName(n); }
	public void setEmailAddress2Type(String n) throws ExchangeServiceException { email(2).setRoutingType(n); }
	public void setEmailAddress3(String n) throws ExchangeServiceException { email(3).setValue(n); }
	public void setEmailAddress3DisplayAs(String n) throws ExchangeServiceException { email(3).setName(n); }
	public void setEmailAddress3Type(String n) throws ExchangeServiceException { email(3).setRoutingType(n); }
	/**
	 * Address getters read one line of the entry for the kind; a contact with no such address
	 * gives null for every line.
	 */
	public String getAddressBusinessStreet() throws ExchangeServiceException { return address("Business", PhysicalAddress::getStreet); }
	public String getAddressBusinessCity() throws ExchangeServiceException { return address("Business", PhysicalAddress::getCity); }
	public String getAddressBusinessState() throws ExchangeServiceException { return address("Business", PhysicalAddress::getState); }
	public String getAddressBusinessCountryOrRegion() throws ExchangeServiceException { return address("Business", PhysicalAddress::getCountryOrRegion); }
	public String getAddressBusinessPostalCode() throws ExchangeServiceException { return address("Business", PhysicalAddress::getPostalCode); }
	public String getAddressHomeStreet() throws ExchangeServiceException { return address("Home", PhysicalAddress::getStreet); }
	public String getAddressHomeCity() throws ExchangeServiceException { return address("Home", PhysicalAddress::getCity); }
	public String getAddressHomeState() throws ExchangeServiceException { return address("Home", PhysicalAddress::getState); }
	public String getAddressHomeCountryOrRegion() throws ExchangeServiceException { return address("Home", PhysicalAddress::getCountryOrRegion); }
	public String getAddressHomePostalCode() throws ExchangeServiceException { return address("Home", PhysicalAddress::getPostalCode); }
	public String getAddressOtherStreet() throws ExchangeServiceException { return address("Other", PhysicalAddress::getStreet); }
	public String getAddressOtherCity() throws ExchangeServiceException { return address("Other", PhysicalAddress::getCity); }
	public String getAddressOtherState() throws ExchangeServiceException { return address("Other", PhysicalAddress::getState); }
	public String getAddressOtherCountryOrRegion() throws ExchangeServiceException { return address("Other", PhysicalAddress::getCountryOrRegion); }
	public String getAddressOtherPostalCode() throws ExchangeServiceException { return address("Other", PhysicalAddress::getPostalCode); }
	
	/**
	 * Calls the five line setters in order. The first creates the Business entry when absent and
	 * the others reuse it, and each records its own field. Null arguments are written as null, not
	 * skipped.
	 */
	public void setAddressBusiness(String street, String city, String state, String country, String postalCode) throws ExchangeServiceException
	{
		setAddressBusinessStreet(street);
		setAddressBusinessCity(city);
		setAddressBusinessState(state);
		setAddressBusinessCountryOrRegion(country);
		setAddressBusinessPostalCode(postalCode);
	}
	
	/**
	 * Each address line setter records the field for that line and writes only that line of the
	 * shared entry.
	 */
	public void setAddressBusinessStreet(String n) throws ExchangeServiceException { address(contact_BusinessAddress_Street).setStreet(n); }
	public void setAddressBusinessCity(String n) throws ExchangeServiceException { address(contact_BusinessAddress_City).setCity(n); }
	public void setAddressBusinessState(String n) throws ExchangeServiceException { address(contact_BusinessAddress_State).setState(n); }
	public void setAddressBusinessCountryOrRegion(String n) throws ExchangeServiceException { address(contact_BusinessAddress_CountryOrRegion).setCountryOrRegion(n); }
	public void setAddressBusinessPostalCode(String n) throws ExchangeServiceException { address(contact_BusinessAddress_PostalCode).setPostalCode(n); }
	
	/**
	 * Same sequence as the business setter, for the Home entry.
	 */
	public void setAddressHome(String street, String city, String state, String country, String postalCode) throws ExchangeServiceException
	{
		setAddressHomeStreet(street);
		setAddressHomeCity(city);
		setAddressHomeState(state);
		setAddressHomeCountryOrRegion(country);
		setAddressHomePostalCode(postalCode);
	}
	
	public void setAddressHomeStreet(String n) throws ExchangeServiceException { address(contact_HomeAddress_Street).setStreet(n); }
	public void setAddressHomeCity(String n) throws ExchangeServiceException { address(contact_HomeAddress_City).setCity(n); }
	public void setAddressHomeState(String n) throws ExchangeServiceException { address(contact_HomeAddress_State).setState(n); }
	public void setAddressHomeCountryOrRegion(String n) throws ExchangeServiceException { address(contact_HomeAddress_CountryOrRegion).setCountryOrRegion(n); }
	public void setAddressHomePostalCode(String n) throws ExchangeServiceException { address(contact_HomeAddress_PostalCode).setPostalCode(n); }
	
	/**
	 * Same sequence again, for the Other entry.
	 */
	public void setAddressOther(String street, String city, String state, String country, String postalCode) throws ExchangeServiceException
	{
		setAddressOtherStreet(street);
		setAddressOtherCity(city);
		setAddressOtherState(state);
		setAddressOtherCountryOrRegion(country);
		setAddressOtherPostalCode(postalCode);
	}
	
	public void setAddressOtherStreet(String n) throws ExchangeServiceException { address(contact_OtherAddress_Street).setStreet(n); }
	public void setAddressOtherCity(String n) throws ExchangeServiceException { address(contact_OtherAddress_City).setCity(n); }
	public void setAddressOtherState(String n) throws ExchangeServiceException { address(contact_OtherAddress_State).setState(n); }
	public void setAddressOtherCountryOrRegion(String n) throws ExchangeServiceException { address(contact_OtherAddress_CountryOrRegion).setCountryOrRegion(n); }
	public void setAddressOtherPostalCode(String n) throws ExchangeServiceException { address(contact_OtherAddress_PostalCode).setPostalCode(n); }
	/**
	 * Each phone getter passes its key text to the lookup; an absent number gives null.
	 */
	public String getPhoneNumberAssistantPhone() throws ExchangeServiceException { return phone("AssistantPhone"); }
	public String getPhoneNumberBusinessFax() throws ExchangeServiceException { return phone("BusinessFax"); }
	public String getPhoneNumberBusinessPhone() throws ExchangeServiceException { return phone("BusinessPhone"); }
	public String getPhoneNumberBusinessPhone2() throws ExchangeServiceException { return phone("BusinessPhone2"); }
	public String getPhoneNumberCallback() throws ExchangeServiceException { return phone("Callback"); }
	public String getPhoneNumberCarPhone() throws ExchangeServiceException { return phone("CarPhone"); }
	public String getPhoneNumberCompanyMainPhone() throws ExchangeServiceException { return phone("CompanyMainPhone"); }
	public String getPhoneNumberHomeFax() throws ExchangeServiceException { return phone("HomeFax"); }
	public String getPhoneNumberHomePhone() throws ExchangeServiceException { return phone("HomePhone"); }
	public String getPhoneNumberHomePhone2() throws ExchangeServiceException { return phone("HomePhone2"); }
	public String getPhoneNumberIsdn() throws ExchangeServiceException { return phone("Isdn"); }
	public String getPhoneNumberMobilePhone() throws ExchangeServiceException { return phone("MobilePhone"); }
	public String getPhoneNumberOtherFax() throws ExchangeServiceException { return phone("OtherFax"); }
	public String getPhoneNumberOtherTelephone() throws ExchangeServiceException { return phone("OtherTelephone"); }
	public String getPhoneNumberPager() throws ExchangeServiceException { return phone("Pager"); }
	public String getPhoneNumberPrimaryPhone() throws ExchangeServiceException { return phone("PrimaryPhone"); }
	public String getPhoneNumberRadioPhone() throws ExchangeServiceException { return phone("RadioPhone"); }
	public String getPhoneNumberTelex() throws ExchangeServiceException { return phone("Telex"); }
	public String getPhoneNumberTtyTddPhone() throws ExchangeServiceException { return phone("TtyTddPhone"); }
	/**
	 * Each phone setter passes its key text, which both names the recorded field and keys the
	 * entry.
	 */
	public void setPhoneNumberAssistantPhone(String n) throws ExchangeServiceException { phone("AssistantPhone", n); }
	public void setPhoneNumberBusinessFax(String n) throws ExchangeServiceException { phone("BusinessFax", n); }
	public void setPhoneNumberBusinessPhone(String n) throws ExchangeServiceException { phone("BusinessPhone", n); }
	public void setPhoneNumberBusinessPhone2(String n) throws ExchangeServiceException { phone("BusinessPhone2", n); }
	public void setPhoneNumberCallback(String n) throws ExchangeServiceException { phone("Callback", n); }
	public void setPhoneNumberCarPhone(String n) throws ExchangeServiceException { phone("CarPhone", n); }
	public void setPhoneNumberCompanyMainPhone(String n) throws ExchangeServiceException { phone("CompanyMainPhone", n); }
	public void setPhoneNumberHomeFax(String n) throws ExchangeServiceException { phone("HomeFax", n); }
	public void setPhoneNumberHomePhone(String n) throws ExchangeServiceException { phone("HomePhone", n); }
	public void setPhoneNumberHomePhone2(String n) throws ExchangeServiceException { phone("HomePhone2", n); }
	public void setPhoneNumberIsdn(String n) throws ExchangeServiceException { phone("Isdn", n); }
	public void setPhoneNumberMobilePhone(String n) throws ExchangeServiceException { phone("MobilePhone", n); }
	public void setPhoneNumberOtherFax(String n) throws ExchangeServiceException { phone("OtherFax", n); }
	public void setPhoneNumberOtherTelephone(String n) throws ExchangeServiceException { phone("OtherTelephone", n); }
	public void setPhoneNumberPager(String n) throws ExchangeServiceException { phone("Pager", n); }
	public void setPhoneNumberPrimaryPhone(String n) throws ExchangeServiceException { phone("PrimaryPhone", n); }
	public void setPhoneNumberRadioPhone(String n) throws ExchangeServiceException { phone("RadioPhone", n); }
	public void setPhoneNumberTelex(String n) throws ExchangeServiceException { phone("Telex", n); }
	public void setPhoneNumberTtyTddPhone(String n) throws ExchangeServiceException { phone("TtyTddPhone", n); }
	public String getAssistantName() throws ExchangeServiceException { return get("AssistantName").getAssistantName(); }
	public void setAssistantName(String n) throws ExchangeServiceException { set(contact_AssistantName).setAssistantName(n); }
	public Date getBirthday() throws ExchangeServiceException { return get("Birthday").getBirthday(); }
	public void setBirthday(Date n) throws ExchangeServiceException { set(contact_Birthday).setBirthday(n); }
	public String getBusinessHomePage() throws ExchangeServiceException { return get("BusinessHomePage").getBusinessHomePage(); }
	public void setBusinessHomePage(String n) throws ExchangeServiceException { set(contact_BusinessHomePage).setBusinessHomePage(n); }
	/**
	 * Returns a fresh list, so a caller's edits do not reach the item, and an absent or empty
	 * value gives an empty list rather than null.
	 */
	public List<String> getChildren() throws ExchangeServiceException { return copy(get("Children").getChildren(), new ArrayList<String>()); }
	/**
	 * Copies the caller's list so later edits to it do not reach the item. An empty or null list
	 * is stored as null, which the getter then reads back as a new empty list.
	 */
	public void setChildren(List<String> n) throws ExchangeServiceException { set(contact_Children).setChildren(copy(n, null)); }
	/**
	 * Same copying as for children: a fresh list on read, and null stored for an empty list.
	 */
	public List<String> getCompanies() throws ExchangeServiceException { return copy(get("Companies").getCompanies(), new ArrayList<String>()); }
	public void setCompanies(List<String> n) throws ExchangeServiceException { set(contact_Companies).setCompanies(copy(n, null)); }
	public String getDepartment() throws ExchangeServiceException { return get("Department").getDepartment(); }
	public void setDepartment(String n) throws ExchangeServiceException { set(contact_Department).setDepartment(n); }
	/**
	 * IM getters pass the full key text; an absent entry gives null.
	 */
	public String getImAddress1() throws ExchangeServiceException { return im("ImAddress1"); }
	public String getImAddress2() throws ExchangeServiceException { return im("ImAddress2"); }
	public String getImAddress3() throws ExchangeServiceException { return im("ImAddress3"); }
	/**
	 * Each IM setter records contact_ImAddress1 to 3 and writes the value into that slot's entry.
	 */
	public void setImAddress1(String n) throws ExchangeServiceException { im("ImAddress1", n); }
	public void setImAddress2(String n) throws ExchangeServiceException { im("ImAddress2", n); }
	public void setImAddress3(String n) throws ExchangeServiceException { im("ImAddress3", n); }
	public String getJobTitle() throws ExchangeServiceException { return get("JobTitle").getJobTitle(); }
	public void setJobTitle(String n) throws ExchangeServiceException { set(contact_JobTitle).setJobTitle(n); }
	public String getManager() throws ExchangeServiceException { return get("Manager").getManager(); }
	public void setManager(String n) throws ExchangeServiceException { set(contact_Manager).setManager(n); }
	public String getMileage() throws ExchangeServiceException { return get("Mileage").getMileage(); }
	public void setMileage(String n) throws ExchangeServiceException { set(contact_Mileage).setMileage(n); }
	public String getOfficeLocation() throws ExchangeServiceException { return get("OfficeLocation").getOfficeLocation(); }
	public void setOfficeLocation(String n) throws ExchangeServiceException { set(contact_OfficeLocation).setOfficeLocation(n); }
	/**
	 * The three flags all read the one postal index and differ only in the kind they compare
	 * against.
	 */
	public boolean isPostalAddressBusiness() throws ExchangeServiceException { return postal(PostalAddressIndex.Business); }
	public boolean isPostalAddressHome() throws ExchangeServiceException { return postal(PostalAddressIndex.Home); }
	public boolean isPostalAddressOther() throws ExchangeServiceException { return postal(PostalAddressIndex.Other); }
	/**
	 * Each flag setter records the same contact_PostalAddressIndex field, so flags set one after
	 * another end with the last one that was turned on.
	 */
	public void setIsPostalAddressBusiness(boolean n) throws ExchangeServiceException { postal(PostalAddressIndex.Business, n); }
	public void setIsPostalAddressHome(boolean n) throws ExchangeServiceException { postal(PostalAddressIndex.Home, n); }
	public void setIsPostalAddressOther(boolean n) throws ExchangeServiceException { postal(PostalAddressIndex.Other, n); }
	public String getProfession() throws ExchangeServiceException { return get("Profession").getProfession(); }
	public void setProfession(String n) throws ExchangeServiceException { set(contact_Profession).setProfession(n); }
	public String getSpouseName() throws ExchangeServiceException { return get("SpouseName").getSpouseName(); }
	public void setSpouseName(String n) throws ExchangeServiceException { set(contact_SpouseName).setSpouseName(n); }
	/**
	 * Dates are passed through as held by the item; the setter records contact_WeddingAnniversary
	 * like any other plain field.
	 */
	public Date getWeddingAnniversary() throws ExchangeServiceException { return get("WeddingAnniversary").getWeddingAnniversary(); }
	public void setWeddingAnniversary(Date n) throws ExchangeServiceException { set(contact_WeddingAnniversary).setWeddingAnniversary(n); }
}
