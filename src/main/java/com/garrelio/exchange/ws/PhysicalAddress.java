/*
 * Models a contact address as a key plus five text parts, and serializes it as a Key attribute
 * with Street, City, State, CountryOrRegion and PostalCode children. wsMake writes every part at
 * once, while writeField writes only the one part matching a contact address field and reports
 * whether anything was written; both default a missing key to Home first. The dirty flag changes
 * only through setDirty and markDirty; the setters and the serialization methods leave it alone.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.xml.IXMLElement;

/**
 *	Represents a physical address. 
 */
class PhysicalAddress implements WsSerializable
{

	private AddressKey key;
	private String street;
	private String city;
	private String state;
	private String countryOrRegion;
	private String postalCode;
	
	private boolean dirty;
	
	PhysicalAddress(IXMLElement element)
	{
		wsRead(element);
	}
	
	public PhysicalAddress(AddressKey key)
	{
		this.key = key;
	}
	
	PhysicalAddress(AddressKey key, String street, String city, String state, String countryOrRegion, String postalCode)
	{
		this.key = key;
		this.street = street;
		this.city = city;
		this.state = state;
		this.countryOrRegion = countryOrRegion;
		this.postalCode = postalCode;
	}
	
	public boolean isDirty()
	{
		return dirty;
	}
	
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	public PhysicalAddress markDirty()
	{
		// Returns the address itself so the flag can be set inside an expression, for example
		// while passing the address to another call.
		this.setDirty(true);
		return this;
	}
	
	public AddressKey getKey()
	{
		return key;
	}
	
	public String getStreet()
	{
		return street;
	}
	
	public void setStreet(String street)
	{
		this.street = street;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}
	
	public String getState()
	{
		return state;
	}
	
	public void setState(String state)
	{
		this.state = state;
	}
	
	public String getCountryOrRegion()
	{
		return countryOrRegion;
	}
	
	public void setCountryOrRegion(String countryOrRegion)
	{
		this.countryOrRegion = countryOrRegion;
	}
	
	public String getPostalCode()
	{
		return postalCode;
	}
	
	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}
	
	/**
	 * Writes the text fields that are set (not null), unlike writeField, which skips empty ones
	 * too.
	 */
	public void wsMake(IXMLElement element)
	{
		// The missing key is replaced in the field itself, not just in the output, so the object
		// keeps Home afterward.
		if(key == null) key = AddressKey.Home;
		element.setAttribute("Key", key.toString());
		
		EwsXmlFields.writeText(element, "Street", street);
		EwsXmlFields.writeText(element, "City", city);
		EwsXmlFields.writeText(element, "State", state);
		EwsXmlFields.writeText(element, "CountryOrRegion", countryOrRegion);
		EwsXmlFields.writeText(element, "PostalCode", postalCode);
	}
	
	private static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
	
	public boolean writeField(IXMLElement element, ExchangeItemField field)
	{
		if(key == null) key = AddressKey.Home;
		element.setAttribute("Key", key.toString());
		
		// Business, Home and Other variants of a part are handled alike; which address is meant
		// comes from this object's key, not the field's prefix, so a Home address given
		// contact_BusinessAddress_City still writes its city.
		switch(field)
		{
			case contact_BusinessAddress_Street:
			case contact_HomeAddress_Street:
			case contact_OtherAddress_Street:
			{
				// Null and empty values write nothing and return false, though the Key attribute
				// has already been set on the element.
				if(isEmpty(street))
					return false;
					
				EwsXmlFields.writeText(element, "Street", street);
				return true;
			}
			case contact_BusinessAddress_City:
			case contact_HomeAddress_City:
			case contact_OtherAddress_City:
			{
				if(isEmpty(city))
					return false;
					
				EwsXmlFields.writeText(element, "City", city);
				return true;
			}
			case contact_BusinessAddress_State:
			case contact_HomeAddress_State:
			case contact_OtherAddress_State:
			{
				if(isEmpty(state))
					return false;
					
				EwsXmlFields.writeText(element, "State", state);
				return true;
			}
			case contact_BusinessAddress_CountryOrRegion:
			case contact_HomeAddress_CountryOrRegion:
			case contact_OtherAddress_CountryOrRegion:
			{
				if(isEmpty(countryOrRegion))
					return false;
					
				EwsXmlFields.writeText(element, "CountryOrRegion", countryOrRegion);
				return true;
			}
			case contact_BusinessAddress_PostalCode:
			case contact_HomeAddress_PostalCode:
			case contact_OtherAddress_PostalCode:
			{
				if(isEmpty(postalCode))
					return false;
					
				EwsXmlFields.writeText(element, "PostalCode", postalCode);
				return true;
			}
		}
		
		// A field that is not an address part returns false, leaving only the Key attribute
		// written.
		return false;
	}
	
	public void wsRead(IXMLElement element)
	{
		// A null element leaves every field, the key included, unchanged.
		if(element == null) return;
		
		key = AddressKey.fromString(element.getAttribute("Key", null));
		
		// Each text part is overwritten with what readText returns, so values set before a read do
		// not survive it.
		street = EwsXmlFields.readText(element, "Street");
		city = EwsXmlFields.readText(element, "City");
		state = EwsXmlFields.readText(element, "State");
		countryOrRegion = EwsXmlFields.readText(element, "CountryOrRegion");
		postalCode = EwsXmlFields.readText(element, "PostalCode");
	}

}
