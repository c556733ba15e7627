/*
 * Builds one OpenInvite from a JSON object. The fields are read from a nested "data" object when
 * one is present, and otherwise from the top level. Each of the four fields is set only when its
 * key exists, and absent keys leave the OpenInvite's defaults.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.infra.proxy.room.OpenInvite;

import org.json.JSONObject;

public class GetOpenInviteResponse extends RestResponse {

	private static final String LOG_TAG = "GetChannelDataResponse";
	private OpenInvite m_openInvite = new OpenInvite();

	/**
	 * Package-private, so it can be called from GetOpenInviteListResponse in the same package,
	 * once per list element.
	 */
	GetOpenInviteResponse(String string) throws Exception {
		JSONObject jsonResponse = new JSONObject(string);
		JSONObject jsonData = jsonResponse;
		// If "data" exists but is not an object, getJSONObject throws.
		if (jsonResponse.has("data")) {
			jsonData = jsonResponse.getJSONObject("data");
		}
		if (jsonData.has("userId")) {
			m_openInvite.setUserId(jsonData.getString("userId"));
		}
		if (jsonData.has("openInviteId")) {
			m_openInvite.setOpenInviteId(jsonData.getString("openInviteId"));
		}
		if (jsonData.has("roomId")) {
			m_openInvite.setRoomId(jsonData.getString("roomId"));
		}
		if (jsonData.has("roomType")) {
			// The raw string is mapped through OpenInviteRoomType.fromString before it is stored.
			OpenInvite.OpenInviteRoomType roomType = OpenInvite.OpenInviteRoomType.fromString(jsonData.getString("roomType"));
			m_openInvite.setRoomType(roomType);
		}
	}

	public OpenInvite getOpenInvite() {
		return m_openInvite;
	}
}
