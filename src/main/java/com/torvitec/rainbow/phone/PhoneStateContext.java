/*
 * Flags that the phone states read and set across transitions, with the session manager checked
 * for live PBX calls. The flags are volatile, so a write on one thread is seen by the next read on
 * another.
 */
package com.torvitec.rainbow.phone;

import com.torvitec.rainbow.phone.session.ISessionManager;

/**
 * What the phone states share beside the sessions: whether a call is up, whether the next ringing
 * call is answered by itself, whether a make call is being aborted, whether the call is a
 * voicemail deposit, and whether business calls (through the PBX) are allowed.
 */
public class PhoneStateContext {
    private final ISessionManager m_sessionManager;
    private volatile boolean m_autoAnswer;
    private volatile boolean m_inCall;
    private volatile boolean m_pendingAbortMakeCall;
    /**
     * Has no getter; it is read only through isBusinessCallAllowed, inverted.
     */
    private volatile boolean m_voicemailDeposit;

    public PhoneStateContext(ISessionManager sessionManager) {
        m_sessionManager = sessionManager;
    }

    public boolean isAutoAnswer() {
        return m_autoAnswer;
    }

    public void setAutoAnswer(boolean autoAnswer) {
        m_autoAnswer = autoAnswer;
    }

    /** A call is up: marked so, or the PBX still has sessions. */
    public boolean isInCall() {
        // Either source is enough: a call flagged as up with no sessions, or sessions with the
        // flag false, both give true; only when both are clear is the result false.
        return m_inCall || m_sessionManager.getSessionCount() > 0;
    }

    public void setInCall(boolean inCall) {
        m_inCall = inCall;
    }

    public boolean isPendingAbortMakeCall() {
        return m_pendingAbortMakeCall;
    }

    public void setPendingAbortMakeCall(boolean pendingAbortMakeCall) {
        m_pendingAbortMakeCall = pendingAbortMakeCall;
    }

    public void setVoicemailDeposit(boolean voicemailDeposit) {
        m_voicemailDeposit = voicemailDeposit;
    }

    /** Business calls go through the PBX, except while a voicemail deposit is under way. */
    public boolean isBusinessCallAllowed() {
        return !m_voicemailDeposit;
    }
}
