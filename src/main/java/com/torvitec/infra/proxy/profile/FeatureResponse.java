/*
 * Parses the user's features into immutable Feature values, one per element of "data".
 */
package com.torvitec.infra.proxy.profile;

import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The features the user's profiles grant: {"data": [{"featureUniqueRef", "isEnabled", "limitMax"}, ...]}, one Feature each.
 */
public class FeatureResponse extends RestResponse {
    private final List<Feature> m_features = new ArrayList<>();

    public FeatureResponse(String response) throws Exception {
        JSONArray features = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            // "featureUniqueRef" is required: if it is missing, the whole parse throws. A missing
            // "isEnabled" reads as false and a missing "limitMax" as -1, the same value Feature
            // keeps for no limit.
            m_features.add(new Feature(feature.getString("featureUniqueRef"), feature.optBoolean("isEnabled"),
                    feature.optInt("limitMax", -1)));
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Feature> getFeatures() {
        return m_features;
    }
}
