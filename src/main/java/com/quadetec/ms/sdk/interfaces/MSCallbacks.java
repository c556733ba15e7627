/*
 * Lists the callbacks an app implements to receive SDK events: connection and scan results, live
 * and stored step, heart-rate and blood-pressure data, battery and signal readings, firmware
 * update progress and the WeRun result. Its methods mirror those of InternalCallbacks and add the
 * OTA check, download and WeRun results.
 */
package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

public interface MSCallbacks {
    //MSSDK Basic
	void onServicesDiscovered(int status, boolean weRunFound);
	void onConnectionStateChanged(int newState);
	
	void onDeviceScanned(BluetoothDevice bleDevice);
	
	void onSyncCurrentState(String address, int state, int step, long timestamp, int rhythm);
	void onSyncHistories(String address, int state, int steps, long timestamp);
	
	void onSyncEnd();
	
    void onBatteryRead(int level, int state);
    void onRSSIRead(int rssi);
    void onFirmwareVersionRead(String version, boolean pair, boolean hrBpSync);

	void onHeartRateChanged(int heartRate);
	/**
	 * sbp comes before dbp here, as in onBpSyncHistories.
	 */
	void onBloodPressureChanged(int sbpValue, int dbpValue);

	void onStateAndStepsChanged(int state, int step);
	
	void onSelfieChanged();
	void onSedentaryChanged();

	void onHrSyncHistories(String address, int heartRate, long timestamp);
	void onBpSyncHistories(String address, int sbp, int dbp, long timestamp);
	void onHrBpSyncEnd();
	
    //MSSDK OTA
	void onOTAStart();
	void onOTAEnd();

	/**
	 * Both of these report only success or failure and pass no file data.
	 */
	void onOTAChecked(boolean succeed);
	void onOTADownloaded(boolean succeed);

	void onOTAProcess();

	void onWeRunConnected(boolean success, String stepCount);
	
}
