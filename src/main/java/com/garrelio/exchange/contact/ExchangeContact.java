/*
 * Declares the read and write contract for a contact on top of ExchangeItem, so a contact can be
 * passed wherever an ExchangeItem is expected while also exposing names, three email slots, three
 * postal address groups, phone numbers and personal details. Every method declares
 * ExchangeServiceException, so even a plain getter can fail and each access must handle that
 * checked exception. Most properties come as a getter and setter pair of the same type, but the
 * full name and the two Yomi names can only be read. Addresses can be written one field at a time
 * or with a single five-argument setter per group.
 */
package com.garrelio.exchange.contact;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;

import java.util.Date;
import java.util.List;

/**
 * 
 * Abstraction of an Exchange contact.
 *
 */
public interface ExchangeContact extends ExchangeItem {

    /**
     * The file-as text is a plain String, while getFileAsMapping exposes the FileAsMapping choice;
     * the two are declared independently, so after changing one, read the other back rather than
     * assume it was updated.
     */
    public String getFileAs() throws ExchangeServiceException;
    public void setFileAs(String fileAs) throws ExchangeServiceException;    
    
	/**
	 * Each FileAsMapping constant stores a label equal to its own name and returns it from
	 * toString, so printing LastCommaFirst gives the text LastCommaFirst.
	 */
	public FileAsMapping getFileAsMapping() throws ExchangeServiceException;
	public void setFileAsMapping(FileAsMapping m) throws ExchangeServiceException;

    public String getDisplayName() throws ExchangeServiceException;
    public void setDisplayName(String name) throws ExchangeServiceException;    
        
    public String getTitle() throws ExchangeServiceException;
    public void setTitle(String name) throws ExchangeServiceException;    
    
    public String getFirstName() throws ExchangeServiceException;
    public void setFirstName(String name) throws ExchangeServiceException;
    
    public String getMiddleName() throws ExchangeServiceException;
    public void setMiddleName(String name) throws ExchangeServiceException;  
    
    public String getLastName() throws ExchangeServiceException;
    public void setLastName(String name) throws ExchangeServiceException; 
    
    public String getNameSuffix() throws ExchangeServiceException;
    public void setNameSuffix(String name) throws ExchangeServiceException; 
    
    public String getInitials() throws ExchangeServiceException;
    public void setInitials(String name) throws ExchangeServiceException; 
    
    /**
     * No setFullName is declared, so code holding only an ExchangeContact cannot write the full
     * name directly.
     */
    public String getFullName() throws ExchangeServiceException;

    public String getNickname() throws ExchangeServiceException;
    public void setNickname(String name) throws ExchangeServiceException;    
    
    /**
     * Like the full name, both Yomi names are declared with getters only.
     */
    public String getYomiFirstName() throws ExchangeServiceException;
    
    public String getYomiLastName() throws ExchangeServiceException;
        
    public String getCompanyName() throws ExchangeServiceException;
    public void setCompanyName(String name) throws ExchangeServiceException;       

    /**
     * Email addresses live in three numbered slots, and each slot has three separate String parts:
     * the address, its DisplayAs text and a Type, which the setters below receive as routingType.
     * Slots are chosen by method name rather than by an index, so a further slot would need six
     * new methods.
     */
    public String getEmailAddress1() throws ExchangeServiceException;
    public String getEmailAddress1DisplayAs() throws ExchangeServiceException;
    public String getEmailAddress1Type() throws ExchangeServiceException;  
    
    public String getEmailAddress2() throws ExchangeServiceException;
    public String getEmailAddress2DisplayAs() throws ExchangeServiceException;
    public String getEmailAddress2Type() throws ExchangeServiceException;   
    
    public String getEmailAddress3() throws ExchangeServiceException;
    public String getEmailAddress3DisplayAs() throws ExchangeServiceException;
    public String getEmailAddress3Type() throws ExchangeServiceException;
    
    /**
     * Each part of a slot has its own setter and no combined setter is declared, so filling slot 1
     * completely takes three calls: setEmailAddress1, setEmailAddress1DisplayAs and
     * setEmailAddress1Type.
     */
    public void setEmailAddress1(String emailAddress) throws ExchangeServiceException; 
    public void setEmailAddress1DisplayAs(String displayName) throws ExchangeServiceException; 
    public void setEmailAddress1Type(String routingType) throws ExchangeServiceException;     
    
    public void setEmailAddress2(String emailAddress) throws ExchangeServiceException; 
    public void setEmailAddress2DisplayAs(String displayName) throws ExchangeServiceException; 
    public void setEmailAddress2Type(String routingType) throws ExchangeServiceException;   
    
    public void setEmailAddress3(String emailAddress) throws ExchangeServiceException; 
    public void setEmailAddress3DisplayAs(String displayName) throws ExchangeServiceException; 
    public void setEmailAddress3Type(String routingType) throws ExchangeServiceException; 

    /**
     * Postal addresses come in three groups, Business, Home and Other, each split into street,
     * city, state, country or region, and postal code, with one getter per part.
     */
    public String getAddressBusinessStreet() throws ExchangeServiceException;
    public String getAddressBusinessCity() throws ExchangeServiceException;
    public String getAddressBusinessState() throws ExchangeServiceException;
    public String getAddressBusinessCountryOrRegion() throws ExchangeServiceException;
    public String getAddressBusinessPostalCode() throws ExchangeServiceException;
    
    public String getAddressHomeStreet() throws ExchangeServiceException;
    public String getAddressHomeCity() throws ExchangeServiceException;
    public String getAddressHomeState() throws ExchangeServiceException;
    public String getAddressHomeCountryOrRegion() throws ExchangeServiceException;
    public String getAddressHomePostalCode() throws ExchangeServiceException;
    
    public String getAddressOtherStreet() throws ExchangeServiceException;
    public String getAddressOtherCity() throws ExchangeServiceException;
    public String getAddressOtherState() throws ExchangeServiceException;
    public String getAddressOtherCountryOrRegion() throws ExchangeServiceException;
    public String getAddressOtherPostalCode() throws ExchangeServiceException;
   
    /**
     * Takes its five Strings in the order street, city, state, country, postalCode, the same order
     * as the single-field setters below; because all five share one type, swapped arguments still
     * compile, so check each call site against this order.
     */
    public void setAddressBusiness(String street,String city,String state,String country,String postalCode)
    	throws ExchangeServiceException;   
    
    /**
     * Single-field setters change one part without passing the other four.
     */
    public void setAddressBusinessStreet(String street) throws ExchangeServiceException;   
    public void setAddressBusinessCity(String city) throws ExchangeServiceException;   
    public void setAddressBusinessState(String state) throws ExchangeServiceException;   
    public void setAddressBusinessCountryOrRegion(String countryOrRegion) throws ExchangeServiceException;   
    public void setAddressBusinessPostalCode(String postalCode) throws ExchangeServiceException;   

    
    /**
     * Uses the same five-argument order as setAddressBusiness: street, city, state, country,
     * postalCode.
     */
    public void setAddressHome(String street,String city,String state,String country,String postalCode)
    	throws ExchangeServiceException;

    public void setAddressHomeStreet(String street) throws ExchangeServiceException;   
    public void setAddressHomeCity(String city) throws ExchangeServiceException;   
    public void setAddressHomeState(String state) throws ExchangeServiceException;   
    public void setAddressHomeCountryOrRegion(String countryOrRegion) throws ExchangeServiceException;   
    public void setAddressHomePostalCode(String postalCode) throws ExchangeServiceException;

    
    /**
     * Same argument order again, so the three combined setters can be called interchangeably by
     * group.
     */
    public void setAddressOther(String street,String city,String state,String country,String postalCode)
    	throws ExchangeServiceException;   

    public void setAddressOtherStreet(String street) throws ExchangeServiceException;
    public void setAddressOtherCity(String city) throws ExchangeServiceException;   
    public void setAddressOtherState(String state) throws ExchangeServiceException;   
    public void setAddressOtherCountryOrRegion(String countryOrRegion) throws ExchangeServiceException;   
    public void setAddressOtherPostalCode(String postalCode) throws ExchangeServiceException;   
    
    
    //=====================================
    // Phone Numbers Related methods
    //=====================================
    public String getPhoneNumberAssistantPhone() throws ExchangeServiceException;
    /**
     * Nineteen phone kinds each have a String getter here and a setter with the same suffix below,
     * from AssistantPhone to TtyTddPhone; adding a kind means adding one method to each list so
     * the two stay paired.
     */
    public String getPhoneNumberBusinessFax() throws ExchangeServiceException;
    public String getPhoneNumberBusinessPhone() throws ExchangeServiceException;
    public String getPhoneNumberBusinessPhone2() throws ExchangeServiceException;
    public String getPhoneNumberCallback() throws ExchangeServiceException;
    public String getPhoneNumberCarPhone() throws ExchangeServiceException;
    public String getPhoneNumberCompanyMainPhone() throws ExchangeServiceException;
    public String getPhoneNumberHomeFax() throws ExchangeServiceException;
    public String getPhoneNumberHomePhone() throws ExchangeServiceException;
    public String getPhoneNumberHomePhone2() throws ExchangeServiceException;
    public String getPhoneNumberIsdn() throws ExchangeServiceException;
    public String getPhoneNumberMobilePhone() throws ExchangeServiceException;
    public String getPhoneNumberOtherFax() throws ExchangeServiceException;
    public String getPhoneNumberOtherTelephone() throws ExchangeServiceException;
    public String getPhoneNumberPager() throws ExchangeServiceException;
    public String getPhoneNumberPrimaryPhone() throws ExchangeServiceException;
    public String getPhoneNumberRadioPhone() throws ExchangeServiceException;
    public String getPhoneNumberTelex() throws ExchangeServiceException;
    public String getPhoneNumberTtyTddPhone() throws ExchangeServiceException;

    /**
     * The setters follow the getters one for one in both name and order.
     */
    public void setPhoneNumberAssistantPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberBusinessFax(String n) throws ExchangeServiceException;
    public void setPhoneNumberBusinessPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberBusinessPhone2(String n) throws ExchangeServiceException;
    public void setPhoneNumberCallback(String n) throws ExchangeServiceException;
    public void setPhoneNumberCarPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberCompanyMainPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberHomeFax(String n) throws ExchangeServiceException;
    public void setPhoneNumberHomePhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberHomePhone2(String n) throws ExchangeServiceException;
    public void setPhoneNumberIsdn(String n) throws ExchangeServiceException;
    public void setPhoneNumberMobilePhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberOtherFax(String n) throws ExchangeServiceException;
    public void setPhoneNumberOtherTelephone(String n) throws ExchangeServiceException;
    public void setPhoneNumberPager(String n) throws ExchangeServiceException;
    public void setPhoneNumberPrimaryPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberRadioPhone(String n) throws ExchangeServiceException;
    public void setPhoneNumberTelex(String n) throws ExchangeServiceException;
    public void setPhoneNumberTtyTddPhone(String n) throws ExchangeServiceException;
    
    //======================
    // Various
    //======================
    public String getAssistantName() throws ExchangeServiceException;
    public void setAssistantName(String n) throws ExchangeServiceException;
    
    /**
     * Birthday and wedding anniversary are java.util.Date values, which hold an instant rather
     * than a calendar day, so which day they show depends on the time zone used when they are
     * created and read.
     */
    public Date getBirthday() throws ExchangeServiceException;
    public void setBirthday(Date n) throws ExchangeServiceException; 
    
    public String getBusinessHomePage() throws ExchangeServiceException;
    public void setBusinessHomePage(String n) throws ExchangeServiceException; 
    
    /**
     * Children and companies are handled as whole lists of Strings, and no add or remove method is
     * declared, so changing one entry through this interface means reading the list, editing it
     * and passing the complete list back to the setter.
     */
    public List<String> getChildren() throws ExchangeServiceException;
    public void setChildren(List<String> children) throws ExchangeServiceException;      
    
    public List<String> getCompanies() throws ExchangeServiceException;
    public void setCompanies(List<String> companies) throws ExchangeServiceException;
    
    public String getDepartment() throws ExchangeServiceException;
    public void setDepartment(String n) throws ExchangeServiceException;   
    
    /**
     * Each of the three ImAddress slots holds a single String, with no DisplayAs or Type parts
     * unlike the email slots.
     */
    public String getImAddress1() throws ExchangeServiceException;
    public String getImAddress2() throws ExchangeServiceException;
    public String getImAddress3() throws ExchangeServiceException;
    public void setImAddress1(String n) throws ExchangeServiceException;
    public void setImAddress2(String n) throws ExchangeServiceException;
    public void setImAddress3(String n) throws ExchangeServiceException;
    
    
    public String getJobTitle() throws ExchangeServiceException;
    public void setJobTitle(String n) throws ExchangeServiceException;
    
    public String getManager() throws ExchangeServiceException;
    public void setManager(String n) throws ExchangeServiceException;
   
    /**
     * Mileage is typed as a String, so the type itself imposes no numeric range or unit.
     */
    public String getMileage() throws ExchangeServiceException;
    public void setMileage(String n) throws ExchangeServiceException;
   
    public String getOfficeLocation() throws ExchangeServiceException;
    public void setOfficeLocation(String n) throws ExchangeServiceException;
    
    
    /**
     * Three boolean flags belong to the Business, Home and Other address groups; the getters use
     * the is prefix while the setters use setIs, and the signatures leave any rule linking the
     * three flags to the implementation.
     */
    public boolean isPostalAddressBusiness() throws ExchangeServiceException;
    public boolean isPostalAddressHome() throws ExchangeServiceException;
    public boolean isPostalAddressOther() throws ExchangeServiceException;
    
    public void setIsPostalAddressBusiness(boolean n) throws ExchangeServiceException;
    public void setIsPostalAddressHome(boolean n) throws ExchangeServiceException;
    public void setIsPostalAddressOther(boolean n) throws ExchangeServiceException;
    
    public String getProfession() throws ExchangeServiceException;
    public void setProfession(String n) throws ExchangeServiceException;
    
    public String getSpouseName() throws ExchangeServiceException;
    public void setSpouseName(String n) throws ExchangeServiceException;
    
    /**
     * The same Date point made at getBirthday applies to the wedding anniversary.
     */
    public Date getWeddingAnniversary() throws ExchangeServiceException;
    public void setWeddingAnniversary(Date n) throws ExchangeServiceException;
 
}// Interface
