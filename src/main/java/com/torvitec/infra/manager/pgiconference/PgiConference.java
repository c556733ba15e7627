/*
 * Models the conference attached to a room. fromJson builds it from the server's JSON, and update
 * later refreshes it in place from a newer snapshot. update copies only the running flag and the
 * participant list, so the id and the media type fixed at parse time never change. isWebRtc is
 * derived from the media type, and RoomMgr passes it to the conference proxy to choose the WebRTC
 * or the audio-bridge form of each live-control call.
 */
package com.torvitec.infra.manager.pgiconference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference attached to a room: its id, media and, once read from a snapshot, whether it runs
 * and who takes part.
 */
public class PgiConference {
    private String m_id;
    private MediaType m_mediaType = MediaType.UNDEFINED;
    private boolean m_active;
    private final List<PgiConferenceParticipant> m_participants = new ArrayList<>();

    /** A conference as the server describes it ("id", "mediaType", "active", "participants"). */
    public static PgiConference fromJson(JSONObject json) throws JSONException {
        PgiConference conference = new PgiConference();
        // Takes "id" first, then "confId", then null; {"confId":"c1"} gives "c1", and an object
        // with neither key gives a null id.
        conference.m_id = json.optString("id", json.optString("confId", null));
        // The server string is compared exactly with each constant's toString: "webrtc" gives
        // WEBRTC, but "WebRTC", an unknown value or a missing key leaves UNDEFINED.
        for (MediaType type : MediaType.values())
            if (type.toString().equals(json.optString("mediaType")))
                conference.m_mediaType = type;
        // A missing "active" counts as not running.
        conference.m_active = json.optBoolean("active");
        JSONArray participants = json.optJSONArray("participants");
        // A missing array leaves the participant list empty. An entry without "participantId"
        // makes getString throw JSONException, which aborts the whole parse. Only the exact role
        // "moderator" marks a moderator.
        for (int i = 0; participants != null && i < participants.length(); i++) {
            JSONObject participant = participants.getJSONObject(i);
            conference.m_participants.add(new PgiConferenceParticipant(participant.getString("participantId"),
                    participant.optString("jid_im", null), participant.optBoolean("mute"), "moderator".equals(participant.optString("role"))));
        }
        return conference;
    }

    public String getId() {
        return m_id;
    }

    public MediaType getMediaType() {
        return m_mediaType;
    }

    public boolean isWebRtc() {
        // Both WebRTC media types count; PSTN_AUDIO and UNDEFINED do not.
        return m_mediaType == MediaType.WEBRTC || m_mediaType == MediaType.WEBRTC_SHARING_ONLY;
    }

    public boolean isActive() {
        return m_active;
    }

    /**
     * Returns the live list, not a copy, so callers holding it see every later update.
     */
    public List<PgiConferenceParticipant> getParticipants() {
        return m_participants;
    }

    /** Takes over the state of a snapshot of this conference. */
    public void update(PgiConference snapshot) {
        m_active = snapshot.m_active;
        // Clears and refills the same final list instead of swapping lists, so references obtained
        // from getParticipants stay current.
        m_participants.clear();
        m_participants.addAll(snapshot.m_participants);
    }

    /** The media a conference carries, as the server spells it. */
    public enum MediaType {
        /**
         * Each string must match the server's spelling exactly, because fromJson matches on
         * toString.
         */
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
