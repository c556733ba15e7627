package com.torvitec.infra.proxy.room;

import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.manager.room.RoomParticipant;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONObject;

/**
 * One user of a room ({"data": {"userId", "jid_im", "privilege", "status"}}).
 */
public class GetUserRoomDataResponse extends RestResponse {
    private final RoomParticipant m_roomParticipant;

    /**
     * Unlike the other room responses, the contact cache is passed in rather than read from
     * RainbowContext.
     */
    public GetUserRoomDataResponse(IContactCacheMgr contactCacheMgr, String response) throws Exception {
        // Passes null as the unresolved list, and nothing here resolves the contact afterwards.
        m_roomParticipant = GetRoomDataResponse.parseParticipant(contactCacheMgr, new JSONObject(response).getJSONObject("data"), null);
    }

    public RoomParticipant getRoomParticipant() {
        return m_roomParticipant;
    }
}
