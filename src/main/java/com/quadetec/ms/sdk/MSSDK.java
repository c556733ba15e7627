/*
 * Builds one Bluetooth LE service and the feature modules around it, then acts as the single
 * listener for their events and relays them to the app's MSCallbacks. The constructor hands the
 * same LEService to the BLE, user, OTA and firmware modules. It registers this object as callback
 * on the service, the OTA module and the firmware module. Public static fields hold device,
 * display, profile and alarm settings that every instance shares. When an OTA start event arrives,
 * a background task pushes the image to the device block by block and then sends the end command.
 */
package com.quadetec.ms.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.definitions.MSDefinition;
import com.quadetec.ms.sdk.interfaces.FirmwareCallbacks;
import com.quadetec.ms.sdk.interfaces.InternalCallbacks;
import com.quadetec.ms.sdk.interfaces.MSCallbacks;
import com.quadetec.ms.sdk.interfaces.OTACallbacks;
import com.quadetec.ms.sdk.modules.BLEModule;
import com.quadetec.ms.sdk.modules.FirmwareModule;
import com.quadetec.ms.sdk.modules.OTAModule;
import com.quadetec.ms.sdk.modules.SportModule;
import com.quadetec.ms.sdk.modules.UserModule;
import com.quadetec.ms.sdk.ota.OTA;

public class MSSDK implements InternalCallbacks, FirmwareCallbacks, OTACallbacks {

    private BLEModule mBLE;
    private UserModule mUser;
    private SportModule mSport;
    private FirmwareModule mFirmware;
    private OTAModule mOTA;

    private MSCallbacks mCallback;

    private Context mContext;

    private LEService le;
    //OTA
    private OTA ota;
    /**
     * Pause in milliseconds after each block the device accepts, so an image of N blocks spends at
     * least N×100 ms asleep; for example, 50 blocks sleep for at least 5 seconds in total.
     */
    private static final long OTA_DELAY = 100;

    //Firmware
    public static int Device_Sedentary_Minutes = MSDefinition.SEDENTARY_DEFAULT_MINS;
    public static boolean Device_Sedentary_Notify = false;
    public static boolean Device_Vibrate = false;
    public static boolean Device_Lost_Protect = false;

    /**
     * These display, profile and alarm fields are public and static, like the device fields above.
     * Every MSSDK instance and any other caller share one copy, so a value changed through one
     * instance is seen by all.
     */
    public static int Display_Step = 0;
    public static int Display_Heart_Rate = 0;
    public static int Display_Blood_Pressure= 0;
    public static int Display_Battery = 0;
    public static int Display_Calorie = 0;
    public static int Display_Distance = 0;
    public static int Display_Lift = 0;
    public static int Display_Rotate = 0;
    public static int Display_LANGUAGE = 1;
    public static int Display_Time_Format = 0;

    public static int Profile_Gender = 0;
    public static int Profile_Age = MSDefinition.AGE_DEFAULT_VALUE;
    public static int Profile_Height = MSDefinition.HEIGHT_DEFAULT_VALUE;
    public static int Profile_Weight = MSDefinition.WEIGHT_DEFAULT_VALUE;
    public static int Profile_Posture = 0;
    public static int Profile_Unit = 0;
    public static int Profile_Target_Steps = MSDefinition.TARGET_STEPS_DEFAULT;

    /**
     * Three alarm slots, each with an enable flag, an hour, a minute and a repeat byte; all start
     * disabled at 00:00 with a repeat of 0.
     */
    public static boolean SMART_ALARM_1ST_ENABLE = false;
    public static int SMART_ALARM_1ST_HOUR = 0;
    public static int SMART_ALARM_1ST_MINUTE = 0;
    public static byte SMART_ALARM_1ST_REPEAT = 0;
    public static boolean SMART_ALARM_2ND_ENABLE = false;
    public static int SMART_ALARM_2ND_HOUR = 0;
    public static int SMART_ALARM_2ND_MINUTE = 0;
    public static byte SMART_ALARM_2ND_REPEAT = 0;
    public static boolean SMART_ALARM_3RD_ENABLE = false;
    public static int SMART_ALARM_3RD_HOUR= 0;
    public static int SMART_ALARM_3RD_MINUTE = 0;
    public static byte SMART_ALARM_3RD_REPEAT = 0;

    public static boolean NOTIFICATION_BATTERY = false;

    /**
     * The order of steps matters: le must exist before the modules that take it, and ota before
     * OTAModule, which receives it. Registering this object on le, mOTA and mFirmware makes it the
     * receiver of their events. SportModule gets neither the service nor a callback.
     */
    public MSSDK(Context context) {
        mContext = context;
        le = new LEService(mContext);
        le.setCallback(this);
        ota = new OTA();

        mBLE = new BLEModule(le);
        mUser = new UserModule(le);
        mSport = new SportModule();

        mOTA = new OTAModule(le, ota, mContext);
        mOTA.setCallback(this);

        mFirmware = new FirmwareModule(le);
        mFirmware.setCallback(this);
    }

    /**
     * Call this before any event can arrive. Every forwarding method below dereferences mCallback
     * without a null check, so an event delivered while no callback is set throws a
     * NullPointerException.
     */
    public void setMSCallbacks(MSCallbacks callback) {
        mCallback = callback;
    }

    public void setDebugEnable(boolean enable) {
        D.setDebugEnable(enable);
    }

    public BLEModule getBLEModule() {
        return mBLE;
    }

    public UserModule getUserModule() {
        return mUser;
    }

    public SportModule getSportModule() {
        return mSport;
    }

    public OTAModule getOTAModule() {
        return mOTA;
    }

    public FirmwareModule getFirmwareModule() {
        return mFirmware;
    }

    /**
     * Each do* and _do* method here passes its arguments unchanged to the matching on* method of
     * mCallback, on whatever thread invoked it, except _doOTASearched and doOTAStart below.
     */
    @Override
    public void doConnectionStateChanged(int status) {
        mCallback.onConnectionStateChanged(status);
    }

    @Override
    public void doServicesDiscovered(int status, boolean weRunFound) {
        mCallback.onServicesDiscovered(status, weRunFound);
    }

    @Override
    public void doDeviceScanned(BluetoothDevice device) {
        mCallback.onDeviceScanned(device);
    }

    @Override
    public void doRSSIRead(int rssi) {
        mCallback.onRSSIRead(rssi);
    }

    @Override
    public void doFirmwareVersionRead(String version, boolean pair, boolean hrBpSync) {
        mCallback.onFirmwareVersionRead(version, pair, hrBpSync);
    }

    @Override
    public void doBatteryRead(int battery, int status) {
        mCallback.onBatteryRead(battery, status);
    }

    @Override
    public void doStateAndStepsChanged(int state, int steps) {
        mCallback.onStateAndStepsChanged(state, steps);
    }

    @Override
    public void doSelfieChanged() {
        mCallback.onSelfieChanged();
    }

    @Override
    public void doSedentaryChanged() {
        mCallback.onSedentaryChanged();
    }

    @Override
    public void doHeartRateChanged(int hr) {
        mCallback.onHeartRateChanged(hr);
    }

    @Override
    public void doBloodPressureChanged(int sbp, int dbp) {
        mCallback.onBloodPressureChanged(sbp, dbp);
    }

    @Override
    public void doSyncHistories(String address, int state, int steps, long timestamp) {
        mCallback.onSyncHistories(address, state, steps, timestamp);
    }

    @Override
    public void doSyncCurrentState(String address, int state, int steps, long timestamp, int totalDistance) {
        mCallback.onSyncCurrentState(address,state,steps,timestamp,totalDistance);
    }

    @Override
    public void doSyncEnd() {
        mCallback.onSyncEnd();
    }

    @Override
    public void doHrSyncHistories(String address, int heartRate, long timestamp) {
        mCallback.onHrSyncHistories(address,heartRate,timestamp);
    }

    @Override
    public void doBpSyncHistories(String address, int sbp, int dbp, long timestamp) {
        mCallback.onBpSyncHistories(address,sbp,dbp,timestamp);
    }

    @Override
    public void doHrBpSyncEnd() {
        mCallback.onHrBpSyncEnd();
    }

    /**
     * The app is told first. The calling thread is then blocked for one second before the transfer
     * task starts, so onOTAStart is delivered before any block is sent.
     */
    @Override
    public void doOTAStart() {
        mCallback.onOTAStart();
        SystemClock.sleep(1000);
        new OTATask().execute();
    }

    @Override
    public void doOTAProcess() {
        mCallback.onOTAProcess();
    }

    @Override
    public void doOTAEnd() {
        mCallback.onOTAEnd();
    }

    @Override
    public void _doWeRunConnected(boolean status, String address) {
        mCallback.onWeRunConnected(status, address);
    }

    /**
     * Only a negative search result is forwarded, as onOTAChecked(false); when a newer image
     * exists, nothing is reported from here.
     */
    @Override
    public void _doOTASearched(boolean isNewExist) {
        if(!isNewExist) {
            mCallback.onOTAChecked(false);
        }
    }

    @Override
    public void _doOTAChecked(boolean isChecked) {
        mCallback.onOTAChecked(isChecked);
    }

    @Override
    public void _doOTADownloaded(boolean isDownloaded) {
        mCallback.onOTADownloaded(isDownloaded);
    }



    /**
     * Reports the version name compiled into BuildConfig, which is "1.3" in the shown build.
     */
    public String getSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * As a non-static inner class, the task reads the enclosing instance's ota, le and mCallback.
     * A new task is created for each OTA start because an AsyncTask instance can be executed only
     * once.
     */
    public class OTATask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The block to send is chosen by ota's own counter, not by i, and that counter
            // advances only when processOTA returns true. The loop index just caps the attempts at
            // getBlockCount(), which is re-read on each pass.
            for(int i=0; i<ota.getBlockCount(); i++) {
                if (le.processOTA(ota.getBlock(ota.getCurrentCount()))) {
                    ota.currentCountPlus();
                    SystemClock.sleep(OTA_DELAY);
                    publishProgress();
                } else {
                    // block transfer failed: stop without sending the end command, but tell the
                    // app the transfer is over
                    mCallback.onOTAEnd();
                    return null;
                }
            }
            // This point is reached only after every block was accepted: the end command is sent
            // and then ota is closed, so ota must not serve further blocks after this.
            le.endOTA(ota.getEndCmd());
            ota.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

}
