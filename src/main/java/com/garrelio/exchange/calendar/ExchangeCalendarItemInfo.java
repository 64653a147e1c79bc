/*
 * Holds a snapshot summary of one calendar event and can fetch the matching full calendar item on
 * demand. The summary covers times, free/busy status, flags and an id treated as hexadecimal.
 * findCalendarItem turns the hex id into bytes and Base64-encodes them with encodeBase64. It then
 * restricts the calendar folder's items to that entry id through the Exchange passed to the
 * constructor. All fields are set once by the constructor and exposed only through getters.
 */
package com.garrelio.exchange.calendar;

import com.garrelio.exchange.Exchange;
import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.search.If;

import java.util.Date;

/**
 * Represents abstract information over a calendar event.
 *
 */
public class ExchangeCalendarItemInfo {
    
    /**
     * Used only by findCalendarItem to reach the calendar folder; a null here fails there once a
     * non-empty hex id has been converted.
     */
    private Exchange exchange;
    private Date startTime;
    private Date endTime;
    private FreeBusyStatus busyType;
    private String id;
    private String subject;
    private String location;
    private boolean meeting;
    private boolean recurring;
    private boolean exception;
    private boolean reminderSet;
    private boolean privateItem;
    
    /**
     * Standard Base64 alphabet: indexes 0 to 63 map to A-Z, a-z, 0-9, then '+' and '/'.
     * encodeBase64 indexes it with 6-bit values.
     */
    private static char[] BASE64_ALPHABET = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/").toCharArray();

    public ExchangeCalendarItemInfo(Exchange exchange, Date startTime, Date endTime,
            FreeBusyStatus busyType, String id, String subject, String location,
            boolean meeting, boolean recurring, boolean exception, boolean reminderSet,
            boolean privateItem) {

        this.exchange = exchange;
        this.startTime = startTime;
        this.endTime = endTime;
        this.busyType = busyType;
        this.id = id;
        this.subject = subject;
        this.location = location;
        this.meeting = meeting;
        this.recurring = recurring;
        this.exception = exception;
        this.reminderSet = reminderSet;
        this.privateItem = privateItem;
    }

    public FreeBusyStatus getBusyType() {
        return busyType;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public boolean isException() {
        return exception;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public boolean isPrivate() {
        return privateItem;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isReminderSet() {
        return reminderSet;
    }

    public String getLocation() {
        return location;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }
    
    /**
     * Returns null rather than throwing in these cases: the id is missing or not hex, the
     * restriction matches zero or several items, or the single match is not a calendar item.
     */
    public ExchangeCalendarItem findCalendarItem() throws ExchangeServiceException {
        String base64 = hexToBase64(this.id);
        if(base64 != null && base64.length() != 0) {
            ItemsCollection items = exchange.getCalendarFolder().getItems().restrict(If.Item.EntryId.is(base64));
            // Exactly one match is required; more than one match is treated the same as none.
            if(items.getCount() == 1) {
                ExchangeItem item = items.getAt(0);
                if(item != null && item instanceof ExchangeCalendarItem) {
                    return (ExchangeCalendarItem)item;
                }
            }
        }
        return null;
    }
    
    private String hexToBase64(String value) {
        
        if(value == null || value.length() == 0) return null;
        
        try {
            // Odd-length input drops its last character. For "ABC" the buffer holds one byte, and
            // the loop, which stops before value.length() - 1, parses only "AB" into 0xAB.
            byte[] buf = new byte[value.length()/2];
            for (int i = 0; i < value.length() - 1; i += 2) {
                String token = value.substring(i, i + 2);
                // Pairs above 7F wrap to negative bytes, e.g. "FF" (255) becomes -1; encodeBase64
                // masks each byte with 0xFF, which restores 255.
                buf[i/2] = (byte) Integer.parseInt(token, 16);
            }
            return encodeBase64(buf);
            
        } catch(NumberFormatException ex) {
            return null;
        }
    }
    
    /**
     * Encodes bytes as padded Base64. For example, 0x4D 0x61 0x6E gives d = 0x4D616E, which splits
     * into 6-bit groups 19, 22, 5 and 46, i.e. "TWFu". A two-byte tail 0x4D 0x61 gives "TWE=", and
     * a single byte 0x4D gives "TQ==".
     */
    static String encodeBase64(byte[] data) {

        int len = data.length;
        // The capacity is only a starting size. The output is four characters per started group of
        // three bytes, and the buffer grows if needed.
        StringBuffer ret = new StringBuffer(len * 3 / 2);
 
        // The loop runs while at least three bytes remain; for a 0- to 2-byte array, end is
        // negative and the loop is skipped.
        int end = len - 3;
        int i = 0;
 
        // Encode every full group of three bytes as four characters.
        while (i <= end) {
            int d = (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8 | data[i + 2] & 0xFF;
            ret.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            ret.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            ret.append(BASE64_ALPHABET[(d >> 6) & 0x3F]);
            ret.append(BASE64_ALPHABET[d & 0x3F]);
            i += 3;
        }
 
        // Encode the remaining one or two bytes with '=' padding.
        if (i == len - 2) {
            int d = (data[i] & 0xFF) << 16 | (data[i + 1] & 0xFF) << 8;
            ret.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            ret.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            ret.append(BASE64_ALPHABET[(d >> 6) & 0x3F]);
            ret.append("=");
        } else if (i == len - 1) {
            int d = (data[i] & 0xFF) << 16;
            ret.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            ret.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            ret.append("==");
        }
 
        return ret.toString();
    }

}
