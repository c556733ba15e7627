/*
 * Callback bound to a telephony manager and a metrics id. When adding a WebRTC metric succeeds, it
 * calls updateWebRtcMetric on the manager's metrics proxy with that id and null.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.metrics.IMetricsProxy;

class TelephonyWebRtcMetricListener implements IMetricsProxy.IAddWebrtcMetricListener {

	final TelephonyMgr telephonyMgr;
	final String metricsId;

	TelephonyWebRtcMetricListener(TelephonyMgr telephonyMgr, String metricsId) {

		this.telephonyMgr = telephonyMgr;
		this.metricsId = metricsId;

	}

	@Override
	public void onSuccess() {

		telephonyMgr.m_metricsProxy.updateWebRtcMetric(metricsId, null);

	}

	@Override
	public void onFailure(RainbowServiceException e) {

	}

}
