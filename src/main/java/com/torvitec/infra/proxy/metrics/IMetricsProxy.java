/*
 * Declares three server calls for WebRTC call metrics and one listener type per call: creating a
 * metric record yields its id, which adding statistics and updating the record take as their first
 * argument.
 */
package com.torvitec.infra.proxy.metrics;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import org.webrtc.RTCStatsReport;

/**
 * Defines the REST API to manage metrics elements on the server side.
 */
public interface IMetricsProxy {

    public interface IAddWebrtcMetricListener {
        void onSuccess ();
        void onFailure(RainbowServiceException e);
    }
    /**
     * Success carries the id the server assigned to the new record.
     */
    public interface ICreateWebrtcMetricListener {
        void onSuccess(String webRtcMetricId);
        void onFailure(RainbowServiceException e);
    }
    public interface IUpdateWebrtcMetricListener {
        void onSuccess ();
        void onFailure (RainbowServiceException e);
    }

    void createWebRtcMetrics(String callId, String peerId, ICreateWebrtcMetricListener aICreateWebrtcMetricListener);

    void addWebRtcMetric(String webRtcMetricId, String connectionId, RTCStatsReport stats, IAddWebrtcMetricListener aIAddWebrtcMetricListener);

    void updateWebRtcMetric(String webRtcMetricId, IUpdateWebrtcMetricListener aIUpdateWebrtcMetricListener);
}
