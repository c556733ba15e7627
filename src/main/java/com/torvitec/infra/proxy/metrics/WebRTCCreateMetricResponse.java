/*
 * Parses the server's reply to a metric creation, keeping the id found inside the data object; a
 * missing data object throws, while a missing id leaves the field null.
 */
package com.torvitec.infra.proxy.metrics;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class WebRTCCreateMetricResponse extends RestResponse{
	
	private static final String LOG_TAG = "GetGroupResponse";

	String webRtcMetricId;
	public WebRTCCreateMetricResponse(String aJsonString) throws Exception {
		// The raw reply is logged only when private logging is enabled.
		if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
			RBLog.trace(LOG_TAG, "Parsing group; " + aJsonString);
		}
		JSONObject jdata = new JSONObject(aJsonString).getJSONObject("data");
		if (jdata.has("id"))
			webRtcMetricId = jdata.getString("id");
	}
	
	public String getWebRtcMetricId() {
		return webRtcMetricId;
	}
}
