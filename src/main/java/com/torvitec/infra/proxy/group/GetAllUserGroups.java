/*
 * Parses the user's groups from the data array into Group objects, keeping the answer's order.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Group;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups the groups service answers with in "data".
 */
public class GetAllUserGroups extends RestResponse {
    private final List<Group> m_groups = new ArrayList<>();

    public GetAllUserGroups(String response) throws JSONException {
        // "data" must be an array; a missing key or any other shape throws JSONException.
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            m_groups.add(new Group(data.getJSONObject(i), RainbowContext.getInfrastructure().getContactCacheMgr()));
    }

    public List<Group> getGroupList() {
        return m_groups;
    }
}
