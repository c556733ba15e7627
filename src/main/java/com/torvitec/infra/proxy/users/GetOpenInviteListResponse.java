/*
 * Parses a JSON response whose "data" array holds open-invite objects into a list of OpenInvite
 * values, kept in array order. Each element is turned back into text and handed to
 * GetOpenInviteResponse, which builds the OpenInvite. The list is filled once, in the constructor,
 * and then only read.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.infra.proxy.room.OpenInvite;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOpenInviteListResponse extends RestResponse {
    private static final String LOG_TAG = "GetOpenInviteListResponse";
    private List<OpenInvite> m_openInviteList = new ArrayList<>();

    public GetOpenInviteListResponse(String string) throws Exception {
        super();
        // The raw body is traced only when private logging is enabled.
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
            RBLog.trace(LOG_TAG, "Parsing Room; " + string);
        }

        final JSONObject jsonObject = new JSONObject(string);
        // getJSONArray throws if "data" is missing or is not an array, so the constructor fails
        // rather than yielding an empty list; an empty array yields an empty list.
        final JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject nextObject = jsonArray.getJSONObject(i);
            // Each element usually has no "data" key of its own, so GetOpenInviteResponse reads
            // the fields straight from it.
            m_openInviteList.add(new GetOpenInviteResponse(nextObject.toString()).getOpenInvite());
        }
    }
    /**
     * Returns the field's own list, not a copy.
     */
    public List<OpenInvite> getOpenInviteList() {
        return m_openInviteList;
    }

}
