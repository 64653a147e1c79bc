/*
 * Declares the read-only view of a meeting shared by calendar items and meeting requests, both of
 * which extend it. It covers times, status flags, organizer, attendee lists, conflict data and
 * online-meeting settings, with respond as its one action. Every method declares
 * ExchangeServiceException. Setters exist only in ExchangeCalendarItem, so code holding just this
 * type cannot set a meeting's fields.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.mail.ExchangeMailbox;

import java.util.Date;
import java.util.List;

/**
 * The main interface to deal with meetings.
 */
public interface ExchangeMeeting {
    /**
     * getUid, getRecurrenceId and getDateTimeStamp share their signatures with
     * ExchangeMeetingMessage. ExchangeMeetingRequest, which extends both, therefore resolves each
     * of them to a single method.
     */
    public abstract String getUid() throws ExchangeServiceException;

    public abstract Date getRecurrenceId() throws ExchangeServiceException;

    public abstract Date getDateTimeStamp() throws ExchangeServiceException;

    public abstract Date getStart() throws ExchangeServiceException;

    public abstract Date getEnd() throws ExchangeServiceException;

    public abstract Date getOriginalStart() throws ExchangeServiceException;
    
    public abstract boolean isAllDayEvent() throws ExchangeServiceException;

    public abstract FreeBusyStatus getFreeBusyStatus() throws ExchangeServiceException;

    public abstract String getLocation() throws ExchangeServiceException;

    public abstract String getWhen() throws ExchangeServiceException;

    public abstract boolean isCancelled() throws ExchangeServiceException;

    public abstract boolean isRecurring() throws ExchangeServiceException;
    
    public abstract boolean getMeetingRequestWasSent() throws ExchangeServiceException;
    
    public abstract boolean isResponseRequested() throws ExchangeServiceException;

    /**
     * Typed as CalendarItemType, whose constants are Single, Occurrence, Exception and
     * RecurringMaster.
     */
    public abstract CalendarItemType getCalendarItemType() throws ExchangeServiceException;

    public abstract ResponseType getMyResponseType() throws ExchangeServiceException;

    public abstract String getOrganizerName() throws ExchangeServiceException;

    public abstract String getOrganizerEmailAddress() throws ExchangeServiceException;

    public abstract ExchangeMailbox getOrganizerMailbox() throws ExchangeServiceException;

    /**
     * Each ExchangeAttendee exposes a mailbox, a response type and a last response time. Required
     * attendees, optional attendees and resources come back as separate lists.
     */
    public abstract List<ExchangeAttendee> getRequiredAttendees() throws ExchangeServiceException;

    public abstract List<ExchangeAttendee> getOptionalAttendees() throws ExchangeServiceException;

    public abstract List<ExchangeAttendee> getResources() throws ExchangeServiceException;

    /**
     * The int counts are separate from the list getters below, and those lists hold generic
     * ExchangeItem objects.
     */
    public abstract int getConflictingMeetingCount() throws ExchangeServiceException;

    public abstract int getAdjacentMeetingCount() throws ExchangeServiceException;

    public abstract List<ExchangeItem> getConflictingMeetings() throws ExchangeServiceException;

    public abstract List<ExchangeItem> getAdjacentMeetings() throws ExchangeServiceException;

    public abstract String getDuration() throws ExchangeServiceException;
    
    public abstract String getTimeZone() throws ExchangeServiceException;
    
    public abstract Date getAppointmentReplyTime() throws ExchangeServiceException;

    public abstract int getAppointmentSequenceNumber() throws ExchangeServiceException;
    
    /**
     * The conference type is an untyped int, with no enum to limit its values.
     */
    public abstract int getConferenceType() throws ExchangeServiceException;
    
    public abstract boolean getAllowNewTimeProposal() throws ExchangeServiceException;
    
    public abstract boolean isOnlineMeeting() throws ExchangeServiceException;
    
    public abstract String getMeetingWorkspaceUrl() throws ExchangeServiceException;
    
    public abstract String getNetShowUrl() throws ExchangeServiceException;
    
    // Respond
    public abstract void respond(ResponseType responseType) throws ExchangeServiceException;
}
