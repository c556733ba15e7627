/*
 * Parses a page of room users with the parsing shared with GetRoomDataResponse. The contacts that
 * parsing leaves unresolved are collected and handed to the contact cache in one batch.
 */
package com.torvitec.infra.proxy.room;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.room.RoomParticipant;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a room's users ({"data": [...]}); users not known yet are fetched.
 */
public class GetActiveUsersFromRoomResponse extends RestResponse {
    private final ArrayItemList<RoomParticipant> m_roomParticipants = new ArrayItemList<>();

    public GetActiveUsersFromRoomResponse(String response, IContactCacheMgr contactCacheMgr) throws Exception {
        // Filled by parseParticipant through getOrCreateContact with the contacts the cache still
        // has to fetch.
        List<Contact> unresolved = new ArrayList<>();
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            m_roomParticipants.addWithoutNotification(GetRoomDataResponse.parseParticipant(contactCacheMgr, data.getJSONObject(i), unresolved));
        // Called once after the loop, so the whole page is resolved in one request. If any user
        // fails to parse, the constructor throws before this line and nothing is resolved.
        contactCacheMgr.resolveDirectoryContacts(unresolved);
    }

    /**
     * Returns the list built in the constructor, not a copy.
     */
    public ArrayItemList<RoomParticipant> getRoomParticipants() {
        return m_roomParticipants;
    }
}
