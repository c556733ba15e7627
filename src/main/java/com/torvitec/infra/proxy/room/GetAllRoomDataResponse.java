/*
 * Parses the user's rooms with GetRoomDataResponse.parseRoom and collects in one shared list every
 * participant contact the cache could not supply.
 */
package com.torvitec.infra.proxy.room;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's rooms ({"data": [...]}).
 */
public class GetAllRoomDataResponse extends RestResponse {
    /**
     * Shared by all rooms and filled while parsing. This class never resolves these contacts
     * itself, so the caller has to do it.
     */
    private final List<Contact> m_unresolvedContacts = new ArrayList<>();
    private final List<Room> m_rooms = new ArrayList<>();

    /**
     * One room that fails to parse aborts the whole list. parseRoom also needs the global contact
     * cache from RainbowContext to exist.
     */
    public GetAllRoomDataResponse(String response) throws Exception {
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            m_rooms.add(GetRoomDataResponse.parseRoom(data.getJSONObject(i), m_unresolvedContacts));
    }

    public List<Room> getRooms() {
        return m_rooms;
    }

    public List<Contact> getUnresolvedContacts() {
        return m_unresolvedContacts;
    }
}
