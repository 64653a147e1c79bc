package com.garrelio.exchange.ws;

import com.garrelio.exchange.contact.FileAsMapping;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A contact item that maps its fields to and from EWS XML. It can be built empty with a time zone,
 * or read from an element. Getters and setters hand out and store the list references as given.
 */
class ContactItem extends EwsItem {

	private String fileAs;
	private FileAsMapping fileAsMapping;
	private String displayName;
	private String givenName;
	private String initials;
	/*
	 * MiddleName: The middle name that is assigned to the contact item.
	 */
	private String middleName;
	/*
	 * Nickname: The nickname that is assigned to the contact item.
	 */
	private String nickname;
	/*
	 * CompleteName: The complete name information that is associated with the
	 * contact item.
	 */
	private EwsCompleteName completeName;
	/*
	 * CompanyName: The company name that is assigned to the contact item.
	 */
	private String companyName;
	/*
	 * EmailAddresses: The email addresses for the contact item.
	 */
	private List<EmailAddressEntry> emailAddresses;
	/*
	 * PhysicalAddresses: The physical addresses for the contact item.
	 */
	private List<PhysicalAddress> physicalAddresses;
	/*
	 * PhoneNumbers: The phone numbers that are assigned to the contact item.
	 */
	private List<PhoneNumberEntry> phoneNumbers;
	/*
	 * AssistantName: The name of the assistant that is assigned to the contact
	 * item.
	 */
	private String assistantName;
	/*
	 * Birthday: The birthday that is assigned to the contact item.
	 */
	private Date birthday;
	/*
	 * BusinessHomePage: The business home page that is assigned to the contact
	 * item.
	 */
	private String businessHomePage;
	/*
	 * Children: The names of the children of the contact.
	 */
	private List<String> children;
	/*
	 * Companies: The companies that are associated with the contact.
	 */
	private List<String> companies;
	/*
	 * ContactSource: The source of a contact item.
	 */
	private ResolutionSource contactSource;
	/*
	 * Department: The department that is assigned to the contact.
	 */
	private String department;
	/*
	 * Generation: The message originator's position in the hierarchy of family
	 * names.
	 */
	private String generation;
	/*
	 * ImAddresses: The instant messaging addresses that are assigned to the
	 * contact item.
	 */
	private List<ImAddressEntry> imAddresses;
	/*
	 * JobTitle: The job title that is assigned to the contact.
	 */
	private String jobTitle;
	/*
	 * Manager: The manager of the contact listed in the contact list.
	 */
	private String manager;
	/*
	 * Mileage: The mileage information that is assigned to the contact item.
	 */
	private String mileage;
	/*
	 * OfficeLocation: The office location that is assigned to the contact item.
	 */
	private String officeLocation;
	/*
	 * PostalAddressIndex: The index entries that are used to display the
	 * address of a contact.
	 */
	private PostalAddressIndex postalAddressIndex;
	/*
	 * Profession: The profession of the owner of the contact item.
	 */
	private String profession;
	/*
	 * SpouseName: The name of the spouse that is assigned to the contact item.
	 */
	private String spouseName;
	/*
	 * Surname: The surname of the contact.
	 */
	private String surname;
	/*
	 * WeddingAnniversary: The wedding anniversary that is assigned to the
	 * contact item.
	 */
	private Date weddingAnniversary;

	/**
	 * Creates an empty contact item.
	 * 
	 * @param timeZone
	 *            The time zone to use with Date values.
	 */
	ContactItem(TimeZone timeZone) {
		super(timeZone);
	}

	/**
	 * Reads the contact item from an existing element.
	 * 
	 * @param element
	 *            The XML element from which to read the item.
	 * @throws ParseException if the element cannot be parsed
	 */
	ContactItem(IXMLElement element) throws ParseException {
		// The element is read here through wsRead, after the base constructor has run, so the
		// contact fields are filled from the same element.
		super(element, false);
		wsRead(element);
	}
	

	/*
	 * FileAs: The name under which this contact item is filed.
	 */
	public String getFileAs() {
		return fileAs;
	}

	public void setFileAs(String value) {
		this.fileAs = value;
	}


	/*
	 * FileAsMapping: The formatting convention to use when displaying the name
	 * under which the contact item is filed.
	 */
	public FileAsMapping getFileAsMapping() {
		return fileAsMapping;
	}

	public void setFileAsMapping(FileAsMapping value) {
		this.fileAsMapping = value;
	}

	/*
	 * DisplayName: The name to be displayed for this contact item.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/*
	 * GivenName: The first name of the contact.
	 */
	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String value) {
		this.givenName = value;
	}

	/*
	 * Initials: The initials of the contact.
	 */
	public String getInitials() {
		return initials;
	}

	public void setInitials(String value) {
		this.initials = value;
	}

	/*
	 * MiddleName: The middle name that is assigned to the contact item.
	 */
	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String value) {
		this.middleName = value;
	}

	/*
	 * Nickname: The nickname that is assigned to the contact item.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String value) {
		this.nickname = value;
	}

	/*
	 * CompleteName: The complete name information that is associated with the
	 * contact item.
	 */
	public EwsCompleteName getCompleteName() {
		// No setter exists, so this value only comes from wsRead.
		return completeName;
	}

	/*
	 * CompanyName: The company name that is assigned to the contact item.
	 */
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String value) {
		this.companyName = value;
	}

	/*
	 * EmailAddresses: The email addresses for the contact item.
	 */
	public List<EmailAddressEntry> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(List<EmailAddressEntry> values) {
		this.emailAddresses = values;
	}

	/*
	 * PhysicalAddresses: The physical addresses for the contact item.
	 */
	public List<PhysicalAddress> getPhysicalAddresses() {
		return physicalAddresses;
	}

	public void setPhysicalAddresses(List<PhysicalAddress> values) {
		this.physicalAddresses = values;
	}

	/*
	 * PhoneNumbers: The phone numbers that are assigned to the contact item.
	 */
	public List<PhoneNumberEntry> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumberEntry> values) {
		this.phoneNumbers = values;
	}

	/*
	 * AssistantName: The name of the assistant that is assigned to the contact
	 * item.
	 */
	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantName(String value) {
		this.assistantName = value;
	}

	/*
	 * Birthday: The birthday that is assigned to the contact item.
	 */
	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date value) {
		this.birthday = value;
	}

	/*
	 * BusinessHomePage: The business home page that is assigned to the contact
	 * item.
	 */
	public String getBusinessHomePage() {
		return businessHomePage;
	}

	public void setBusinessHomePage(String value) {
		this.businessHomePage = value;
	}

	/*
	 * Children: The names of the children of the contact.
	 */
	public List<String> getChildren() {
		return children;
	}

	public void setChildren(List<String> values) {
		this.children = values;
	}

	/*
	 * Companies: The companies that are associated with the contact.
	 */
	public List<String> getCompanies() {
		return companies;
	}

	public void setCompanies(List<String> values) {
		this.companies = values;
	}

	/*
	 * Department: The department that is assigned to the contact.
	 */
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/*
	 * Generation: The message originator's position in the hierarchy of family
	 * names.
	 */
	public String getGeneration() {
		return generation;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	/*
	 * ImAddresses: The instant messaging addresses that are assigned to the
	 * contact item.
	 */
	public List<ImAddressEntry> getImAddresses() {
		return imAddresses;
	}

	public void setImAddresses(List<ImAddressEntry> imAddresses) {
		this.imAddresses = imAddresses;
	}

	/*
	 * JobTitle: The job title that is assigned to the contact.
	 */
	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	/*
	 * Manager: The manager of the contact listed in the contact list.
	 */
	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	/*
	 * Mileage: The mileage information that is assigned to the contact item.
	 */
	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	/*
	 * OfficeLocation: The office location that is assigned to the contact item.
	 */
	public String getOfficeLocation() {
		return officeLocation;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}

	/*
	 * PostalAddressIndex: The index entries that are used to display the
	 * address of a contact.
	 */
	public PostalAddressIndex getPostalAddressIndex() {
		return postalAddressIndex;
	}

	public void setPostalAddressIndex(PostalAddressIndex postalAddressIndex) {
		this.postalAddressIndex = postalAddressIndex;
	}

	/*
	 * Profession: The profession of the owner of the contact item.
	 */
	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	/*
	 * SpouseName: The name of the spouse that is assigned to the contact item.
	 */
	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	/*
	 * Surname: The surname of the contact.
	 */
	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/*
	 * WeddingAnniversary: The wedding anniversary that is assigned to the
	 * contact item.
	 */
	public Date getWeddingAnniversary() {
		return weddingAnniversary;
	}

	public void setWeddingAnniversary(Date weddingAnniversary) {
		this.weddingAnniversary = weddingAnniversary;
	}

	@Override
	public void wsMake(IXMLElement element) {
		super.wsMake(element);

		EwsXmlFields.writeString(element, "FileAs", fileAs);
		EwsXmlFields.writeEnum(element, "FileAsMapping", fileAsMapping);
		EwsXmlFields.writeString(element, "DisplayName", displayName);
		EwsXmlFields.writeString(element, "GivenName", givenName);
		EwsXmlFields.writeString(element, "Initials", initials);
		EwsXmlFields.writeString(element, "MiddleName", middleName);
		EwsXmlFields.writeString(element, "Nickname", nickname);
		EwsXmlFields.writeString(element, "CompanyName", companyName);
		EwsXmlFields.writeEntries(element, "EmailAddresses", "Entry", emailAddresses, false);
		EwsXmlFields.writeEntries(element, "PhysicalAddresses", "Entry", physicalAddresses, false);
		EwsXmlFields.writeEntries(element, "PhoneNumbers", "Entry", phoneNumbers, false);
		EwsXmlFields.writeString(element, "AssistantName", assistantName);
		// Dates are written using the time zone given to the constructor, through the base class
		// field.
		EwsXmlFields.writeDate(element, "Birthday", birthday, zone);
		EwsXmlFields.writeString(element, "BusinessHomePage", businessHomePage);
		EwsXmlFields.writeStringList(element, "Children", "String", children, false);
		EwsXmlFields.writeStringList(element, "Companies", "String", companies, false);
		// Written from contactSource, which has no setter and is only filled by wsRead.
		EwsXmlFields.writeEnum(element, "ContactSource", contactSource);
		EwsXmlFields.writeString(element, "Department", department);
		EwsXmlFields.writeString(element, "Generation", generation);
		EwsXmlFields.writeEntries(element, "ImAddresses", "Entry", imAddresses, false);
		EwsXmlFields.writeString(element, "JobTitle", jobTitle);
		EwsXmlFields.writeString(element, "Manager", manager);
		EwsXmlFields.writeString(element, "Mileage", mileage);
		EwsXmlFields.writeString(element, "OfficeLocation", officeLocation);
		EwsXmlFields.writeEnum(element, "PostalAddressIndex", postalAddressIndex);
		EwsXmlFields.writeString(element, "Profession", profession);
		EwsXmlFields.writeString(element, "SpouseName", spouseName);
		EwsXmlFields.writeString(element, "Surname", surname);
		EwsXmlFields.writeDate(element, "WeddingAnniversary", weddingAnniversary, zone);

	}

	@Override
	public ItemChangeResult writeField(IXMLElement element, ExchangeItemField field) {
		// Base fields take precedence; any result other than NotApplicable means the base item
		// already handled the field.
		ItemChangeResult result = super.writeField(element, field);
		if (result != ItemChangeResult.NotApplicable)
			return result;
		switch (field) {
		case contact_FileAs:
			EwsXmlFields.writeString(element, "FileAs", fileAs);
			break;
		case contact_FileAsMapping:
			EwsXmlFields.writeEnum(element, "FileAsMapping", fileAsMapping);
			break;
		case contact_DisplayName:
			EwsXmlFields.writeString(element, "DisplayName", displayName);
			break;
		case contact_GivenName:
			EwsXmlFields.writeString(element, "GivenName", givenName);
			break;
		case contact_Initials:
			EwsXmlFields.writeString(element, "Initials", initials);
			break;
		case contact_MiddleName:
			EwsXmlFields.writeString(element, "MiddleName", middleName);
			break;
		case contact_Nickname:
			EwsXmlFields.writeString(element, "Nickname", nickname);
			break;
		case contact_CompanyName:
			EwsXmlFields.writeString(element, "CompanyName", companyName);
			break;
		case contact_EmailAddress1:
			return writeEmailAddress(element, EmailAddressKey.EmailAddress1);
		case contact_EmailAddress2:
			return writeEmailAddress(element, EmailAddressKey.EmailAddress2);
		case contact_EmailAddress3:
			return writeEmailAddress(element, EmailAddressKey.EmailAddress3);
		// All five parts of one address kind go through the same helper, which writes only the
		// part named by field inside a single Entry.
		case contact_BusinessAddress_Street:
		case contact_BusinessAddress_City:
		case contact_BusinessAddress_State:
		case contact_BusinessAddress_CountryOrRegion:
		case contact_BusinessAddress_PostalCode:
			return writePhysicalAddress(element, field, AddressKey.Business);
		case contact_HomeAddress_Street:
		case contact_HomeAddress_City:
		case contact_HomeAddress_State:
		case contact_HomeAddress_CountryOrRegion:
		case contact_HomeAddress_PostalCode:
			return writePhysicalAddress(element, field, AddressKey.Home);
		case contact_OtherAddress_Street:
		case contact_OtherAddress_City:
		case contact_OtherAddress_State:
		case contact_OtherAddress_CountryOrRegion:
		case contact_OtherAddress_PostalCode:
			return writePhysicalAddress(element, field, AddressKey.Other);
		case contact_PhoneNumberAssistantPhone:
			return writePhoneNumber(element, PhoneNumberKey.AssistantPhone);
		case contact_PhoneNumberBusinessFax:
			return writePhoneNumber(element, PhoneNumberKey.BusinessFax);
		case contact_PhoneNumberBusinessPhone:
			return writePhoneNumber(element, PhoneNumberKey.BusinessPhone);
		case contact_PhoneNumberBusinessPhone2:
			return writePhoneNumber(element, PhoneNumberKey.BusinessPhone2);
		case contact_PhoneNumberCallback:
			return writePhoneNumber(element, PhoneNumberKey.Callback);
		case contact_PhoneNumberCarPhone:
			return writePhoneNumber(element, PhoneNumberKey.CarPhone);
		case contact_PhoneNumberCompanyMainPhone:
			return writePhoneNumber(element, PhoneNumberKey.CompanyMainPhone);
		case contact_PhoneNumberHomeFax:
			return writePhoneNumber(element, PhoneNumberKey.HomeFax);
		case contact_PhoneNumberHomePhone:
			return writePhoneNumber(element, PhoneNumberKey.HomePhone);
		case contact_PhoneNumberHomePhone2:
			return writePhoneNumber(element, PhoneNumberKey.HomePhone2);
		case contact_PhoneNumberIsdn:
			return writePhoneNumber(element, PhoneNumberKey.Isdn);
		case contact_PhoneNumberMobilePhone:
			return writePhoneNumber(element, PhoneNumberKey.MobilePhone);
		case contact_PhoneNumberOtherFax:
			return writePhoneNumber(element, PhoneNumberKey.OtherFax);
		case contact_PhoneNumberOtherTelephone:
			return writePhoneNumber(element, PhoneNumberKey.OtherTelephone);
		case contact_PhoneNumberPager:
			return writePhoneNumber(element, PhoneNumberKey.Pager);
		case contact_PhoneNumberPrimaryPhone:
			return writePhoneNumber(element, PhoneNumberKey.PrimaryPhone);
		case contact_PhoneNumberRadioPhone:
			return writePhoneNumber(element, PhoneNumberKey.RadioPhone);
		case contact_PhoneNumberTelex:
			return writePhoneNumber(element, PhoneNumberKey.Telex);
		case contact_PhoneNumberTtyTddPhone:
			return writePhoneNumber(element, PhoneNumberKey.TtyTddPhone);
		case contact_AssistantName:
			EwsXmlFields.writeString(element, "AssistantName", assistantName);
			break;
		case contact_Birthday:
			EwsXmlFields.writeDate(element, "Birthday", birthday, zone);
			break;
		case contact_BusinessHomePage:
			EwsXmlFields.writeString(element, "BusinessHomePage", businessHomePage);
			break;
		case contact_Children:
			EwsXmlFields.writeStringList(element, "Children", "String", children, false);
			break;
		case contact_Companies:
			EwsXmlFields.writeStringList(element, "Companies", "String", companies, false);
			break;
		case contact_ContactSource:
			EwsXmlFields.writeEnum(element, "ContactSource", contactSource);
			break;
		case contact_Department:
			EwsXmlFields.writeString(element, "Department", department);
			break;
		case contact_Generation:
			EwsXmlFields.writeString(element, "Generation", generation);
			break;
		case contact_ImAddress1:
			return writeImAddress(element, ImAddressKey.ImAddress1);
		case contact_ImAddress2:
			return writeImAddress(element, ImAddressKey.ImAddress2);
		case contact_ImAddress3:
			return writeImAddress(element, ImAddressKey.ImAddress3);
		case contact_JobTitle:
			EwsXmlFields.writeString(element, "JobTitle", jobTitle);
			break;
		case contact_Manager:
			EwsXmlFields.writeString(element, "Manager", manager);
			break;
		case contact_Mileage:
			EwsXmlFields.writeString(element, "Mileage", mileage);
			break;
		case contact_OfficeLocation:
			EwsXmlFields.writeString(element, "OfficeLocation", officeLocation);
			break;
		case contact_PostalAddressIndex:
			EwsXmlFields.writeEnum(element, "PostalAddressIndex", postalAddressIndex);
			break;
		case contact_Profession:
			EwsXmlFields.writeString(element, "Profession", profession);
			break;
		case contact_SpouseName:
			EwsXmlFields.writeString(element, "SpouseName", spouseName);
			break;
		case contact_Surname:
			EwsXmlFields.writeString(element, "Surname", surname);
			break;
		case contact_WeddingAnniversary:
			EwsXmlFields.writeDate(element, "WeddingAnniversary", weddingAnniversary, zone);
			break;
		// Other fields are ignored and give NotApplicable.
		default:
			return ItemChangeResult.NotApplicable;
		}
		return element.getChildren().isEmpty() ? ItemChangeResult.DeleteField : ItemChangeResult.SetField;
	}

	/**
	 * Writes one part of the address with the given key as a PhysicalAddresses/Entry pair. Returns
	 * Unmodified when no address with that key exists or it has not changed. The wrapper elements
	 * are attached to the element only if the address wrote the field; otherwise nothing is added
	 * and DeleteField asks the caller to remove the field.
	 */
	private ItemChangeResult writePhysicalAddress(IXMLElement element, ExchangeItemField field, AddressKey key) {
		PhysicalAddress physicalAddress = this.findPhysicalAddress(physicalAddresses, key);
		if (physicalAddress == null)
			return ItemChangeResult.Unmodified;
		if (!physicalAddress.isDirty())
			return ItemChangeResult.Unmodified;
		// Both elements are created in the EWS types namespace with the "t:" prefix; they stay
		// detached until writeField succeeds.
		IXMLElement addressesElement = element.createElement("t:PhysicalAddresses", XmlUtil.TYPES_NAMESPACE);
		IXMLElement entry = addressesElement.createElement("t:Entry", XmlUtil.TYPES_NAMESPACE);
		if (physicalAddress.writeField(entry, field)) {
			addressesElement.addChild(entry);
			element.addChild(addressesElement);
			return ItemChangeResult.SetField;
		}
		return ItemChangeResult.DeleteField;
	}

	/**
	 * Returns the first non-null address whose key matches, or null for a null list or no match.
	 * Later duplicates with the same key are ignored.
	 */
	private PhysicalAddress findPhysicalAddress(List<PhysicalAddress> addresses, AddressKey key) {
		if (addresses == null)
			return null;
		for (PhysicalAddress pa : addresses) {
			if ((pa != null) && (pa.getKey() == key))
				return pa;
		}
		return null;
	}

	/**
	 * True for null or a zero-length string only; whitespace such as " " counts as a value.
	 */
	private boolean isBlank(String str) {
		if (str == null)
			return true;
		if (str.length() == 0)
			return true;
		return false;
	}

	/**
	 * Writes the phone entry for one key as a PhoneNumbers element holding just that entry. Only
	 * the first non-null entry with the key is looked at: unchanged gives NotApplicable, changed
	 * but blank gives DeleteField with nothing written, otherwise SetField. A null list or no
	 * match also gives NotApplicable.
	 */
	private ItemChangeResult writePhoneNumber(IXMLElement element, PhoneNumberKey phoneNumberKey) {
		if (phoneNumbers == null)
			return ItemChangeResult.NotApplicable;
		for (PhoneNumberEntry e : phoneNumbers) {
			if (e == null)
				continue;
			if (e.getKey() == phoneNumberKey) {
				if (e.isDirty()) {
					if (isBlank(e.getValue()))
						return ItemChangeResult.DeleteField;
					// Wrapping the single entry in a list lets the shared writer emit the usual
					// container, so other keys are left out of the update.
					List<PhoneNumberEntry> list = new ArrayList<PhoneNumberEntry>();
					list.add(e);
					EwsXmlFields.writeEntries(element, "PhoneNumbers", "Entry", list, false);
					return ItemChangeResult.SetField;
				} else
					return ItemChangeResult.NotApplicable;
			}
		}
		return ItemChangeResult.NotApplicable;
	}

	/**
	 * Same rules as writePhoneNumber, for the email address entry with the given key.
	 */
	private ItemChangeResult writeEmailAddress(IXMLElement element, EmailAddressKey emailAddressKey) {
		if (emailAddresses == null)
			return ItemChangeResult.NotApplicable;
		for (EmailAddressEntry e : emailAddresses) {
			if (e == null)
				continue;
			if (e.getKey() == emailAddressKey) {
				if (e.isDirty()) {
					if (isBlank(e.getValue()))
						return ItemChangeResult.DeleteField;
					List<EmailAddressEntry> list = new ArrayList<EmailAddressEntry>();
					list.add(e);
					EwsXmlFields.writeEntries(element, "EmailAddresses", "Entry", list, false);
					return ItemChangeResult.SetField;
				} else
					return ItemChangeResult.NotApplicable;
			}
		}
		return ItemChangeResult.NotApplicable;
	}

	/**
	 * Same rules as writePhoneNumber, for the instant messaging address entry with the given key.
	 */
	private ItemChangeResult writeImAddress(IXMLElement element, ImAddressKey imAddressKey) {
		if (imAddresses == null)
			return ItemChangeResult.NotApplicable;
		for (ImAddressEntry e : imAddresses) {
			if (e == null)
				continue;
			if (e.getKey() == imAddressKey) {
				if (e.isDirty()) {
					if (isBlank(e.getValue()))
						return ItemChangeResult.DeleteField;
					List<ImAddressEntry> list = new ArrayList<ImAddressEntry>();
					list.add(e);
					EwsXmlFields.writeEntries(element, "ImAddresses", "Entry", list, false);
					return ItemChangeResult.SetField;
				} else
					return ItemChangeResult.NotApplicable;
			}
		}
		return ItemChangeResult.NotApplicable;
	}

	@Override
	public void wsRead(IXMLElement element) throws ParseException {
		super.wsRead(element);

		fileAs = EwsXmlFields.readString(element, "FileAs");
		// The string is read first and then turned into the enum.
		fileAsMapping = EwsXmlFields.parseEnum(FileAsMapping.class, EwsXmlFields.readString(element, "FileAsMapping"));
		displayName = EwsXmlFields.readString(element, "DisplayName");
		givenName = EwsXmlFields.readString(element, "GivenName");
		initials = EwsXmlFields.readString(element, "Initials");
		middleName = EwsXmlFields.readString(element, "MiddleName");
		nickname = EwsXmlFields.readString(element, "Nickname");
		// the numeric arguments select the type of object to read
		completeName = (EwsCompleteName) EwsXmlFields.readObject(element, "CompleteName", 18);
		companyName = EwsXmlFields.readString(element, "CompanyName");
		emailAddresses = EwsXmlFields.readObjectList(element, "EmailAddresses", "Entry", 19);
		physicalAddresses = EwsXmlFields.readObjectList(element, "PhysicalAddresses", "Entry", 20);
		phoneNumbers = EwsXmlFields.readObjectList(element, "PhoneNumbers", "Entry", 21);
		assistantName = EwsXmlFields.readString(element, "AssistantName");
		birthday = EwsXmlFields.readDate(element, "Birthday");
		businessHomePage = EwsXmlFields.readString(element, "BusinessHomePage");
		children = EwsXmlFields.readStringList(element, "Children", "String");
		companies = EwsXmlFields.readStringList(element, "Companies", "String");
		// Enum-like values go through their own parse methods on the raw string.
		contactSource = ResolutionSource.parse(EwsXmlFields.readString(element, "ContactSource"));
		department = EwsXmlFields.readString(element, "Department");
		generation = EwsXmlFields.readString(element, "Generation");
		imAddresses = EwsXmlFields.readObjectList(element, "ImAddresses", "Entry", 22);
		jobTitle = EwsXmlFields.readString(element, "JobTitle");
		manager = EwsXmlFields.readString(element, "Manager");
		mileage = EwsXmlFields.readString(element, "Mileage");
		officeLocation = EwsXmlFields.readString(element, "OfficeLocation");
		postalAddressIndex = PostalAddressIndex.parse(EwsXmlFields.readString(element, "PostalAddressIndex"));
		profession = EwsXmlFields.readString(element, "Profession");
		spouseName = EwsXmlFields.readString(element, "SpouseName");
		surname = EwsXmlFields.readString(element, "Surname");
		weddingAnniversary = EwsXmlFields.readDate(element, "WeddingAnniversary");

	}

}
