/*
 * Receives the WeRun connect result; FirmwareModule implements it for WeRunApi.
 */
package com.quadetec.ms.sdk.interfaces;

public interface WeRunCallbacks {
	
	public void doWeRunConnected(boolean success, String stepCount);
	
}
