package com.torvitec.infra.contact;

import org.jivesoftware.smack.packet.Presence;

/**
 * Presence of a contact as the SDK shows it; getPresence() is its name in the XMPP show/status vocabulary.
 */
public enum RainbowPresence {
    ONLINE("online"), AWAY("away"), XA("xa"), DND("dnd"), OFFLINE("offline");

    private final String m_presence;

    RainbowPresence(String presence) {
        m_presence = presence;
    }

    public String getPresence() {
        return m_presence;
    }

    /**
     * The presence an XMPP presence stanza announces.
     */
    public static RainbowPresence fromXmpp(Presence presence) {
        if (presence == null || presence.getType() != Presence.Type.available)
            return OFFLINE;
        switch (presence.getMode()) {
            case away:
                return AWAY;
            case xa:
                return XA;
            case dnd:
                return DND;
            default:
                return ONLINE;
        }
    }
}
