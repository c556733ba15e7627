/*
 * Holds one user's calendar presence: a status, an activation status, since and until dates, a
 * subject and an optional automatic reply. It is built either from an XMPP presence plus an until
 * extension, or through setters and updateCalendarPresence, which merges in another response
 * depending on its runtime type. When an enabled automatic reply is attached, getStatus and
 * getUntil report OUT_OF_OFFICE and the reply's end instead of the stored values.
 */
package com.torvitec.infra.calendar;

import com.torvitec.infra.proxy.calendar.ICalendarResponse;
import com.torvitec.infra.xmpp.xep.calendar.UntilExtension;
import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.StringsUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.Presence;

public class CalendarPresence implements ICalendarResponse {
    private static final String LOG_TAG = "CalendarPresence";

    public enum State {
	FREE("free"), BUSY("busy"), OUT_OF_OFFICE("out_of_office"), NONE("none"), UNDEFINED("undefined");

	private String value;

	private State(String value) {
	    this.value = value;
	}

	@Override
	public String toString() {
	    return value;
	}

	/**
	 * Matches case-insensitively against each constant's wire value, so "BUSY" gives BUSY, while
	 * null or unknown text such as "away" gives UNDEFINED.
	 */
	public static State fromString(String value) {
	    if (value != null) {
		for (State state : State.values()) {
		    if (value.equalsIgnoreCase(state.value)) {
			return state;
		    }
		}
	    }
	    return UNDEFINED;
	}
    }

    public enum ActivationStatus {
	ENABLED("enabled"), DISABLED("disabled"), FAILED("failed"), UNDEFINED("undefined");

	private String value;

	private ActivationStatus(String value) {
	    this.value = value;
	}

	@Override
	public String toString() {
	    return value;
	}

	/**
	 * Same lookup rule as State.fromString: case-insensitive, with UNDEFINED for null or unmatched
	 * text.
	 */
	public static ActivationStatus fromString(String value) {
	    if (value != null) {
		for (ActivationStatus activationStatus : ActivationStatus.values()) {
		    if (value.equalsIgnoreCase(activationStatus.value)) {
			return activationStatus;
		    }
		}
	    }
	    return UNDEFINED;
	}
    }

    private Date m_until;
    private Date m_since;
    private String m_subject;

    /**
     * Starts as UNDEFINED, so isCalendarPresenceAvailable returns false until a real status is
     * set.
     */
    private State m_status = State.UNDEFINED;
    private ActivationStatus m_activeStatus = ActivationStatus.UNDEFINED;

    private CalendarAutomaticReply m_autoReply;

    public CalendarPresence() {
    }

    public CalendarPresence(Presence presence, UntilExtension untilExtension) {
	// Map xmpp presence to our calendar status:

	// - DND + /calendarPresence status = OUT_OF_OFFICE === OUT_OF_OFFICE
	// - DND + no /calendarPresence status === BUSY
	// - AVAILABLE + whatever is returned in /calendaPresence status === FREE

	if (presence != null) {
	    // A null presence skips this block and leaves the status UNDEFINED; any mode other than
	    // dnd, such as away, maps to FREE.
	    if (presence.getMode() == Presence.Mode.dnd) {
		// The comparison is case-sensitive against "out_of_office"; any other status text,
		// including null, gives BUSY.
		if (State.OUT_OF_OFFICE.toString().equals(presence.getStatus())) {
		    m_status = State.OUT_OF_OFFICE;
		} else {
		    m_status = State.BUSY;
		}
	    } else {
		m_status = State.FREE;
	    }
	}

	// A missing extension or an empty stamp leaves until null.
	if (untilExtension != null && !StringsUtil.isNullOrEmpty(untilExtension.getUntil())) {
	    m_until = DateTimeUtil.getDateFromStringStamp(untilExtension.getUntil());
	} else {
	    m_until = null;
	}
    }

    public Date getUntil() {
	// An enabled automatic reply overrides the stored until date with the reply's end.
	if (m_autoReply == null || !m_autoReply.isEnabled()) {
	    return m_until;
	}
	return m_autoReply.getEnd();
    }

    public void setUntil(Date until) {
	this.m_until = until;
    }

    public Date getSince() {
	return m_since;
    }

    public void setSince(Date since) {
	this.m_since = since;
    }

    public String getSubject() {
	return m_subject;
    }

    public void setSubject(String subject) {
	this.m_subject = subject;
    }

    /**
     * @return the status
     */
    public State getStatus() {
	if (m_autoReply == null || !m_autoReply.isEnabled()) {
	    return m_status;
	} else {
	    return State.OUT_OF_OFFICE;
	}
    }

    /**
     * @param status the status to set
     */
    public void setStatus(State status) {
	this.m_status = status;
    }

    public CalendarAutomaticReply getCalendarAutomaticReply() {
	return m_autoReply;

    }

    public void setCalendarAutomaticReply(CalendarAutomaticReply autoReply) {
	this.m_autoReply = autoReply;
    }

    /**
     * @return the activeStatus
     */
    public ActivationStatus getActivationStatus() {
	return m_activeStatus;
    }

    /**
     * @param activeStatus the activeStatus to set
     */
    public void setActivationStatus(ActivationStatus activeStatus) {
	this.m_activeStatus = activeStatus;
    }

    public void updateCalendarPresence(ICalendarResponse presenceIn) {
	if (presenceIn instanceof CalendarPresence) {
	    CalendarPresence calendarPresence = (CalendarPresence) presenceIn;
	    m_since = calendarPresence.getSince();
	    // Values are read through the source's getters, so an enabled reply on the source arrives
	    // here as its end date and OUT_OF_OFFICE. The reply object itself and the activation
	    // status are not copied.
	    m_until = calendarPresence.getUntil();
	    m_subject = calendarPresence.getSubject();
	    m_status = calendarPresence.getStatus();
	} else if (presenceIn instanceof CalendarAutomaticReply) {
	    CalendarAutomaticReply calendarAutomaticReply = (CalendarAutomaticReply) presenceIn;
	    m_autoReply = calendarAutomaticReply;
	}
    }

    public boolean isCalendarPresenceAvailable() {
	// Reads m_status directly rather than getStatus, so an automatic reply does not change the
	// result. Only DISABLED activation blocks availability; FAILED and UNDEFINED do not.
	if (m_status == State.NONE || m_status == State.UNDEFINED || m_activeStatus == ActivationStatus.DISABLED) {
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public ICalendarResponse getCalendarResponse() {
	return null;
    }
}
