/*
 * Parses the self-registration password response from its "data" object and keeps the
 * "isInitialized" flag. As a side effect of construction, it stores the "id" value as the user id
 * in the shared application data.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class GetSelfRegisterUserPasswordResponse extends RestResponse {

	private static final String LOG_TAG = "GetSelfRegisterUserPasswordResponse";
	private boolean initialized = false;

	public GetSelfRegisterUserPasswordResponse(String string) throws Exception {
		super();
		if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
			RBLog.trace(LOG_TAG, ">GetSelfRegisterUserPasswordResponse; " + string);
		}
		JSONObject jsonObject = new JSONObject(string);
		JSONObject dataObject = jsonObject.getJSONObject("data");
		// optBoolean gives false when the key is missing or not a boolean.
		initialized = dataObject.optBoolean("isInitialized", false);
		// getString throws if "id" is missing, and the exception then propagates out of the
		// constructor.
		RainbowContext.getPlatformServices().getApplicationData().setUserId(dataObject.getString("id"));
	}
	
	public boolean isInitialized() {
		return initialized;
	}
}
