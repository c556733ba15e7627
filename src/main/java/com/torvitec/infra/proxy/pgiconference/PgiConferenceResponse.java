/*
 * Parses a single-conference answer by handing its "data" object to PgiConference.fromJson.
 */
package com.torvitec.infra.proxy.pgiconference;

import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONObject;

/**
 * A conference ({"data": {...}}).
 */
public class PgiConferenceResponse extends RestResponse {
    private final PgiConference m_conference;

    /**
     * Throws when the text is not JSON or "data" is missing or not an object, so a response object
     * never holds a half-read conference.
     */
    public PgiConferenceResponse(String response) throws Exception {
        m_conference = PgiConference.fromJson(new JSONObject(response).getJSONObject("data"));
    }

    public PgiConference getConference() {
        return m_conference;
    }
}
