package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Internal counterpart of MSCallbacks; each doX maps to the public onX of the same shape.
 */
public interface InternalCallbacks {
    //MSSDK Basic
	void doServicesDiscovered(int property, boolean bondState);
	void doConnectionStateChanged(int state);
	
	void doDeviceScanned(BluetoothDevice device);
	
	/**
	 * rhythm is passed through unchanged; timestamp accompanies the date string.
	 */
	void doSyncCurrentState(String date, int state, int step, long timestamp, int rhythm);
	void doSyncHistories(String date, int avg, int steps, long timestamp);
	
	void doSyncEnd();
	
    void doBatteryRead(int level, int state);
    void doRSSIRead(int rssi);
    void doFirmwareVersionRead(String reader, boolean battery, boolean rssi);

	void doHeartRateChanged(int heartRate);
	/**
	 * Argument order is diastolic then systolic here, but systolic first in doBpSyncHistories.
	 */
	void doBloodPressureChanged(int dbpValue, int sbpValue);

	void doStateAndStepsChanged(int state, int step);
	
	void doSelfieChanged();
	void doSedentaryChanged();

	void doHrSyncHistories(String date, int avg, long timestamp);
	void doBpSyncHistories(String date, int sbp, int dbp, long timestamp);
	void doHrBpSyncEnd();
	
    //MSSDK OTA
	void doOTAStart();
	void doOTAEnd();
	void doOTAProcess();

}
