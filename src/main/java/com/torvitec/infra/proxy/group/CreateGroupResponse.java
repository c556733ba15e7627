/*
 * Parses a group answer by passing its data object and a contact cache to Group.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.contact.Group;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The group the groups service answers with in "data" (created, updated, read, a user added).
 */
public class CreateGroupResponse extends RestResponse {
    private final Group m_group;

    /**
     * A body without a data object throws JSONException; the contact cache is handed to Group
     * along with the JSON.
     */
    public CreateGroupResponse(IContactCacheMgr contactCacheMgr, String response) throws JSONException {
        m_group = new Group(new JSONObject(response).getJSONObject("data"), contactCacheMgr);
    }

    public Group getGroup() {
        return m_group;
    }
}
