/*
 * Forwards firmware version, battery and reset requests to LEService and starts the WeRun
 * connection. WeRunApi reports back to this module, which passes the result on to the
 * FirmwareCallbacks given to setCallback.
 */
package com.quadetec.ms.sdk.modules;

import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.interfaces.FirmwareCallbacks;
import com.quadetec.ms.sdk.interfaces.WeRunCallbacks;
import com.quadetec.ms.sdk.thirdparty.WeRunApi;

public class FirmwareModule implements WeRunCallbacks{

	private LEService le;
	private FirmwareCallbacks mFCallback;

	public FirmwareModule(LEService le) {
		this.le = le;
	}

	public void setCallback(FirmwareCallbacks callback){
		mFCallback = callback;
	}
	
	public boolean readFirmwareVersion() {
    	return le.readFirmwareVersion();
    }
    
    public boolean readBatteryLevel(){
    	return le.readBatteryLevel();
    }
    
    public void restoreWristband(){
    	le.restoreWristband();
    }
	
    /**
     * Each call builds a new WeRunApi, registered with this module as its callback.
     */
    public void connectWeRun() {
    	WeRunApi weRunApi = new WeRunApi();
    	
    	weRunApi.setCallback(this);
    	weRunApi.register();
    }

	@Override
	public void doWeRunConnected(boolean success, String stepCount) {
		// setCallback must have been called before this runs, because mFCallback is used without a
		// null check.
		mFCallback._doWeRunConnected(success, stepCount);
	}

}
