/*
 * Converts one WebRTC statistics entry into JSON: toJSon writes its timestamp in microseconds,
 * type and id, then one key per member, and appendValue expands array members recursively.
 */
package com.torvitec.infra.proxy.metrics;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCStats;

public class RainbowRTCStats {

    private RTCStats m_stats;
    RainbowRTCStats(RTCStats stats) {
        m_stats = stats;

    }

    private double getTimestampUs(){
        return m_stats.getTimestampUs();
    }
    public String getType() {
        return m_stats.getType();
    }

    public String getId() {
        return m_stats.getId();
    }

    public Map<String, Object> getMembers() {
        return m_stats.getMembers();
    }

    JSONObject toJSon() throws JSONException {
        JSONObject jsonOut = new JSONObject();
        jsonOut.put("timestampUs", getTimestampUs());
        jsonOut.put("type", getType());
        jsonOut.put("id", getId());

        Map<String, Object> members = getMembers();

        for(Map.Entry<String, Object> entry : members.entrySet()) {
            appendValue(jsonOut, entry.getKey(), entry.getValue());
        }
        return jsonOut;
    }

    /**
     * Array values become a JSON array in which each element is wrapped in its own object under
     * the same name, so a member x = {1, 2} gives "x":[{"x":1},{"x":2}]; nested arrays recurse the
     * same way, and any other value is put as it is.
     */
    private static void appendValue(JSONObject jsonOut, String name, Object value) throws JSONException {
        if (value instanceof Object[]) {
            Object[] arrayValue = (Object[])value;
            JSONArray jsArray = new JSONArray();

            for(Object o : arrayValue) {
                JSONObject jObj = new JSONObject();
                appendValue(jObj, name, o);
                jsArray.put(jObj);
            }
            jsonOut.put(name, jsArray);
        } else if (value instanceof String) {
            jsonOut.put(name, value);
        } else {
            jsonOut.put(name, value);
        }

    }

}
