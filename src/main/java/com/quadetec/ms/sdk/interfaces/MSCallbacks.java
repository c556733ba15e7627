package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Public listener for app code; every method must be implemented since there are no defaults.
 */
public interface MSCallbacks {
    //MSSDK Basic
	void onServicesDiscovered(int property, boolean bondState);
	void onConnectionStateChanged(int newState);
	
	void onDeviceScanned(BluetoothDevice bleDevice);
	
	void onSyncCurrentState(String date, int state, int step, long timestamp, int rhythm);
	void onSyncHistories(String date, int avg, int steps, long timestamp);
	
	void onSyncEnd();
	
    void onBatteryRead(int level, int state);
    void onRSSIRead(int rssi);
    void onFirmwareVersionRead(String reader, boolean battery, boolean rssi);

	void onHeartRateChanged(int heartRate);
	/**
	 * dbp comes before sbp here, the reverse of onBpSyncHistories.
	 */
	void onBloodPressureChanged(int dbpValue, int sbpValue);

	void onStateAndStepsChanged(int state, int step);
	
	void onSelfieChanged();
	void onSedentaryChanged();

	void onHrSyncHistories(String date, int avg, long timestamp);
	void onBpSyncHistories(String date, int sbp, int dbp, long timestamp);
	void onHrBpSyncEnd();
	
    //MSSDK OTA
	void onOTAStart();
	void onOTAEnd();

	/**
	 * Reports the check result, after a successful search.
	 */
	void onOTAChecked(boolean succeed);
	void onOTADownloaded(boolean succeed);

	void onOTAProcess();

	void onWeRunConnected(boolean success, String stepCount);
	
}
