/*
 * Wraps a JSON object so its string fields can be read without null errors.
 */
package com.torvitec.rainbow;

import org.json.JSONObject;

/**
 * Reads the fields of a JSON object of a REST answer.
 */
public class JSONParser {
    private final JSONObject m_object;

    public JSONParser(JSONObject object) {
        m_object = object;
    }

    /** The field as text; null when it is absent or JSON null. */
    public String getString(String name) {
        // isNull is true both for a missing key and for an explicit JSON null, so optString runs
        // only on a present value; a null object also gives null.
        if (m_object == null || m_object.isNull(name))
            return null;
        return m_object.optString(name, null);
    }
}
