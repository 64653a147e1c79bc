/*
 * Builds a free/busy query for a list of attendees over one period and turns the answer into one
 * view per attendee. The add methods fill the attendee list and return each entry's position.
 * getAvailabilities then writes the time zone, one MailboxData per attendee in list order, the
 * time window and the view options, resolving flagged names first. The per-index getters call it
 * again for every lookup. The setters only store values, which take effect on the next query.
 */
package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.calendar.DayOfWeek;
import com.garrelio.exchange.calendar.FreeBusyView;
import com.garrelio.exchange.calendar.FreeBusyViewType;
import com.garrelio.exchange.calendar.UsersAvailability;
import com.garrelio.exchange.util.ExchangeResponseCode;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.zone.ZoneOffsetTransitionRule;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *	Each query sends a GetUserAvailability request, after ResolveNames for the names to resolve.
 *	The view is DetailedMerged, the interval 30 minutes and the zone the default one until set.
 */
class ImplUsersAvailability implements UsersAvailability
{

	private final ImplExchange exchange;
	/** Each attendee: the name, the AttendeeType, and whether to resolve the name. */
	private final List<Object[]> attendees = new ArrayList<Object[]>();
	private Date start;
	private Date end;
	/**
	 * This one zone gives both the TimeZone element's bias and transitions and the formatting of
	 * the time window, so the window's local times are read against the zone that is sent with
	 * them.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	private int interval = 30;
	private FreeBusyViewType viewType = FreeBusyViewType.DetailedMerged;
	
	ImplUsersAvailability(ImplExchange exchange)
	{
		this.exchange = exchange;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setPeriod(Date startDate, Date endDate)
	{
		start = startDate;
		end = endDate;
	}
	
	/**
	 *	Adds an attendee; a name without '@' is resolved unless the caller says otherwise.
	 */
	private int add(String name, String type, boolean resolve)
	{
		attendees.add(new Object[] { name, type, Boolean.valueOf(resolve) });
		// The returned position is later used as an index into the list of views, which must hold
		// one view per attendee; removeAllAttendees makes earlier positions meaningless.
		return attendees.size() - 1;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addOrganizer(String displayname)
	{
		// A name containing '@' is sent as it stands; any other name is replaced at query time by
		// the address that ResolveNames finds for it.
		return add(displayname, "Organizer", displayname.indexOf('@') < 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addOrganizer(String displayname, boolean resolve)
	{
		return add(displayname, "Organizer", resolve);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addRequiredAttendee(String displayname)
	{
		return add(displayname, "Required", displayname.indexOf('@') < 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addRequiredAttendee(String displayname, boolean resolve)
	{
		return add(displayname, "Required", resolve);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addOptionalAttendee(String displayname)
	{
		return add(displayname, "Optional", displayname.indexOf('@') < 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addOptionalAttendee(String displayname, boolean resolve)
	{
		return add(displayname, "Optional", resolve);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addRoom(String displayname)
	{
		return add(displayname, "Room", displayname.indexOf('@') < 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addRoom(String displayname, boolean resolve)
	{
		return add(displayname, "Room", resolve);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addResource(String displayname)
	{
		return add(displayname, "Resource", displayname.indexOf('@') < 0);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int addResource(String displayname, boolean resolve)
	{
		return add(displayname, "Resource", resolve);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void removeAllAttendees()
	{
		attendees.clear();
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setTimeZone(TimeZone tz)
	{
		timeZone = tz;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setFreeBusyInterval(int interval)
	{
		this.interval = interval;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setFreeBusyViewType(FreeBusyViewType freeBusyViewType)
	{
		viewType = freeBusyViewType;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<FreeBusyView> getAvailabilities() throws ExchangeServiceException
	{
		// Both dates are required, and nothing is sent until they are set.
		if(start == null || end == null)
			throw new ExchangeServiceException("No period set");
		IXMLElement request = ImplExchange.createRequest("GetUserAvailabilityRequest");
		IXMLElement zone = XmlUtil.addChild(request, "TimeZone");
		// Bias is the number of minutes to add to local standard time to reach UTC, which is the
		// raw offset with its sign turned: a raw offset of -8 hours (-28,800,000 ms) gives 480,
		// and +1 hour gives -60.
		int bias = -timeZone.getRawOffset() / 60000;
		XmlUtil.writeInt(zone, "Bias", bias);
		ZoneOffsetTransitionRule toStandard = null;
		ZoneOffsetTransitionRule toDaylight = null;
		for(ZoneOffsetTransitionRule rule : timeZone.toZoneId().getRules().getTransitionRules())
		{
			// A rule without a weekday falls on a fixed day of the month, which the DayOrder form
			// cannot express, so it is skipped. Among the rest, a rule whose offset after equals
			// the standard offset leads into standard time, any other leads into daylight time,
			// and a later rule of either kind replaces an earlier one.
			if(rule.getDayOfWeek() == null)
				continue;
			if(rule.getOffsetAfter().equals(rule.getStandardOffset()))
				toStandard = rule;
			else
				toDaylight = rule;
		}
		// Each half is written from its rule only when both rules were found; a zone with one
		// weekday rule or none gets two no-change transitions and is sent without daylight saving
		// time.
		transition(zone, "StandardTime", toDaylight == null ? null : toStandard, bias);
		transition(zone, "DaylightTime", toStandard == null ? null : toDaylight, bias);
		
		IXMLElement array = XmlUtil.addChild(request, "m:MailboxDataArray");
		for(Object[] attendee : attendees)
		{
			IXMLElement data = XmlUtil.addChild(array, "MailboxData");
			String name = (String)attendee[0];
			// Each flagged name costs one ResolveNames round trip, repeated on every query, and a
			// name with no match aborts the whole query.
			XmlUtil.writeString(XmlUtil.addChild(data, "Email"), "Address",
				((Boolean)attendee[2]).booleanValue() ? resolve(exchange, name) : name);
			XmlUtil.writeString(data, "AttendeeType", (String)attendee[1]);
			XmlUtil.writeBoolean(data, "ExcludeConflicts", Boolean.FALSE);
		}
		
		IXMLElement options = XmlUtil.addChild(request, "FreeBusyViewOptions");
		IXMLElement window = XmlUtil.addChild(options, "TimeWindow");
		// The window is written as local time in the chosen zone with no offset suffix, to match
		// the zone sent above.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(timeZone);
		XmlUtil.writeString(window, "StartTime", format.format(start));
		XmlUtil.writeString(window, "EndTime", format.format(end));
		XmlUtil.writeInt(options, "MergedFreeBusyIntervalInMinutes", interval);
		XmlUtil.writeEnum(options, "RequestedView", viewType);
		
		IXMLElement responses = XmlUtil.findChild(exchange.send(request), "FreeBusyResponseArray");
		List<FreeBusyView> views = new ArrayList<FreeBusyView>();
		try
		{
			// A response without FreeBusyResponseArray gives an empty list, which passes the count
			// check only when no attendees were added.
			for(int i = 0; responses != null && i < responses.getChildren().size(); i++)
				views.add(new ImplFreeBusyView(exchange, new FreeBusyResponse(responses.getChildren().get(i))));
		}
		catch(ParseException e)
		{
			throw new ExchangeServiceException("Invalid FreeBusyResponse: " + e.getMessage(), e);
		}
		if(views.size() != attendees.size())
			throw new ExchangeServiceException("Wrong number of FreeBusyResponses");
		return views;
	}
	
	/**
	 *	Writes a t:StandardTime or t:DaylightTime: the transition into it, with its bias from the
	 *	base bias; without a rule, a transition that changes nothing. A rule's weekday on or after
	 *	the day is the DayOrder-th one in the month, the last (5) when no later one can follow.
	 */
	private static void transition(IXMLElement zone, String name, ZoneOffsetTransitionRule rule, int bias)
	{
		// A negative indicator counts back from the month's end, so it makes the transition fall
		// on the last such weekday. An indicator of 8 gives (8 + 6) / 7 = 2, the second weekday,
		// and 1 gives 1. An indicator of 25 in October gives 31, which is not below the 31 days of
		// the month, so it gives 5.
		int day = rule == null ? 0 : rule.getDayOfMonthIndicator();
		// The offset after is in seconds east of UTC, so its bias is minus that in minutes,
		// written relative to the base bias. For a zone at UTC-8 with daylight time at UTC-7,
		// daylight gives 420 - 480 = -60 and standard gives 0. Without a rule, the transition
		// carries offset 0 at midnight on the first Sunday of January.
		DaylightTransition transition = rule == null ? new DaylightTransition(0, "00:00:00", 1, 1, DayOfWeek.Sunday)
			: new DaylightTransition(-rule.getOffsetAfter().getTotalSeconds() / 60 - bias,
				String.format("%tT", rule.getTimeDefinition().createDateTime(LocalDateTime.of(2000, 1, 1, 0, 0).with(rule.getLocalTime()),
					rule.getStandardOffset(), rule.getOffsetBefore())),
				day < 0 || day + 6 >= rule.getMonth().maxLength() ? 5 : (day + 6) / 7,
				rule.getMonth().getValue(), DayOfWeek.values()[rule.getDayOfWeek().getValue() % 7]);
		transition.wsMake(XmlUtil.addChild(zone, name));
	}
	
	/**
	 *	Resolves a name to the SMTP address of its first match (ResolveNames).
	 */
	static String resolve(ImplExchange exchange, String name) throws ExchangeServiceException
	{
		IXMLElement request = ImplExchange.createRequest("ResolveNames");
		request.setAttribute("ReturnFullContactData", "false");
		XmlUtil.writeString(request, "m:UnresolvedEntry", name);
		IXMLElement set = XmlUtil.findChild(exchange.call(request).get(0).getElement(), "ResolutionSet");
		// Only the first Resolution in the set is read, so a name with several candidates takes
		// the first one.
		String address = XmlUtil.readString(XmlUtil.findChild(XmlUtil.findChild(set, "Resolution"), "Mailbox"), "EmailAddress");
		if(address == null)
			throw new ExchangeServiceException("No match for " + name, ExchangeResponseCode.ErrorNameResolutionNoResults);
		return address;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public FreeBusyView getAvailability(int availabilityIndex) throws ExchangeServiceException
	{
		// Each call sends the full query again to pick one view; calling getAvailabilities once
		// and indexing its list saves the repeated round trips.
		return getAvailabilities().get(availabilityIndex);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public List<String> getAttendeesFreeBusy() throws ExchangeServiceException
	{
		List<String> list = new ArrayList<String>();
		for(FreeBusyView view : getAvailabilities())
			list.add(view.getFreeBusy());
		return list;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public String getAttendeeFreeBusy(int attendeeIndex) throws ExchangeServiceException
	{
		return getAvailability(attendeeIndex).getFreeBusy();
	}

}
