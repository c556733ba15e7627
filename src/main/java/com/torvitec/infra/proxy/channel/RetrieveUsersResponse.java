/*
 * Parses a channel's user list reply, whose data key is an array, into ChannelUser objects kept in
 * reply order. Every user field, additionDate included, is mandatory here: a missing key or a date
 * not matching the millisecond UTC pattern throws and aborts the whole response.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.channel.ChannelUser;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveUsersResponse extends RestResponse {

    private static final String LOG_TAG = "RetrieveUsersResponse";

    /**
     * Starts empty, so an empty data array leaves an empty list.
     */
    private ArrayItemList<ChannelUser> m_channelUsers = new ArrayItemList<ChannelUser>();

    public RetrieveUsersResponse(String jsonResponseString) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing users for channel");
        JSONObject jObject = new JSONObject(jsonResponseString);
        JSONArray users = jObject.getJSONArray("data");
        for (int i = 0; i < users.length(); i++) {
            JSONObject userJSONObject = users.getJSONObject(i);
            ChannelUser user = parseUser(userJSONObject);
            m_channelUsers.add(user);
        }
    }

    /**
     * Each getString throws JSONException if its key is absent, so a single incomplete user fails
     * the entire list.
     */
    private ChannelUser parseUser(JSONObject userJSONObject) throws JSONException, ParseException {
        ChannelUser user = new ChannelUser();
        user.setDisplayName(userJSONObject.getString("displayName"));
        user.setCompanyName(userJSONObject.getString("companyName"));
        user.setLoginEmail(userJSONObject.getString("loginEmail"));
        user.setCompanyId(userJSONObject.getString("companyId"));
        user.setId(userJSONObject.getString("id"));
        user.setType(userJSONObject.getString("type"));
        // A new formatter is made per user; the literal Z together with the GMT zone reads
        // additionDate as UTC.
        DateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        jsonDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = jsonDateFormat.parse(userJSONObject.getString("additionDate"));
        user.setAdditionDate(date);
        return user;
    }

    public ArrayItemList<ChannelUser> getChannelUsers() {
        return m_channelUsers;
    }
}
