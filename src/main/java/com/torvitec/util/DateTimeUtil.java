/*
 * Converts between Date values and the UTC text stamps the server and XMPP use, and formats dates
 * for lists. Reading goes through XmppDateTime and yields null on failure, which
 * getStampFromStringDate passes on. Writing uses one fixed UTC pattern. The class holds no state
 * and cannot be instantiated.
 */
package com.torvitec.util;

import org.jxmpp.util.XmppDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as the server and XMPP write them (ISO 8601, "2026-12-14T08:30:00.000Z").
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /** The date of a stamp; null when it cannot be read. */
    public static Date getDateFromStringStamp(String stamp) {
        // Any parse failure, checked or runtime, becomes null, so callers test for null instead of
        // catching.
        try {
            return XmppDateTime.parseDate(stamp);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** A date as a list shows it: the time for today, day and month this year, else the full date. */
    public static String formatForCompactDate(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // The year is compared first, so the day of year only decides within the current year; a
        // date from an earlier year gives dd/MM/yy even when its day of year equals today's.
        String pattern = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "dd/MM/yy"
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "dd MMM" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A date as such a stamp, in UTC; null for no date. */
    public static String getStringStampFromDate(Date date) {
        if (date == null)
            return null;
        // Locale.US keeps the digits ASCII, and the UTC zone set next makes the literal Z true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** The stamp in milliseconds since 1970; null when it cannot be read. */
    public static Long getStampFromStringDate(String stamp) {
        Date date = getDateFromStringStamp(stamp);
        return date == null ? null : date.getTime();
    }
}
