/*
 * Receives the OTA search, check and download results; OTAModule implements it for Aliyun.
 */
package com.quadetec.ms.sdk.interfaces;

public interface AliyunCallbacks {
	public void doOTASearched(boolean succeed);
	public void doOTAChecked(boolean found);
	public void doOTADownloaded(boolean downloaded);
}
