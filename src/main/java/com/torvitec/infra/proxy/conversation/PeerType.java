/*
 * Maps the server's strings for peer kinds to enum constants and back, so JSON reading and writing
 * use the same text.
 */
package com.torvitec.infra.proxy.conversation;

/**
 * The kind of peer of a conversation or a favorite, as the server names it.
 */
public enum PeerType {
    USER("user"), ROOM("room"), BOT("bot");

    /**
     * The lower-case text the server uses for this kind.
     */
    private final String m_type;

    PeerType(String type) {
        m_type = type;
    }

    public String getType() {
        return m_type;
    }

    /** The server's name ("user", "room", "bot"), as JSON writes it. */
    @Override
    public String toString() {
        return m_type;
    }

    /** Case is ignored; null or an unknown name gives USER. */
    public static PeerType fromString(String type) {
        // Scans the three constants in order; equalsIgnoreCase lets "Room" match ROOM and never
        // matches a null argument.
        for (PeerType peerType : values())
            if (peerType.m_type.equalsIgnoreCase(type))
                return peerType;
        return USER;
    }
}
