/*
 * Gives the app its Bluetooth connection, scan and sync calls by forwarding each one to the
 * LEService passed to the constructor. The only state it touches of its own is the
 * battery-notification flag that it writes into MSSDK.
 */
package com.quadetec.ms.sdk.modules;

import android.bluetooth.BluetoothDevice;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.ble.LEService;

public class BLEModule {

	private LEService le;

	public BLEModule(LEService le) {
		this.le = le;
	}

	public void connect(String address) {
		le.connect(address);
	}

	public void connect(BluetoothDevice device) {
		le.connect(device);
	}
	
	public void disconnect() {
		le.disconnect();
	}
	
    public int getConnectionState() {
        return le.getConnectionState();
    }
	
	public BluetoothDevice getConnectedDevice(){
		return le.getConnectedDevice();
	}
	
    public boolean getBondState() {
        return le.getBondState();
    }
	
    public boolean getDeviceRSSI() {
    	return le.getDeviceRSSI();
    }
	
	public boolean scan(long duration){
    	return le.scan(duration);
	}
	
	public void stopScan(){
		le.stopScan();
	}
	
	/**
	 * The static MSSDK flag is set before the request, so it holds the requested value even when
	 * the LEService call returns false.
	 */
	public boolean setBatteryNotification(boolean enable) {
		MSSDK.NOTIFICATION_BATTERY = enable;
		return le.setBatteryNotification(enable);
    }

	public boolean requestSync(){
		return le.requestSync();
	}
    
	public void startConnectionFlow(){
		le.startConnectionFlow();
	}
	
	public void startReConnect(String address){
		le.startReConnect(address);
	}
	
	public void stopReConnect(){
		le.stopReConnect();
	}

	

}
