/*
 * Maps the server's lowercase status words to constants and back, and toString returns the same
 * word, so each value round-trips through fromString.
 */
package com.torvitec.infra.manager.room;

/**
 * A user's status in a room, as the server spells it.
 */
public enum RoomStatus {
    INVITED("invited"), ACCEPTED("accepted"), UNSUBSCRIBED("unsubscribed"), REJECTED("rejected"), DELETED("deleted"), UNKNOWN("unknown");

    private final String m_value;

    RoomStatus(String value) {
        m_value = value;
    }

    /**
     * Matching ignores case, so "Accepted" gives ACCEPTED, while null or an unlisted word gives
     * UNKNOWN instead of throwing.
     */
    public static RoomStatus fromString(String value) {
        for (RoomStatus status : values())
            if (status.m_value.equalsIgnoreCase(value))
                return status;
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return m_value;
    }
}
