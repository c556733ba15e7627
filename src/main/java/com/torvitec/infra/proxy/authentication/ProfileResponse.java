/*
 * Keeps only offerName from one profile object, so a missing offerName gives a Profile built from
 * null. Invalid JSON throws from the constructor.
 */
package com.torvitec.infra.proxy.authentication;

import com.torvitec.infra.contact.Profile;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONObject;

/**
 * One profile of the user's profiles answer ({"id", "offerName", ...}).
 */
public class ProfileResponse extends RestResponse {
    private final Profile m_profile;

    public ProfileResponse(String response) throws Exception {
        m_profile = new Profile(new JSONObject(response).optString("offerName", null));
    }

    public Profile getProfile() {
        return m_profile;
    }
}
