/*
 * Receives the OTA search, check and download results that OTAModule passes on.
 */
package com.quadetec.ms.sdk.interfaces;

public interface OTACallbacks {	
	public void _doOTASearched(boolean found);	
	public void _doOTAChecked(boolean succeed);
	public void _doOTADownloaded(boolean downloaded);

}
