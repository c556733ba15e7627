/*
 * Parses a conference list answer into PgiConference objects, one per element of the "data" array.
 */
package com.torvitec.infra.proxy.pgiconference;

import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conferences ({"data": [...]}).
 */
public class ConferenceUserResponse extends RestResponse {
    private final List<PgiConference> m_conferences = new ArrayList<>();

    /**
     * Throws if the text is not JSON, if "data" is not an array, or if any element fails
     * PgiConference.fromJson; one bad element aborts the whole list. An empty array gives an empty
     * list.
     */
    public ConferenceUserResponse(String response) throws Exception {
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
            m_conferences.add(PgiConference.fromJson(data.getJSONObject(i)));
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this response.
     */
    public List<PgiConference> getConferences() {
        return m_conferences;
    }
}
