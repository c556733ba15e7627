/*
 * Turns the JSON body of the calendar state request into a CalendarPresence exposed through
 * getCalendarResponse. The constructor optionally traces the raw body, then a private helper
 * copies status, subject, until and since when present, leaving absent ones as a new
 * CalendarPresence has them. Malformed JSON or an unparseable date makes the constructor throw.
 */
package com.torvitec.infra.proxy.calendar;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.calendar.CalendarPresence;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.StringsUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class GetCalendarStateResponse extends RestResponse implements ICalendarResponse {
    private static final String LOG_TAG = "GetCalendarStateResponse";
    /**
     * Set once by the constructor; getCalendarResponse returns it as is.
     */
    private ICalendarResponse m_calendarPresence;

    public GetCalendarStateResponse(String result) throws Exception {
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
            RBLog.trace(LOG_TAG, "Parsing calendar state response; " + result);
        }

        m_calendarPresence = GetCalendarStateResponse(new JSONObject(result).toString());
    }

    /**
     * An ordinary method sharing the class name; it builds a fresh CalendarPresence from body on
     * each call.
     */
    private synchronized ICalendarResponse GetCalendarStateResponse(String body) throws Exception {

        JSONObject jsonData = new JSONObject(body);

        CalendarPresence calendarPresence = new CalendarPresence();

        if (jsonData.has("status")) {
            String presenceAsString = jsonData.getString("status");
            // The raw status text is converted by CalendarPresence.State.fromString, so the
            // mapping of any value is decided there.
            calendarPresence.setStatus(CalendarPresence.State.fromString(presenceAsString));
        }

        if (jsonData.has("subject")) {
            calendarPresence.setSubject(jsonData.getString("subject"));
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (jsonData.has("until")) {
            String untilAsString = jsonData.getString("until") ;
            // Blank values and the literal text null leave until unset; since below is treated the
            // same way.
            if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(untilAsString)) {
                calendarPresence.setUntil(DateTimeUtil.getDateFromStringStamp(untilAsString));
            }
        }

        if (jsonData.has("since")) {
            String sinceAsString = jsonData.getString("since") ;
            if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(sinceAsString)) {
                calendarPresence.setSince(DateTimeUtil.getDateFromStringStamp(sinceAsString));
            }
        }

        return calendarPresence;
    }

   @Override
   public ICalendarResponse getCalendarResponse() {
        return m_calendarPresence;
    }
}
