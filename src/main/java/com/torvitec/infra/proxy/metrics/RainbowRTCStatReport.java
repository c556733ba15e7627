package com.torvitec.infra.proxy.metrics;

import com.torvitec.rainbow.RBLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

/**
 * Converts a WebRTC stats report to JSON, dropping entries that carry no traffic.
 */
class RainbowRTCStatReport {

    private RTCStatsReport m_statReport;
    private static String LOG_TAG = "RainbowRTCStatReport";

    RainbowRTCStatReport(RTCStatsReport stats) {
        m_statReport = stats;
    }

    /**
     * Counters checked by isStatMandatory; any one non-zero value keeps a typed statistic.
     */
    private String [] MandatoryStatAttributeValue= {
            "bytesSent",
            "bytesReceived",
            "requestsReceived",
            "requestsSent",
            "responsesReceived",
            "responsesSent",
            "consentRequestsSent"
    };

    JSONArray toJson() throws JSONException {
        JSONArray stats_array = new JSONArray();
        // Get stats map to manage not mandatory stats
        Map<String , RTCStats> rtcStatsMap = m_statReport.getStatsMap();
        // Convert RTCstats to RainbowRTCstats
        for( RTCStats statEntry : rtcStatsMap.values() ){
            RainbowRTCStats aStats = new RainbowRTCStats(statEntry);
            JSONObject jo = aStats.toJSon();

            // Example: a "codec" entry with no listed counter is dropped, while "outbound-rtp"
            // with bytesSent 1200 is kept.
            if(isStatMandatory(jo)) {
                stats_array.put(jo);
            }
        }
        return stats_array;
    }
    private boolean isStatMandatory(JSONObject aJSONObject){
        /*
        Description of function behaviour :
        - Statistics without a type are kept
        - Candidate pair statistics are all kept
        - Other statistics are kept only if one of the mandatory attributes is non-zero
        */
        try {
            if(aJSONObject.has("type")){
                String type = aJSONObject.getString("type");
                if(type.contains("candidate-pair")){
                    return true;
                }
                else
                {
                    /* If 1 of these stats has info different than 0, keep the statistic*/
                    for( String attributeName : MandatoryStatAttributeValue){
                        // getInt truncates doubles and throws for non-numeric values, which makes
                        // the catch below drop the entry.
                        if(aJSONObject.has(attributeName) && aJSONObject.getInt(attributeName) != 0){
                            return true;
                        }
                    }
                    return false;
                }
            } else
                return true; //If statistic has no type we keep all informations

        } catch (JSONException e) {
            // An unreadable attribute drops the statistic
            RBLog.error(LOG_TAG, e.toString());
        }
        // Reached only after a JSONException, so unreadable statistics are discarded.
        return false;
    }


}
