/*
 * Holds the user, open-invite and room identifiers plus a room type for one open invite. It is a
 * mutable bean whose fields start as empty strings and DEFAULT rather than null. The nested enum
 * pairs each room type with a lowercase text form that toString returns and fromString parses
 * back.
 */
package com.torvitec.infra.proxy.room;

public class OpenInvite {

    private String m_userId;
    private String m_openInviteId;
    private String m_roomId;
    private OpenInviteRoomType m_roomType;

    public OpenInvite() {
        m_userId = "";
        m_openInviteId = "";
        m_roomId = "";
        m_roomType = OpenInviteRoomType.DEFAULT;
    }

    public OpenInviteRoomType getRoomType() {
        return m_roomType;
    }

    public void setRoomType(OpenInviteRoomType roomType) {
        m_roomType = roomType;
    }

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String _userId) {
        m_userId = _userId;
    }

    public String getOpenInviteId() {
        return m_openInviteId;
    }

    public void setOpenInviteId(String _openInviteId) {
        m_openInviteId = _openInviteId;
    }

    public String getRoomId() {
        return m_roomId;
    }

    public void setRoomId(String _roomId) {
        m_roomId = _roomId;
    }

    public enum OpenInviteRoomType {
        PERSONAL_AUDIO("personal_audio_room"),
        PERSONAL_VIDEO("personal_video_room"),
        DEFAULT("default"),;
        private String value;

        OpenInviteRoomType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Compares case-insensitively against each text form, so "Personal_Audio_Room" gives
         * PERSONAL_AUDIO. Null, or an unknown string such as "group", falls back to DEFAULT
         * instead of throwing as valueOf would.
         */
        public static OpenInviteRoomType fromString(String roomTypeStr) {
            if (roomTypeStr != null) {
                for (OpenInviteRoomType type : OpenInviteRoomType.values()) {
                    if (roomTypeStr.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return DEFAULT;
        }

    }
}
