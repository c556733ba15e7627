/*
 * Parses a user search reply, whose data key is an array, into ChannelUser objects kept in reply
 * order and returned by getFoundUsers.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.channel.ChannelUser;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsersResponse extends RestResponse {

    private static final String LOG_TAG = "SearchUsersResponse";

    private ArrayItemList<ChannelUser> m_foundUsers = new ArrayItemList<ChannelUser>();

    public SearchUsersResponse(String jsonResponseString) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing search users for channel; " + jsonResponseString);
        JSONObject jObject = new JSONObject(jsonResponseString);
        JSONArray users = jObject.getJSONArray("data");
        for (int i = 0; i < users.length(); i++) {
            JSONObject userJSONObject = users.getJSONObject(i);
            ChannelUser user = parseFoundUser(userJSONObject);
            m_foundUsers.add(user);
        }
    }

    /**
     * id, firstName, lastName and companyName are required and throw JSONException when absent,
     * failing the whole response; affiliation and subscribed are optional.
     */
    private ChannelUser parseFoundUser(JSONObject userJSONObject) throws JSONException {
        ChannelUser user = new ChannelUser();
        user.setId(userJSONObject.getString("id"));
        user.setFirstName(userJSONObject.getString("firstName"));
        user.setLastName(userJSONObject.getString("lastName"));
        user.setCompanyName(userJSONObject.getString("companyName"));
        if(userJSONObject.has("affiliation")) {
            // The affiliation value goes through setType, the same setter that
            // RetrieveUsersResponse fills from the type key.
            user.setType(userJSONObject.getString("affiliation"));
        }
        if(userJSONObject.has("subscribed")) {
            // subscribed is passed on as the string getString returns, not converted to a boolean.
            user.setSubscribed(userJSONObject.getString("subscribed"));
        }

        return user;
    }

    public ArrayItemList<ChannelUser> getFoundUsers() {
        return m_foundUsers;
    }
}
