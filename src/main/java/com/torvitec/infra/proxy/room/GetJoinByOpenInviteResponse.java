/*
 * Parses the JSON reply to joining a room through an open invite into a room id and a flag saying
 * whether the user had already joined. When a key is absent, its field keeps its default: an empty
 * id or false.
 */
package com.torvitec.infra.proxy.room;

import android.annotation.SuppressLint;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class GetJoinByOpenInviteResponse extends RestResponse {

    private static final String LOG_TAG = "GetJoinByOpenInviteResponse";

    private String m_roomId = "";
    private boolean m_hasAlreadyJoinThisRoom = false;

    @SuppressLint("LongLogTag")
    public GetJoinByOpenInviteResponse(String resp) throws Exception {
        // The raw body is logged only when private logging is enabled.
        if(RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) RBLog.trace(LOG_TAG, "Parsing Room; " + resp);

        JSONObject jsonObject = new JSONObject(resp);

        // Accepts both a wrapped {"data":{...}} body and a bare object.
        if (jsonObject.has("data")) {
            jsonObject = jsonObject.getJSONObject("data");
        }

        if (jsonObject.has("roomId")) {
            m_roomId = jsonObject.getString("roomId");
        }

        if (jsonObject.has("hasAlreadyJoinThisRoom")) {
            // Only a value whose text is exactly "true" sets the flag; anything else leaves it
            // false.
            m_hasAlreadyJoinThisRoom = "true".equals(jsonObject.getString("hasAlreadyJoinThisRoom"));
        }
    }

    public String getRoomId() {
        return m_roomId;
    }

    public boolean isHasAlreadyJoinThisRoom() {
        return m_hasAlreadyJoinThisRoom;
    }
}
