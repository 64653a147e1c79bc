/*
 * Declares an object for querying free/busy information: callers give it a period, add organizers,
 * attendees, rooms and resources, adjust the time zone, interval and view type, and then read
 * results either as lists or one entry at a time. Only the four result getters declare
 * ExchangeServiceException, so the setup calls can be made without handling that checked
 * exception.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *
 * Abstraction of an object used to get users availabilities
 * 
 */
public interface UsersAvailability {
	
	
	public void setPeriod(Date startDate, Date endDate);
	/**
	 * Each kind of participant has a one-argument add method and an overload that also takes a
	 * boolean resolve flag, and both forms return an int.
	 */
	public int addOrganizer(String displayname);
	public int addOrganizer(String displayname, boolean resolve);
	
	public int addRequiredAttendee(String displayname);
	public int addRequiredAttendee(String displayname, boolean resolve);
	
	public int addOptionalAttendee(String displayname);
	public int addOptionalAttendee(String displayname, boolean resolve);
	
	public int addRoom(String displayname);
	public int addRoom(String displayname, boolean resolve);
	
	public int addResource(String displayname);
	public int addResource(String displayname, boolean resolve);
	
	public void removeAllAttendees();
	
	public void setTimeZone(TimeZone tz);
	public void setFreeBusyInterval(int interval);
	public void setFreeBusyViewType(FreeBusyViewType freeBusyViewType);
	
	
	/**
	 * Results can be read as a whole list or fetched singly by an int index.
	 */
	public List<FreeBusyView> getAvailabilities() throws ExchangeServiceException;
	public FreeBusyView getAvailability(int availabilityIndex) throws ExchangeServiceException;
	
	
	public List<String> getAttendeesFreeBusy() throws ExchangeServiceException;
	public String getAttendeeFreeBusy(int attendeeIndex) throws ExchangeServiceException;

}// Interface
