/*
 * Drives firmware updates: the check and download steps run through Aliyun, and startOTA hands the
 * transfer to LEService. The constructor starts the OSS client setup on a separate thread and
 * registers this module with Aliyun. chkOTA leads to doOTASearched, which on success asks Aliyun
 * to check and later reaches doOTAChecked. Each result is handed to the OTACallbacks given to
 * setCallback.
 */
package com.quadetec.ms.sdk.modules;

import android.content.Context;
import android.util.Log;

import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.interfaces.AliyunCallbacks;
import com.quadetec.ms.sdk.interfaces.OTACallbacks;
import com.quadetec.ms.sdk.ota.Aliyun;
import com.quadetec.ms.sdk.ota.OTA;

public class OTAModule implements AliyunCallbacks {
	private LEService le;
	private Context mContext;
	private OTA ota;
	private Aliyun aliyun;
	private OTACallbacks mOTACallback;

	public OTAModule(LEService le, OTA ota, Context context) {
		mContext = context;
		this.le = le;
		this.ota = ota;
		this.aliyun = new Aliyun(context, ota);
		
		// Initialize the OSS client on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				aliyun.initOSSClient();
			}
		}).start();
		
		aliyun.setCallback(this);
	}
	
	public void setCallback(OTACallbacks callback){
		mOTACallback = callback;
	}
	
	public void chkOTA(){		
		if(D.DEUBG)
			Log.i(D.TAG, "chkOTA()");
		aliyun.getOTAFiles();		
	}
	
	public void downloadOTA(){
		if(D.DEUBG)
			Log.i(D.TAG, "downloadOTA()");
		aliyun.downloadOTA();		
	}
	
	public int getOTATotalCount() {
		return ota.getBlockCount();
	}
	
	public boolean startOTA(){
		return le.startOTA();
	}
	
	@Override
	public void doOTASearched(boolean succeed) {
		// A successful search is not reported to the app; it goes straight on to the check, and
		// only a failed search reaches _doOTASearched.
		if(succeed)
			aliyun.chkOTA();
		else
			mOTACallback._doOTASearched(false);
		
	}
	
	@Override
	public void doOTAChecked(boolean found) {
		mOTACallback._doOTAChecked(found);
	}
	
	@Override
	public void doOTADownloaded(boolean downloaded) {
		mOTACallback._doOTADownloaded(downloaded);
	}

}
