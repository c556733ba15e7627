/*
 * Immutable value for one participant of a conference snapshot, built by PgiConference.fromJson.
 * RoomMgr sends its id in mute, hang-up and video calls and uses its jid to find the connected
 * user's own entry.
 */
package com.torvitec.infra.manager.pgiconference;

/**
 * A participant of a running conference.
 */
public class PgiConferenceParticipant {
    private final String m_id;
    private final String m_jid;
    private final boolean m_muted;
    private final boolean m_moderator;

    public PgiConferenceParticipant(String id, String jid, boolean muted, boolean moderator) {
        m_id = id;
        m_jid = jid;
        m_muted = muted;
        m_moderator = moderator;
    }

    public String getId() {
        return m_id;
    }

    /**
     * Null when the snapshot had no "jid_im" for this participant.
     */
    public String getJid() {
        return m_jid;
    }

    public boolean isMuted() {
        return m_muted;
    }

    public boolean isModerator() {
        return m_moderator;
    }
}
