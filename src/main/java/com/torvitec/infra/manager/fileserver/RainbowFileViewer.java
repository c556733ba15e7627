/*
 * Immutable pair of an id and a viewer kind. As FileServerMgr builds them, the id is a corporate
 * user id, a room id or a channel id.
 */
package com.torvitec.infra.manager.fileserver;

/**
 * Who may read a file of the file storage: a user or a room (all its members).
 */
public class RainbowFileViewer {
    public enum Type {
        USER("user"), ROOM("room"), CHANNEL("channel");

        private final String m_value;

        Type(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            // Gives the lower-case text, so ROOM prints as room.
            return m_value;
        }
    }

    private final String m_id;
    private final Type m_type;

    public RainbowFileViewer(String id, Type type) {
        m_id = id;
        m_type = type;
    }

    public String getId() {
        return m_id;
    }

    public Type getType() {
        return m_type;
    }
}
