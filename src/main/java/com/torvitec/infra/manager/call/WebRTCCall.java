/*
 * Holds the fixed facts of one call, which are all set once in the constructor, along with the
 * call's media state and subject, which change while the call lasts. The state starts as ringing
 * in the call's direction and is then moved on through setState. None of the other fields change
 * after construction.
 */
package com.torvitec.infra.manager.call;

import com.torvitec.infra.contact.Contact;
import com.torvitec.rainbow.phone.session.MediaState;

/**
 * One WebRTC call (a Jingle session) with a distant contact: its session id, the distant's full
 * jid, its state, and whether it began with video.
 */
public class WebRTCCall {
    private final String m_id;
    private final Contact m_distant;
    private final String m_jid;
    private final boolean m_incoming;
    private final boolean m_initiatedWithVideo;
    private final boolean m_mediaPillar;
    /**
     * Volatile, so a state set on one thread is seen by readers on another without locking. Only a
     * single read or a single write is atomic, not a read followed by a write.
     */
    private volatile MediaState m_state;
    private String m_subject;

    public WebRTCCall(String id, Contact distant, String jid, boolean incoming, boolean withVideo, boolean mediaPillar) {
        m_id = id;
        m_distant = distant;
        m_jid = jid;
        m_incoming = incoming;
        m_initiatedWithVideo = withVideo;
        m_mediaPillar = mediaPillar;
        // A call always has a state from the moment it exists, so getState never returns null for
        // a new call.
        m_state = incoming ? MediaState.RINGING_INCOMING : MediaState.RINGING_OUTGOING;
    }

    /** The Jingle session id. */
    public String getId() {
        return m_id;
    }

    public Contact getDistant() {
        return m_distant;
    }

    /** The distant's full jid, where the session's IQs go. */
    public String getJid() {
        return m_jid;
    }

    public boolean isIncoming() {
        return m_incoming;
    }

    public boolean wasInitiatedWithVideo() {
        return m_initiatedWithVideo;
    }

    /** True for a call through the company's media pillar (a SIP gateway) rather than to a user. */
    public boolean isMediaPillar() {
        return m_mediaPillar;
    }

    public MediaState getState() {
        return m_state;
    }

    public void setState(MediaState state) {
        m_state = state;
    }

    public String getSubject() {
        return m_subject;
    }

    public void setSubject(String subject) {
        m_subject = subject;
    }
}
