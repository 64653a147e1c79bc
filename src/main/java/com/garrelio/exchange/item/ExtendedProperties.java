/*
 * Defines how an item loads and sets extended properties described by ExtendedPropertyInfo. There
 * is one setter overload for each value kind.
 */
package com.garrelio.exchange.item;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Date;
import java.util.List;

public interface ExtendedProperties {
	
	
	/**
	 * Both load overloads can throw ExchangeServiceException, but none of the setters declares it.
	 * The result is a list of untyped values.
	 */
	public List<Object> loadProperties(ExtendedPropertyInfo... properties) throws ExchangeServiceException;
	
	public List<Object> loadProperties(List<ExtendedPropertyInfo> properties) throws ExchangeServiceException;
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, boolean booleanValue);
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, int intValue);
	
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, float floatValue);
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, double doubleValue);
	
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, Date dateTimeValue);
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, String stringValue);
	
	public void setProperty(ExtendedPropertyInfo propertyInfo, String[] stringArrayValue);
	
	/**
	 * Binary values are passed as a String. This needs its own method name because
	 * setProperty(info, String) already takes a String.
	 */
	public void setBinaryProperty(ExtendedPropertyInfo propertyInfo, String binaryValue);
	
	

}
