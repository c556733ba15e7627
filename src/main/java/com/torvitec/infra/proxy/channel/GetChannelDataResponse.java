/*
 * Parses a channel JSON payload into a Channel, accepting either the channel object itself or one
 * wrapped under a data key. Each known key is copied only when present, so missing keys leave the
 * Channel's own defaults. Enum, date and number conversions can throw, and any such error leaves
 * the constructor, so callers get either a fully parsed response or an exception.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class GetChannelDataResponse extends RestResponse {
    private static final String LOG_TAG = "GetChannelDataResponse";
    private Channel m_channel;

    /**
     * Package-private, so only code in this package builds it from a response body.
     */
    GetChannelDataResponse(String result) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing channel");
        m_channel = new Channel();
        JSONObject jsonData = new JSONObject(result);
        JSONObject data;
        // With a data key the fields are read from that inner object; otherwise from the top
        // level.
        if (jsonData.has("data"))
            data = jsonData.getJSONObject("data");
        else
            data = jsonData;

        if (data.has("id"))
            m_channel.setId(data.getString("id"));

        if (data.has("name"))
            m_channel.setName(data.getString("name"));

        if (data.has("topic"))
            m_channel.setDescription(data.getString("topic"));


        if (data.has("creatorId"))
            m_channel.setCreatorId(data.getString("creatorId"));

        // The text is uppercased with Locale.ROOT before the enum's valueOf, so case differences
        // are tolerated but an unknown name throws IllegalArgumentException; mode below works the
        // same way.
        if (data.has("visibility"))
            m_channel.setVisibility(Channel.ChannelVisibility.valueOf(data.getString("visibility").toUpperCase(Locale.ROOT)));

        if (data.has("mode"))
            m_channel.setMode(Channel.ChannelMode.valueOf(data.getString("mode").toUpperCase(Locale.ROOT)));

        if (data.has("companyId"))
            m_channel.setCompanyId(data.getString("companyId"));

        // The Z in the pattern is literal text and the GMT zone supplies the offset, so timestamps
        // are read as UTC; a mismatching string throws ParseException.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (data.has("creationDate"))
            m_channel.setCreationDate(format.parse(data.getString("creationDate")));

        if (data.has("max_items"))
            m_channel.setMaxItems(data.getInt("max_items"));

        if (data.has("users_count"))
            m_channel.setNbUsers(data.getInt("users_count"));

        if (data.has("subscribers_count"))
            m_channel.setNbSubscriberUsers(data.getInt("subscribers_count"));

        // A value whose text is null is skipped, leaving subscribed unchanged.
        if (data.has("subscribed") && !data.getString("subscribed").equals("null"))
            m_channel.setSubscribed(data.getBoolean("subscribed"));

        if (data.has("type"))
            m_channel.setAffiliationType(data.getString("type"));

        if (data.has("invited"))
            m_channel.setIsInvited(data.getBoolean("invited"));

        if (data.has("category"))
            m_channel.setCategory(data.getString("category"));

        // Blank or null-text avatar dates are skipped rather than parsed.
        if (data.has("lastAvatarUpdateDate") && !StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(data.getString("lastAvatarUpdateDate")))
            m_channel.setChannelLastAvatarUpdateDate(format.parse(data.getString("lastAvatarUpdateDate")));

    }

    public Channel getChannel() {
        return m_channel;
    }
}
