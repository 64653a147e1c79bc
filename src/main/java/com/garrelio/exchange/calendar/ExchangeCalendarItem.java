/*
 * Declares the full read/write contract for a calendar item. It joins the generic item contract
 * with the read-only ExchangeMeeting view. It adds setters for times, status, location and
 * attendees, along with recurrence navigation, online-meeting fields and save and delete variants.
 * The getters repeat ExchangeMeeting's signatures, so one implementation serves both interfaces.
 * Every method declares ExchangeServiceException, so any property read or write may fail.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.mail.ExchangeMailbox;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Represents a calendar item.
 *
 */
public interface ExchangeCalendarItem extends ExchangeItem, ExchangeMeeting {

    /**
     * Redeclared from ExchangeMeeting with an identical signature, so a single implementing method
     * satisfies both declarations.
     */
    public abstract String getUid() throws ExchangeServiceException;

    public abstract Date getRecurrenceId() throws ExchangeServiceException;

    public abstract void setRecurrenceId(Date recurrenceId) throws ExchangeServiceException;

    public abstract Date getDateTimeStamp() throws ExchangeServiceException;

    public abstract void setDateTimeStamp(Date dateTimeStamp) throws ExchangeServiceException;

    public abstract Date getStart() throws ExchangeServiceException;

    /**
     * The start time zone can be given either as a name here or as a java.util.TimeZone through
     * setStartTimeZone, next to setStart for the time itself.
     */
    public abstract void setMeetingTimeZoneName(String timeZoneName) throws ExchangeServiceException;

    public abstract void setStartTimeZone(TimeZone timeZone) throws ExchangeServiceException;

    public abstract void setStart(Date start) throws ExchangeServiceException;

    public abstract Date getEnd() throws ExchangeServiceException;

    public abstract void setEnd(Date end) throws ExchangeServiceException;
    
    public abstract Date getOriginalStart() throws ExchangeServiceException;
    
    /**
     * The getter is isAllDayEvent but the setter is setIsAllDayEvent, so tools that pair isX with
     * setX by JavaBeans naming will not treat them as one property.
     */
    public abstract boolean isAllDayEvent() throws ExchangeServiceException;

    public abstract void setIsAllDayEvent(boolean isAllDayEvent) throws ExchangeServiceException;

    public abstract FreeBusyStatus getFreeBusyStatus() throws ExchangeServiceException;

    public abstract void setFreeBusyStatus(FreeBusyStatus freeBusyStatus) throws ExchangeServiceException;

    public abstract String getLocation() throws ExchangeServiceException;

    public abstract void setLocation(String location) throws ExchangeServiceException;

    public abstract String getWhen() throws ExchangeServiceException;

    public abstract void setWhen(String when) throws ExchangeServiceException;

    public abstract boolean isMeeting() throws ExchangeServiceException;

    public abstract boolean isCancelled() throws ExchangeServiceException;

    public abstract void setIsCancelled(boolean isCancelled) throws ExchangeServiceException;

    public abstract boolean isRecurring() throws ExchangeServiceException;

    /**
     * Read-only here: unlike the response-requested flag below, no setter is declared.
     */
    public abstract boolean getMeetingRequestWasSent() throws ExchangeServiceException;

    public abstract boolean isResponseRequested() throws ExchangeServiceException;

    public abstract void setIsResponseRequested(boolean isResponseRequested) throws ExchangeServiceException;

    public abstract CalendarItemType getCalendarItemType() throws ExchangeServiceException;

    public abstract ResponseType getMyResponseType() throws ExchangeServiceException;

    public abstract void setMyResponseType(ResponseType myResponseType) throws ExchangeServiceException;

    public abstract String getOrganizerName() throws ExchangeServiceException;

    public abstract String getOrganizerEmailAddress() throws ExchangeServiceException;

    public abstract ExchangeMailbox getOrganizerMailbox() throws ExchangeServiceException;

    /**
     * Attendees are read as ExchangeAttendee objects but written as plain Strings, so a list
     * returned here cannot be passed straight back to setRequiredAttendees.
     */
    public abstract List<ExchangeAttendee> getRequiredAttendees() throws ExchangeServiceException;
    
    public abstract void setRequiredAttendees(List<String> requiredAttendees) throws ExchangeServiceException;

    /**
     * Each attendee group has three write forms: a whole list, a single String, or
     * addRequiredAttendee. The clear methods further down reset the group.
     */
    public abstract void setRequiredAttendee(String requiredAttendee) throws ExchangeServiceException;

    public abstract void addRequiredAttendee(String requiredAttendee) throws ExchangeServiceException;

    public abstract List<ExchangeAttendee> getOptionalAttendees() throws ExchangeServiceException;
    
    public abstract void setOptionalAttendees(List<String> optionalAttendees) throws ExchangeServiceException;

    public abstract void setOptionalAttendee(String optionalAttendee) throws ExchangeServiceException;

    public abstract void addOptionalAttendee(String optionalAttendee) throws ExchangeServiceException;

    /**
     * Resources follow the same split as the attendee lists: they are read as ExchangeAttendee and
     * written as String.
     */
    public abstract List<ExchangeAttendee> getResources() throws ExchangeServiceException;

    public abstract void setResources(List<String> resources) throws ExchangeServiceException;

    public abstract void setResource(String resource) throws ExchangeServiceException;
    
    public abstract void addResource(String resource) throws ExchangeServiceException;
    
    public abstract void clearResources() throws ExchangeServiceException;
    
    public abstract void clearRequiredAttendees() throws ExchangeServiceException;

    public abstract void clearOptionalAttendees() throws ExchangeServiceException;

    /**
     * The int counts sit alongside getConflictingMeetings and getAdjacentMeetings. Those lists
     * return generic ExchangeItem objects rather than calendar items.
     */
    public abstract int getConflictingMeetingCount() throws ExchangeServiceException;

    public abstract int getAdjacentMeetingCount() throws ExchangeServiceException;

    public abstract List<ExchangeItem> getConflictingMeetings() throws ExchangeServiceException;

    public abstract List<ExchangeItem> getAdjacentMeetings() throws ExchangeServiceException;

    /**
     * Duration and time zone are returned as text, not as parsed values, so callers must interpret
     * the String themselves.
     */
    public abstract String getDuration() throws ExchangeServiceException;

    public abstract String getTimeZone() throws ExchangeServiceException;

    public abstract Date getAppointmentReplyTime() throws ExchangeServiceException;

    public abstract int getAppointmentSequenceNumber() throws ExchangeServiceException;
    
    // Recurrence
    public abstract void clearRecurrencePattern() throws ExchangeServiceException;
    
    /**
     * getRecurrenceMaster and getRecurrenceOccurrence both return ExchangeCalendarItem, so moving
     * between a series master and its occurrences stays within this interface.
     */
    public abstract RecurrencePattern getRecurrencePattern() throws ExchangeServiceException;
    
    public abstract ExchangeCalendarItem getRecurrenceMaster() throws ExchangeServiceException;

    public abstract ExchangeCalendarItem getRecurrenceOccurrence(int index) throws ExchangeServiceException;
    
    // Online meeting
    public abstract int getConferenceType() throws ExchangeServiceException;
    
    /**
     * The conference type is a raw int with no enum, so the type system does not restrict its
     * values.
     */
    public abstract void setConferenceType(int conferenceType) throws ExchangeServiceException;
    
    public abstract boolean getAllowNewTimeProposal() throws ExchangeServiceException;
    
    public abstract void setAllowNewTimeProposal(boolean allowNewTimeProposal) throws ExchangeServiceException;
    
    public abstract boolean isOnlineMeeting() throws ExchangeServiceException;
    
    public abstract void setIsOnlineMeeting(boolean isOnlineMeeting) throws ExchangeServiceException;
    
    public abstract String getMeetingWorkspaceUrl() throws ExchangeServiceException;
    
    public abstract void setMeetingWorkspaceUrl(String meetingWorkspaceUrl) throws ExchangeServiceException;
    
    public abstract String getNetShowUrl() throws ExchangeServiceException;
    
    public abstract void setNetShowUrl(String netShowUrl) throws ExchangeServiceException;
    
    // Save and delete methods
    public abstract void saveOnly() throws ExchangeServiceException;
    
    /**
     * The saveOnly and save families add boolean flags one overload at a time. The shorter forms
     * leave those choices to the implementation.
     */
    public abstract void saveOnly(boolean sendSilentUpdates) throws ExchangeServiceException;
    
    public abstract void save() throws ExchangeServiceException;
    
    public abstract void save(boolean sendUpdates) throws ExchangeServiceException;
    
    public abstract void save(boolean sendUpdates, boolean copyToSentItems) throws ExchangeServiceException;
    
    public abstract void save(boolean sendUpdates, boolean copyToSentItems, boolean homeServerHasSessionFilesOpen) throws ExchangeServiceException;
    
    /**
     * deleteOnly takes only the cancellation flag, while delete has a second overload that also
     * takes moveToDeletedItems.
     */
    public abstract void deleteOnly(boolean sendCancellations) throws ExchangeServiceException;
    
    public abstract void delete(boolean sendCancellations) throws ExchangeServiceException;
    
    public abstract void delete(boolean sendCancellations, boolean moveToDeletedItems) throws ExchangeServiceException;
    
}
