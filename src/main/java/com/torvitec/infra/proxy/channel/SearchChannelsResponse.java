/*
 * Parses a channel search reply by turning each element of the data array back into a string and
 * passing it to GetChannelDataResponse, keeping only channels whose id passes the null-or-empty
 * check, in array order.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchChannelsResponse extends RestResponse {

    private static final String LOG_TAG = "SearchChannelsResponse";

    private List<Channel> m_channels = new ArrayList<Channel>();

    public SearchChannelsResponse(String jsonString) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing found channels; " + jsonString);
        JSONArray array = new JSONObject(jsonString).getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            GetChannelDataResponse getChannelDataResponse = new GetChannelDataResponse(array.get(i).toString());
            // Entries without a usable id are dropped silently rather than failing the search.
            if (!StringsUtil.isNullOrEmpty(getChannelDataResponse.getChannel().getId())) {
                m_channels.add(getChannelDataResponse.getChannel());
            }
        }
    }

    public List<Channel> getChannels() {
        return m_channels;
    }
}
