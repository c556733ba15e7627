/*
 * Holds the reply's settings as plain fields, each null or false until set. The object serves as
 * its own calendar response, so it can be returned wherever an ICalendarResponse is taken.
 */
package com.torvitec.infra.calendar;

import com.torvitec.infra.proxy.calendar.ICalendarResponse;

import java.util.Date;

/**
 * The automatic reply ("out of office") of the user's calendar: on or off, its period and message.
 */
public class CalendarAutomaticReply implements ICalendarResponse {
    private boolean m_enabled;
    private String m_subject;
    private Date m_start;
    private Date m_end;
    private String m_messageText;
    private String m_messageHtml;

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public String getSubject() {
        return m_subject;
    }

    public void setSubject(String subject) {
        m_subject = subject;
    }

    public Date getStart() {
        return m_start;
    }

    public void setStart(Date start) {
        m_start = start;
    }

    public Date getEnd() {
        return m_end;
    }

    public void setEnd(Date end) {
        m_end = end;
    }

    public String getMessageText() {
        return m_messageText;
    }

    public void setMessageText(String messageText) {
        m_messageText = messageText;
    }

    public void setMessageHtml(String messageHtml) {
        m_messageHtml = messageHtml;
    }

    @Override
    public ICalendarResponse getCalendarResponse() {
        // Returns this object itself, not a copy, so later setter calls also change the response.
        return this;
    }
}
