/*
 * Reads the numbers of the user's storage consumption from the data object of a REST result.
 */
package com.torvitec.infra.proxy.fileserver;

import com.torvitec.infra.http.RESTResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's use of the file storage against its quota: {"data": {currentValue, maxValue, unit}}.
 */
public class Consumption {
    private final long m_currentValue;
    private final long m_maxValue;
    private final String m_unit;

    /**
     * A missing currentValue or maxValue reads as 0, and a missing unit as "octet". A body that is
     * not JSON or lacks a data object throws IllegalArgumentException, which is unchecked, so
     * callers need no throws clause.
     */
    public Consumption(RESTResult result) {
        try {
            JSONObject data = new JSONObject(result.getResponse()).getJSONObject("data");
            m_currentValue = data.optLong("currentValue");
            m_maxValue = data.optLong("maxValue");
            m_unit = data.optString("unit", "octet");
        } catch (JSONException e) {
            throw new IllegalArgumentException("consumption answer not readable", e);
        }
    }

    public long getCurrentValue() {
        return m_currentValue;
    }

    public long getMaxValue() {
        return m_maxValue;
    }

    public String getUnit() {
        return m_unit;
    }
}
