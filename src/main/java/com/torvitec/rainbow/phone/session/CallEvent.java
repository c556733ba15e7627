/*
 * A mutable carrier that a parser fills through setters and the session code reads through
 * getters; one instance is one event of one call. The state starts as UNKNOWN, so a reader never
 * finds null there. Every other field stays null until it is set, and the participant list starts
 * empty.
 */
package com.torvitec.rainbow.phone.session;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of a PBX call pushed by the agent: the call id, the new media state, its cause, the
 * parties, the device it happens on and, after a transfer or conference, the ids of the calls it replaces.
 */
public class CallEvent {
    private String m_callId;
    private MediaState m_state = MediaState.UNKNOWN;
    private CallCause m_callCause;
    private String m_callSubject;
    private String m_deviceType;
    /**
     * Set when the event follows a transfer or conference, naming the calls this one replaces;
     * otherwise it stays null.
     */
    private String m_primaryOldCallId;
    private String m_secondaryOldCallId;
    private final List<CallParticipant> m_participants = new ArrayList<>();

    public String getCallId() {
        return m_callId;
    }

    /**
     * The setter is named setCallRef but fills the call id that getCallId returns.
     */
    public void setCallRef(String callId) {
        m_callId = callId;
    }

    public MediaState getState() {
        return m_state;
    }

    public void setState(MediaState state) {
        m_state = state;
    }

    public CallCause getCallCause() {
        return m_callCause;
    }

    public void setCallCause(CallCause callCause) {
        m_callCause = callCause;
    }

    public String getCallSubject() {
        return m_callSubject;
    }

    public void setCallSubject(String callSubject) {
        m_callSubject = callSubject;
    }

    /** "MAIN" (the desk phone) or "SECONDARY" (the mobile), as the agent names it. */
    public String getDeviceType() {
        return m_deviceType;
    }

    public void setDeviceType(String deviceType) {
        m_deviceType = deviceType;
    }

    public String getPrimaryOldCallId() {
        return m_primaryOldCallId;
    }

    public void setPrimaryOldCallId(String primaryOldCallId) {
        m_primaryOldCallId = primaryOldCallId;
    }

    public String getSecondaryOldCallId() {
        return m_secondaryOldCallId;
    }

    public void setSecondaryOldCallId(String secondaryOldCallId) {
        m_secondaryOldCallId = secondaryOldCallId;
    }

    public List<CallParticipant> getParticipants() {
        // Returns the list itself, so participants are added through it.
        return m_participants;
    }
}
