/*
 * Maps each invitation reason to the lowercase string the server expects; toString returns that
 * string instead of the constant's name.
 */
package com.torvitec.infra.manager.room;

/**
 * Why guests are invited to a room by e-mail; sent as the request's "scenario".
 */
public enum RoomInvitationScenario {
    CHAT("chat"), PSTN_CONFERENCE("pstn-conference");

    private final String m_value;

    RoomInvitationScenario(String value) {
        m_value = value;
    }

    @Override
    public String toString() {
        return m_value;
    }
}
