/*
 * Parses the server's room JSON into a Room and its participants; the static helpers are reused by
 * the other room responses. Participants are looked up or created in the contact cache, and
 * contacts still unknown there are added to a caller-supplied list for later resolution. Only "id"
 * is required for a room and "userId" for a participant; every other field has a default.
 */
package com.torvitec.infra.proxy.room;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomParticipant;
import com.torvitec.infra.manager.room.RoomStatus;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A room as the server describes it ({"data": {...}}); participants not known yet are listed as unresolved.
 */
public class GetRoomDataResponse extends RestResponse {
    /**
     * Filled during parsing; this class never resolves these contacts, so the caller has to.
     */
    private final List<Contact> m_unresolvedContacts = new ArrayList<>();
    private final Room m_room;

    public GetRoomDataResponse(String response) throws Exception {
        m_room = parseRoom(new JSONObject(response).getJSONObject("data"), m_unresolvedContacts);
    }

    /**
     * Throws JSONException when "id" is missing, or when a conference endpoint or user entry is
     * malformed. In that case no Room is returned and unresolved may already hold some contacts.
     */
    static Room parseRoom(JSONObject json, List<Contact> unresolved) throws JSONException {
        Room room = new Room();
        room.setId(json.getString("id"));
        room.setJid(json.optString("jid", null));
        room.setName(json.optString("name", null));
        room.setTopic(json.optString("topic", null));
        room.setCreatorId(json.optString("creator", null));
        // Visible only when "visibility" is exactly "public"; a missing or other value gives
        // false.
        room.setVisible("public".equals(json.optString("visibility")));
        // Unlike the other flags, a missing "isActive" counts as active.
        room.setActive(json.optBoolean("isActive", true));
        room.setCustomData(json.optJSONObject("customData"));
        // A missing counter reads as 0.
        room.setActiveUsersCounter(json.optInt("activeUsersCounter"));
        // Only the first conference endpoint is used. A minimal {"id", "mediaType"} object is
        // built for PgiConference.fromJson, so "confEndpointId" is required, and a missing
        // mediaType is passed as the empty string.
        JSONArray endpoints = json.optJSONArray("confEndpoints");
        if (endpoints != null && endpoints.length() > 0)
            room.setPgiConference(PgiConference.fromJson(new JSONObject().put("id", endpoints.getJSONObject(0).getString("confEndpointId"))
                    .put("mediaType", endpoints.getJSONObject(0).optString("mediaType"))));
        JSONArray users = json.optJSONArray("users");
        // The null check in the condition lets a room without "users" keep an empty participant
        // list.
        for (int i = 0; users != null && i < users.length(); i++)
            room.getParticipants().addWithoutNotification(parseParticipant(contactCacheMgr(), users.getJSONObject(i), unresolved));
        return room;
    }

    /**
     * "userId" is required; a missing "jid_im" is passed as null, a missing privilege becomes
     * "user", and a missing status is passed to RoomStatus.fromString as the empty string.
     */
    static RoomParticipant parseParticipant(IContactCacheMgr contactCacheMgr, JSONObject user, List<Contact> unresolved) throws JSONException {
        Contact contact = contactCacheMgr.getOrCreateContact(user.getString("userId"), user.optString("jid_im", null), unresolved);
        return new RoomParticipant(contact, user.optString("privilege", "user"), RoomStatus.fromString(user.optString("status")));
    }

    /**
     * Read from RainbowContext on every call, so parseRoom only works once the infrastructure
     * holds a contact cache.
     */
    static IContactCacheMgr contactCacheMgr() {
        return RainbowContext.getInfrastructure().getContactCacheMgr();
    }

    public Room getRoom() {
        return m_room;
    }

    public List<Contact> getUnresolvedContacts() {
        return m_unresolvedContacts;
    }
}
