/*
 * Reads the new invitation's id from the answer text, either under data or at the top level. A
 * missing id or invalid JSON throws JSONException.
 */
package com.torvitec.infra.invitation;

import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an invitation sent: {"data": {"id", ...}}.
 */
public class InvitationResponse extends RestResponse {
    private final String m_invitationId;

    public InvitationResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = json.optJSONObject("data") != null ? json.getJSONObject("data") : json;
        m_invitationId = data.getString("id");
    }

    public String getInvitationId() {
        return m_invitationId;
    }
}
