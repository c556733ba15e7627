/*
 * Turns the JSON body of the automatic-reply status request into a CalendarAutomaticReply that
 * callers read through getCalendarResponse. The constructor logs the raw body only when private
 * logging is enabled, then passes the JSON text to a private helper that copies each key present
 * in the object onto a new reply. Absent keys leave that property as the new object left it, and
 * any JSON or date-parsing error propagates out of the constructor.
 */
package com.torvitec.infra.proxy.calendar;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.calendar.CalendarAutomaticReply;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.StringsUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;

public class GetCalendarAutomaticReplyStatusResponse extends RestResponse implements ICalendarResponse {
    private static final String LOG_TAG = "GetCalendarAutomaticReplyStatusResponse";
    /**
     * Set once by the constructor and returned as is by getCalendarResponse.
     */
    private ICalendarResponse m_calendarAutomaticReply;

    public GetCalendarAutomaticReplyStatusResponse(String result) throws Exception {
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
            RBLog.trace(LOG_TAG, "Parsing company join request response; " + result);
        }

        m_calendarAutomaticReply = GetCalendarAutomaticReplyStatusResponse(new JSONObject(result).toString());
    }

    /**
     * Despite sharing the class name this is an ordinary method, not a constructor; each call
     * builds a fresh reply from body.
     */
    private synchronized ICalendarResponse GetCalendarAutomaticReplyStatusResponse(String body) throws Exception {

        JSONObject jsonData = new JSONObject(body);

        CalendarAutomaticReply calendarAutomaticReply = new CalendarAutomaticReply();

        if (jsonData.has("enabled")) {
                // Only the exact text true enables it: "true" gives true, while "TRUE" or "yes"
                // give false.
                calendarAutomaticReply.setEnabled(("true".equals(jsonData.getString("enabled")) ? true : false));
        }

        if (jsonData.has("subject")) {
            calendarAutomaticReply.setSubject(jsonData.getString("subject"));
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (jsonData.has("start")) {
            String startAsString = jsonData.getString("start") ;
            // A blank value or the literal text null leaves start unset instead of reaching the
            // date parser; end below follows the same rule.
            if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(startAsString)) {
                calendarAutomaticReply.setStart(DateTimeUtil.getDateFromStringStamp(startAsString));
            }
        }

        if (jsonData.has("end")) {
            String endAsString = jsonData.getString("end") ;
            if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(endAsString)) {
                calendarAutomaticReply.setEnd(DateTimeUtil.getDateFromStringStamp(endAsString));
            }
        }

        if (jsonData.has("message_text")) {
            calendarAutomaticReply.setMessageText(jsonData.getString("message_text"));
        }

        if (jsonData.has("message_html")) {
            calendarAutomaticReply.setMessageHtml(jsonData.getString("message_html"));
        }

        return calendarAutomaticReply;
    }

    @Override
    public ICalendarResponse getCalendarResponse() {
        return m_calendarAutomaticReply;
    }
}
