package com.quadetec.ms.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Internal counterpart of MSCallbacks; each doX maps to the public onX of the same shape.
 */
public interface InternalCallbacks {
    //MSSDK Basic
	void doServicesDiscovered(int status, boolean weRunFound);
	void doConnectionStateChanged(int state);
	
	void doDeviceScanned(BluetoothDevice device);
	
	/**
	 * rhythm is passed through unchanged; timestamp accompanies the device address.
	 */
	void doSyncCurrentState(String address, int state, int step, long timestamp, int rhythm);
	void doSyncHistories(String address, int state, int steps, long timestamp);
	
	void doSyncEnd();
	
    void doBatteryRead(int level, int state);
    void doRSSIRead(int rssi);
    void doFirmwareVersionRead(String version, boolean pair, boolean hrBpSync);

	void doHeartRateChanged(int heartRate);
	/**
	 * Argument order is systolic then diastolic, as in doBpSyncHistories.
	 */
	void doBloodPressureChanged(int sbpValue, int dbpValue);

	void doStateAndStepsChanged(int state, int step);
	
	void doSelfieChanged();
	void doSedentaryChanged();

	void doHrSyncHistories(String address, int heartRate, long timestamp);
	void doBpSyncHistories(String address, int sbp, int dbp, long timestamp);
	void doHrBpSyncEnd();
	
    //MSSDK OTA
	void doOTAStart();
	void doOTAEnd();
	void doOTAProcess();

}
