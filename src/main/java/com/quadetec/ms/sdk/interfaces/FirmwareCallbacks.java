/*
 * Receives the WeRun result that FirmwareModule forwards once WeRunApi reports it.
 */
package com.quadetec.ms.sdk.interfaces;

public interface FirmwareCallbacks {
	
	public void _doWeRunConnected(boolean success, String stepCount);
	
}
