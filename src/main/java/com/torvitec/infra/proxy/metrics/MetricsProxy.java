/*
 * Sends WebRTC call metrics to the server through an asynchronous REST sender. createWebRtcMetrics
 * posts a record in the pending state and reports the server-assigned id, addWebRtcMetric posts
 * one connection's filtered statistics under that id, and updateWebRtcMetric puts the record into
 * the ended state. Each method builds its JSON body first and, if that throws, reports failure and
 * returns without sending. Otherwise the response lambda maps a transport exception or success
 * onto the listener, skipping the call when the listener is null.
 */
package com.torvitec.infra.proxy.metrics;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.RTCStatsReport;

/**
 * This class handles the Metrics REST access using a REST sender.
 */
public class MetricsProxy implements IMetricsProxy {
    private final IRESTAsyncRequest m_restAsyncRequest;
    private static final String LOG_TAG = "MetricsProxy";

    public MetricsProxy ( IRESTAsyncRequest aRestAsync) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = aRestAsync;

    }

    /**
     * The base URL comes from platform application data on each call; null becomes empty so the
     * path is still appended.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null) {
            url = "";
        }
        return url;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void createWebRtcMetrics(String aCallId, String aPeerId, ICreateWebrtcMetricListener aICreateWebrtcMetricListener) {
        RBLog.trace(LOG_TAG, "createWebRtcMetrics");
        JSONObject jo = new JSONObject();
        try {
            jo.put("callId", aCallId);

            // peerId is sent only when non-empty, whereas callId is put unconditionally.
            if (!StringsUtil.isNullOrEmpty(aPeerId)) {
                jo.put("peerId", aPeerId);
            }
            // New records start in the pending state; updateWebRtcMetric later moves them to
            // ended.
            jo.put("callState", "pending");
        } catch (Exception jsonException) {
            RBLog.error(LOG_TAG, "createWebRtcMetrics Error while filling JSON Object" + jsonException);
            if(aICreateWebrtcMetricListener != null){
                aICreateWebrtcMetricListener.onFailure(new RainbowServiceException(jsonException));
            }
            // Returning here means no request is sent once the body could not be built, so the
            // listener hears exactly one outcome.
            return;
        }
        // POST to the collection URL, with its trailing slash, creates the record.
        m_restAsyncRequest.sendPostRequest(getUrl() + "/api/rainbow/metrics/v1.0/webrtcmetrics/", jo, response -> {
            if (response.exceptionRaised()) {
                RBLog.error(LOG_TAG, "createWebRtcMetrics failed." + response.getException());
                if(aICreateWebrtcMetricListener != null){
                    aICreateWebrtcMetricListener.onFailure (response.getException());
                }
            } else {
                RBLog.info(LOG_TAG, "createWebRtcMetrics success.");
                WebRTCCreateMetricResponse restResponse;
                try {
                    // The reply must contain a data object; if it is missing the constructor
                    // throws and the catch reports failure, while a data object without id yields
                    // success with a null id.
                    restResponse = new WebRTCCreateMetricResponse(response.getResult().getResponse());
                    if(aICreateWebrtcMetricListener != null) {
                        aICreateWebrtcMetricListener.onSuccess(restResponse.getWebRtcMetricId());
                    }
                } catch (Exception exception) {
                    RBLog.error(LOG_TAG, "Impossible to parse REST createWebRtcMetrics result" + exception);
                    if(aICreateWebrtcMetricListener != null){
                        aICreateWebrtcMetricListener.onFailure(new RainbowServiceException(exception));
                    }
                }
            }
        });
    }

    @Override
    public void addWebRtcMetric(String webRtcMetricId, String connectionId, RTCStatsReport stats, IAddWebrtcMetricListener aIAddWebrtcMetricListener) {
        RBLog.info(LOG_TAG, "addWebRtcMetric "+ stats);

        // Wrapping the report lets toJson drop statistics that carry a type, are not candidate
        // pairs and have every listed counter at zero.
        RainbowRTCStatReport statReport = new RainbowRTCStatReport(stats);

        JSONObject jo = new JSONObject();

        try {
            // The body holds a single-element array, for example
            // {"metrics":[{"connectionId":"c1","stats":[...]}]}, pairing this connection with its
            // filtered statistics.
            JSONArray stats_array = new JSONArray();
            JSONObject statsWithConnId = new JSONObject();
            statsWithConnId.put("connectionId", connectionId);
            statsWithConnId.put("stats", statReport.toJson());
            stats_array.put(statsWithConnId);
            jo.put("metrics", stats_array);
        } catch (Exception jsonException) {
            RBLog.error(LOG_TAG, "addWebRtcMetric Error while filling JSON Object" + jsonException);
            if(aIAddWebrtcMetricListener != null){
                aIAddWebrtcMetricListener.onFailure(new RainbowServiceException(jsonException));
            }
            return;
        }
        RBLog.info(LOG_TAG, "addWebRtcMetric "+ jo.toString());
        // The metric id reported by createWebRtcMetrics goes into the path, giving
        // .../webrtcmetrics/{id}/metrics.
        String url = getUrl() + "/api/rainbow/metrics/v1.0/webrtcmetrics/" + webRtcMetricId + "/metrics";
        m_restAsyncRequest.sendPostRequest(url, jo, response -> {
            if (response.exceptionRaised()) {
                RBLog.error(LOG_TAG, "addWebRtcMetric failed." + response.getException());
                if(aIAddWebrtcMetricListener != null){
                    aIAddWebrtcMetricListener.onFailure (response.getException());
                }
            } else {
                RBLog.info(LOG_TAG, "addWebRtcMetric success.");
                if(aIAddWebrtcMetricListener != null){
                    aIAddWebrtcMetricListener.onSuccess();
                }
            }
        });
    }

    @Override
    public void updateWebRtcMetric(String webRtcMetricId, IUpdateWebrtcMetricListener aIUpdateWebrtcMetricListener) {
        RBLog.info(LOG_TAG, "updateWebRtcMetric "+ webRtcMetricId);
        JSONObject jo = new JSONObject();
        try {
            // Only the state changes: ended marks the record as finished, and it is sent with PUT
            // to the record's own URL rather than POST.
            jo.put("callState", "ended");
        } catch (Exception jsonException) {
            RBLog.error(LOG_TAG, "updateWebRtcMetric Error while filling JSON Object" + jsonException);
            if(aIUpdateWebrtcMetricListener != null){
                aIUpdateWebrtcMetricListener.onFailure(new RainbowServiceException(jsonException));
            }
            return;
        }
        String url = getUrl() + "/api/rainbow/metrics/v1.0/webrtcmetrics/" + webRtcMetricId ;
        m_restAsyncRequest.sendPutRequest(url, jo, response -> {
            if (response.exceptionRaised()) {
                RBLog.error(LOG_TAG, "updateWebRtcMetric failed." + response.getException());
                if(aIUpdateWebrtcMetricListener != null){
                    aIUpdateWebrtcMetricListener.onFailure (response.getException());
                }
            } else {
                RBLog.info(LOG_TAG, "updateWebRtcMetric success.");
                if(aIUpdateWebrtcMetricListener != null){
                    aIUpdateWebrtcMetricListener.onSuccess();
                }
            }
        });
    }

}
