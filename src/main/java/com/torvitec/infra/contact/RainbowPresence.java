/*
 * Six presence values, each carrying the lowercase string that getPresence returns.
 */
package com.torvitec.infra.contact;

/**
 * Presence of a contact as the SDK shows it; getPresence() is its name in the XMPP show/status vocabulary.
 */
public enum RainbowPresence {
    ONLINE("online"), MOBILE_ONLINE("mobile_online"), AWAY("away"), XA("xa"), DND("dnd"), OFFLINE("offline");

    private final String m_presence;

    RainbowPresence(String presence) {
        m_presence = presence;
    }

    public String getPresence() {
        return m_presence;
    }

    public boolean isOnline() {
        // True only for ONLINE, so a MOBILE_ONLINE contact gives false here and true from
        // isMobileOnline.
        return this == ONLINE;
    }

    public boolean isMobileOnline() {
        return this == MOBILE_ONLINE;
    }
}
