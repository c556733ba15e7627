/*
 * Reads the user and subscriber totals that a channel user update reply returns under data,
 * keeping them as two final ints fixed at construction.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class UpdateChannelUsersResponse extends RestResponse {

    private static final String LOG_TAG = "UpdateChannelUsersResponse";

    private final int usersCount;
    private final int subscribersCount;

    public UpdateChannelUsersResponse(String jsonResponseString) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing users count for channel; " + jsonResponseString);
        JSONObject jObject = new JSONObject(jsonResponseString);
        JSONObject dataObject = jObject.getJSONObject("data");
        // getInt throws JSONException if either key is missing or not numeric, so both counts must
        // be present for the object to exist.
        usersCount = dataObject.getInt("users_count");
        subscribersCount = dataObject.getInt("subscribers_count");
    }

    public int getUsersCount() {
        return usersCount;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }
}
