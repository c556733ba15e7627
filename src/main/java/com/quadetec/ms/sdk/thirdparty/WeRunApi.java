/*
 * Reports a failed WeRun connection to the callback on every register call.
 */
package com.quadetec.ms.sdk.thirdparty;

import com.quadetec.ms.sdk.interfaces.WeRunCallbacks;

/**
 * Registration of the band with the WeChat WeRun service. The WeChat SDK is not part of this app,
 * so registering reports that no WeRun connection was made.
 */
public class WeRunApi {

	private WeRunCallbacks mCallback;

	public void setCallback(WeRunCallbacks callback) {
		mCallback = callback;
	}

	public void register() {
		// Without a callback, nothing happens.
		if (mCallback != null) mCallback.doWeRunConnected(false, null);
	}
}
