package com.torvitec.infra.manager.pgiconference;

/**
 * The conference attached to a room.
 */
public class PgiConference {
    /** The media a conference carries, as the server spells it. */
    public enum MediaType {
        UNDEFINED("undefined"), PSTN_AUDIO("pstnAudio"), WEBRTC("webrtc"), WEBRTC_SHARING_ONLY("webrtcSharingOnly");

        private final String m_value;

        MediaType(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    }
}
