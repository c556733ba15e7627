package com.torvitec.util;

import org.jxmpp.util.XmppDateTime;

import java.text.ParseException;
import java.util.Date;

/**
 * Dates as the server and XMPP write them (ISO 8601, "2026-12-14T08:30:00.000Z").
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** The date of a stamp; null when it cannot be read. */
    public static Date getDateFromStringStamp(String stamp) {
        try {
            return XmppDateTime.parseDate(stamp);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** The stamp in milliseconds since 1970; null when it cannot be read. */
    public static Long getStampFromStringDate(String stamp) {
        Date date = getDateFromStringStamp(stamp);
        return date == null ? null : date.getTime();
    }
}
