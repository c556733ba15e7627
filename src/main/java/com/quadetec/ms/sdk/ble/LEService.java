/*
 * Drives a Bluetooth LE wristband over one GATT connection: it scans, connects and reconnects,
 * discovers services, reads the firmware version, then runs a chain of reads, writes and
 * descriptor writes in which each completion callback issues the next request, ending with history
 * sync and setTime. mConnSeq names the request in flight, so onCharacteristicRead,
 * onCharacteristicWrite and onDescriptorWrite know what to send next, and mConnected marks the end
 * of that chain. Sync confirmations wait in 100 ms Handler pollers until the previous write
 * completes, and text notifications are split into packets queued in mPushList and sent one per
 * write completion.
 */
package com.quadetec.ms.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.debugging.D;
import com.quadetec.ms.sdk.definitions.MSDefinition;
import com.quadetec.ms.sdk.interfaces.InternalCallbacks;
import com.quadetec.ms.sdk.utils.Func;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as the GATT callback for every connection it opens and as the LE scan callback for both
 * scan() and the reconnect loop. All Handlers below are created with new Handler() during
 * construction, so they bind to the constructing thread's Looper; that thread must have one, and
 * every poller and reconnect Runnable runs on it. mICallback is called without a null check
 * throughout the callbacks, so setCallback must run before connect, scan or startReConnect.
 */
public class LEService extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {


    /**
     * USE_NON_PAIR and USE_NEW_SYNC share the value 73, so for a well-formed version chkPair and
     * chkNewSync give opposite answers: a second field of "49" parses as 73 and counts as non-pair
     * with old sync, while "4A" parses as 74 and selects new sync.
     */
    private static final int USE_NON_PAIR = 73;		//	version field (hex) <= 49: non-pair firmware
    private static final int USE_NEW_SYNC = 73;		//	version field (hex) > 49: new sync
    private static final int USE_PUSH = 80;			//	version field (hex) >= 50: push notification
    private static final int USE_FOREIGN_PUSH = 96;	//	version field (hex) >= 60: foreign app push
    private static final int USE_RESTORE = 102;		//	version field (hex) >= 66: restore
    /**
     * CONN_SEQ_ values are stored only in mConnSeq to name the request whose completion is
     * awaited; they are never written to the device, so they only need to stay distinct from each
     * other for the switches in the completion callbacks.
     */
    private static final int CONN_SEQ_NON = 0x00;
    private static final int CONN_SEQ_FIRMWARE_VERSION = 0x01;
    private static final int CONN_SEQ_BATTERY = 0x02;
    private static final int CONN_SEQ_VIBRATE = 0x03;
    private static final int CONN_SEQ_SEDENTARY = 0x04;
    private static final int CONN_SEQ_LOST_PROTECT = 0x05;
    private static final int CONN_SEQ_PROFILE = 0x06;
    private static final int CONN_SEQ_DISPLAY = 0x07;
    private static final int CONN_SEQ_SMART_ALARM = 0x08;
    private static final int CONN_SEQ_BATT_NOTIFY = 0x09;
    private static final int CONN_SEQ_REALTIME_NOTIFY = 0x0A;
    private static final int CONN_SEQ_SYNC_NOTIFY = 0x0B;
    private static final int CONN_SEQ_TIME = 0x0E;
    private static final int CONN_SEQ_SYNC_OLD = 0x79;
    private static final int CONN_SEQ_SYNC_NEW_START = 0x7A;
    private static final int CONN_SEQ_SYNC_NEW_BASE = 0x4C5;
    private static final int CONN_SEQ_SYNC_NEW_RECORD = 0x4C6;
    private static final int CONN_SEQ_SYNC_NEW_CURRENT = 0x4C7;
    private static final int CONN_SEQ_PUSH = 0x29;
    private static final int CONN_SEQ_HRBP_SYNC_BASE = 0x84;
    private static final int CONN_SEQ_HRBP_SYNC_RECORD = 0x85;
    private static final int CONN_SEQ_HRBP_SYNC_END = 0x86;
    private static final int CONN_SEQ_HRBP_SYNC_START = 0x83;
    /**
     * OTA_SEQ_ values live in mOtaSeq, separate from mConnSeq, so update-transfer write
     * completions are routed to the OTA callbacks by their own state.
     */
    private static final int OTA_SEQ_NON = 0x00;
    private static final int OTA_SEQ_START = 0x01;
    private static final int OTA_SEQ_PROCESS = 0x02;
    private static final int OTA_SEQ_END = 0x03;
    /**
     * PUSH_ codes go into the second byte of each 0xF2 packet built by notifyPush and
     * notifyIncomingOnPush; setOtherAppNotify reaches codes from 0x13 upward by adding 0x10 to the
     * caller's type.
     */
    private static final int PUSH_INCOMING = 0x03;
    private static final int PUSH_SMS = 0x10;
    private static final int PUSH_WECHAT = 0x11;
    private static final int PUSH_QQ = 0x12;
    private static final int PUSH_FACEBOOK = 0x13;
    private static final int PUSH_TWITTER = 0x14;
    private static final int PUSH_WHATSAPP = 0x15;
    private static final int PUSH_INSTAGRAM = 0x16;
    private static final int PUSH_LINE = 0x17;
    /**
     * Static, so one value is shared by every LEService instance and readable from other classes.
     * Both are cleared on every connection state change; mMac is filled in onServicesDiscovered
     * and mFwVer when the device characteristic is read, and the chk* version tests read mFwVer.
     */
    public static String mMac = "";
    public static String mFwVer = "";
    /**
     * HR/BP sync handshake flags, static unlike their step-sync counterparts. Start, Base and
     * Record are set in onCharacteristicWrite when the matching write completes and are consumed
     * by the pollers; mHrBpSyncHasRecs tells the end poller whether a records confirmation was the
     * last write, and mHrBpSyncSeq holds the sequence number to echo.
     */
    private static boolean mHrBpSyncStart = false;
    private static boolean mHrBpSyncBase = false;
    private static boolean mHrBpSyncRecord = false;
    private static boolean mHrBpSyncEnd = false;
    private static boolean mHrBpSyncHasRecs = false;
    private static int mHrBpSyncSeq = 0;
    /**
     * Parses the device timestamps rebuilt as text in onCharacteristicChanged; SimpleDateFormat
     * reads them in the phone's default time zone, so the epoch milliseconds passed to callbacks
     * depend on that zone.
     */
    private SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private Context mContext;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private InternalCallbacks mICallback;
    /**
     * Set in onConnectionStateChange to STATE_CONNECTED only when the event had GATT_SUCCESS and
     * STATE_CONNECTED, otherwise to STATE_DISCONNECTED.
     */
    private int mConnState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Names the request whose completion decides the next step. Each setter assigns it before
     * issuing the GATT request so the callback sees the new value. While mConnected is false it is
     * kept after each completion, which is what lets the initial chain advance; once mConnected is
     * true most completions reset it to CONN_SEQ_NON.
     */
    private int mConnSeq = CONN_SEQ_NON;
    /**
     * Selects which OTA callback fires when a write to the OTA characteristic completes; set by
     * startOTA, processOTA and endOTA.
     */
    private int mOtaSeq = OTA_SEQ_NON;
    /**
     * False from every connection state change until the write issued by setTime completes; it
     * separates the initial connection chain from later one-off requests.
     */
    private boolean mConnected = false;
    /**
     * Chooses the sync protocol in requestSync. It starts true and stays true when the firmware
     * version is empty or malformed, because chkNewSync returns true in those cases.
     */
    private boolean mNewSync = true;
    /**
     * Feature bits from byte 15 of the device characteristic: mHrBpSync decides whether an HR/BP
     * sync follows the step sync, while mKMD and mMultiple are stored for the connection; all are
     * cleared on each state change.
     */
    private boolean mKMD = false;
    private boolean mMultiple = false;
    private boolean mHrBpSync = false;
    /**
     * mReConnect is true while a reconnect scan window is open; it makes scan() refuse to start
     * and makes onLeScan compare addresses with reConnectAddr instead of reporting devices.
     */
    private boolean mReConnect = false;
    private String reConnectAddr = "";
    /**
     * Epoch milliseconds of the step-history base time from the last base-time packet; record
     * minute offsets are added to it, and 0 means no valid base, which the old-protocol history
     * branch uses to drop records.
     */
    private long mBaseTime = 0;
    /**
     * Step-sync handshake flags. isSyncStart, isSyncBase and isSyncRecord are set in
     * onCharacteristicWrite once the matching write completes and are polled by the wait
     * Runnables; isSyncHasRecs records whether any record batch arrived, which decides what the
     * current-state poller waits for.
     */
    private boolean isSyncStart = false;
    private boolean isSyncBase = false;
    private boolean isSyncRecord = false;
    private boolean isSyncCurrent = false;
    private boolean isSyncHasRecs = false;
    /**
     * Sequence number of the last record batch, echoed in the record confirmation; 0 makes
     * waitSyncRecordR wait for the base confirmation instead of a previous record confirmation.
     */
    private int mSyncSeq = 0;
    /**
     * Epoch milliseconds base for HR/BP records; records are reported only while it is above 0,
     * and it returns to 0 at the end packet or on an all-zero base-time packet.
     */
    private long mHrBpBaseTime = 0;
    /**
     * Outgoing push packets for one message, sent one at a time: mPushMax is the packet count and
     * mPushCnt the index of the packet whose write is in flight; onCharacteristicWrite advances
     * mPushCnt and sends the next until it reaches mPushMax.
     */
    private ArrayList<byte[]> mPushList = new ArrayList<byte[]>();
    private int mPushMax = 0, mPushCnt = 0;
    private Handler waitSyncStartH = new Handler();
    /**
     * Waits for the write from requestSync to complete before confirming the base time:
     * onCharacteristicWrite sets isSyncStart under CONN_SEQ_SYNC_NEW_START, and until then the
     * Runnable reposts itself every 100 ms. Android's BluetoothGatt runs one operation at a time,
     * so confirming early would collide with the write still outstanding.
     */
    private Runnable waitSyncStartR = new Runnable() {
        @Override
        public void run() {
            if (isSyncStart) {
                // Removing pending posts before acting keeps a Runnable that was posted again from
                // another packet from running a second time.
                waitSyncStartH.removeCallbacks(waitSyncStartR);
                isSyncStart = false;
                sendSyncBaseTimeConfirmation(mBluetoothGatt);
            } else {
                waitSyncStartH.removeCallbacks(waitSyncStartR);
                waitSyncStartH.postDelayed(waitSyncStartR, 100);
            }
        }
    };
    private Handler waitSyncRecordH = new Handler();
    /**
     * Confirms a record batch only after the previous write to the device has completed. For the
     * first batch (sequence 0) that write is the base-time confirmation, signalled by isSyncBase;
     * for later batches it is the previous record confirmation, signalled by isSyncRecord. Each
     * flag is cleared as it is consumed, so the next batch waits again.
     */
    private Runnable waitSyncRecordR = new Runnable() {
        @Override
        public void run() {
            if (mSyncSeq == 0) {
                if (isSyncBase) {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    isSyncBase = false;
                    sendSyncRecordConfirmation(mBluetoothGatt, mSyncSeq);
                } else {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
                }
            } else {
                if (isSyncRecord) {
                    waitSyncStartH.removeCallbacks(waitSyncStartR);
                    isSyncRecord = false;
                    sendSyncRecordConfirmation(mBluetoothGatt, mSyncSeq);
                } else {
                    waitSyncRecordH.removeCallbacks(waitSyncRecordR);
                    waitSyncRecordH.postDelayed(waitSyncRecordR, 100);
                }
            }
        }
    };
    private Handler waitSyncCurrentH = new Handler();
    /**
     * Confirms the current-state packet once the last write has completed: with no record batches
     * that write was the base-time confirmation (isSyncBase), otherwise the last record
     * confirmation (isSyncRecord). Completion of this confirmation ends the step sync in
     * onCharacteristicWrite.
     */
    private Runnable waitSyncCurrentR = new Runnable() {
        @Override
        public void run() {
            if (!isSyncHasRecs) {
                if (isSyncBase) {
                    waitSyncStartH.removeCallbacks(waitSyncStartR);
                    isSyncBase = false;
                    sendSyncCurrentConfirmation(mBluetoothGatt);
                } else {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
                }
            } else {
                if (isSyncRecord) {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    isSyncRecord = false;
                    sendSyncCurrentConfirmation(mBluetoothGatt);
                } else {
                    waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
                    waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
                }
            }
        }
    };
    private Handler waitHrBpSyncStartH = new Handler();
    /**
     * HR/BP counterpart of waitSyncStartR: waits until the startHrBpSync write has completed,
     * flagged as mHrBpSyncStart under CONN_SEQ_HRBP_SYNC_START, then confirms the HR/BP base time.
     */
    private Runnable waitHrBpSyncStartR = new Runnable() {
        @Override
        public void run() {
            if (mHrBpSyncStart) {
                waitHrBpSyncStartH.removeCallbacks(waitHrBpSyncStartR);
                mHrBpSyncStart = false;
                sendHrBpSyncBaseConfirmed(mBluetoothGatt);
            } else {
                waitHrBpSyncStartH.removeCallbacks(waitHrBpSyncStartR);
                waitHrBpSyncStartH.postDelayed(waitHrBpSyncStartR, 100);
            }
        }
    };
    private Handler waitHrBpSyncRecsH = new Handler();
    /**
     * Confirms an HR/BP record batch after the prior write completes; sequence 0 waits for the
     * base confirmation (mHrBpSyncBase), later sequences for the previous records confirmation
     * (mHrBpSyncRecord).
     */
    private Runnable waitHrBpSyncRecsR = new Runnable() {
        @Override
        public void run() {
            if (mHrBpSyncSeq == 0) {
                if (mHrBpSyncBase) {
                    waitHrBpSyncRecsH.removeCallbacks(waitHrBpSyncRecsR);
                    mHrBpSyncBase = false;
                    sendHrBpSyncRecsConfirmed(mBluetoothGatt, mHrBpSyncSeq);
                } else {
                    waitHrBpSyncRecsH.removeCallbacks(waitHrBpSyncRecsR);
                    waitHrBpSyncRecsH.postDelayed(waitHrBpSyncRecsR, 100);
                }
            } else {
                if (mHrBpSyncRecord) {
                    waitHrBpSyncStartH.removeCallbacks(waitHrBpSyncStartR);
                    mHrBpSyncRecord = false;
                    sendHrBpSyncRecsConfirmed(mBluetoothGatt, mHrBpSyncSeq);
                } else {
                    waitHrBpSyncRecsH.removeCallbacks(waitHrBpSyncRecsR);
                    waitHrBpSyncRecsH.postDelayed(waitHrBpSyncRecsR, 100);
                }
            }
        }
    };
    private Handler waitHrBpSyncEndH = new Handler();
    /**
     * Confirms the HR/BP end packet after the last write completes, choosing the base or records
     * flag by whether any record batch arrived; completion of this confirmation ends the HR/BP
     * sync in onCharacteristicWrite.
     */
    private Runnable waitHrBpSyncEndR = new Runnable() {
        @Override
        public void run() {
            if (!mHrBpSyncHasRecs) {
                if (mHrBpSyncBase) {
                    waitHrBpSyncStartH.removeCallbacks(waitHrBpSyncStartR);
                    mHrBpSyncBase = false;
                    sendHrBpSyncEndConfirmed(mBluetoothGatt);
                } else {
                    waitHrBpSyncEndH.removeCallbacks(waitHrBpSyncEndR);
                    waitHrBpSyncEndH.postDelayed(waitHrBpSyncEndR, 100);
                }
            } else {
                if (mHrBpSyncRecord) {
                    waitHrBpSyncEndH.removeCallbacks(waitHrBpSyncEndR);
                    mHrBpSyncRecord = false;
                    sendHrBpSyncEndConfirmed(mBluetoothGatt);
                } else {
                    waitHrBpSyncEndH.removeCallbacks(waitHrBpSyncEndR);
                    waitHrBpSyncEndH.postDelayed(waitHrBpSyncEndR, 100);
                }
            }
        }
    };
    private Handler startReConnectH = new Handler();
    /**
     * One reconnect scan window. A missing or disabled adapter ends the loop and clears the target
     * address. Otherwise it starts an LE scan with this object as callback and schedules
     * stopReConnectR after 20000 ms, so each window lasts 20 seconds unless onLeScan sees the
     * target first.
     */
    private Runnable startReConnectR = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothAdapter == null) {
                mReConnect = false;
                reConnectAddr = "";
                startReConnectH.removeCallbacks(startReConnectR);
                stopReConnectH.removeCallbacks(stopReConnectR);
                stopScan();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    mReConnect = false;
                    reConnectAddr = "";
                    startReConnectH.removeCallbacks(startReConnectR);
                    stopReConnectH.removeCallbacks(stopReConnectR);
                    stopScan();
                } else {
                    mReConnect = true;
                    mBluetoothAdapter.startLeScan(LEService.this);
                    startReConnectH.removeCallbacks(startReConnectR);
                    stopReConnectH.removeCallbacks(stopReConnectR);
                    stopReConnectH.postDelayed(stopReConnectR, 20000);
                }
            }
        }
    };
    private Handler stopReConnectH = new Handler();
    /**
     * Closes a 20-second window without a match and at once posts startReConnectR again, so
     * scanning repeats until the device is found, the adapter is missing or switched off,
     * stopReConnect is called, or a connection state change cancels it.
     */
    private Runnable stopReConnectR = new Runnable() {
        @Override
        public void run() {
            stopScan();
            mReConnect = false;
            startReConnectH.removeCallbacks(startReConnectR);
            stopReConnectH.removeCallbacks(stopReConnectR);
            startReConnectH.post(startReConnectR);
        }
    };

    /**
     * Fetches the adapter right away; construction must happen on a thread with a Looper because
     * of the field-initialised Handlers.
     */
    public LEService(Context context) {
        mContext = context;
        initBluetooth();
    }

    /**
     * Receives every connection, sync, scan and OTA event; must be set before the first connect,
     * scan or reconnect because the callbacks call it unguarded.
     */
    public void setCallback(InternalCallbacks callback) {
        mICallback = callback;
    }

    /**
     * BluetoothManager.getAdapter() returns null on hardware without Bluetooth; scan, stopScan and
     * the reconnect Runnable check for that, while the other methods use mBluetoothAdapter
     * directly.
     */
    private void initBluetooth() {

        if (D.DEUBG) Log.i("", "initBluetooth()");

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    /**
     * Opens a GATT connection with autoConnect false and replaces mBluetoothGatt; the outcome
     * arrives in onConnectionStateChange. Returns without effect when the adapter is off, and
     * getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    public void connect(String mac) {

        if (!mBluetoothAdapter.isEnabled()) return;

        if (D.DEUBG) Log.i("", "connect() - address = " + mac);

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        mBluetoothGatt = device.connectGatt(mContext, false, this);
    }

    /**
     * Same as connect(String) for a device object; onLeScan uses it when the reconnect target is
     * seen.
     */
    public void connect(BluetoothDevice device) {

        if (!mBluetoothAdapter.isEnabled()) return;

        if (D.DEUBG) Log.i("", "connect() - address = " + device.getAddress());

        mBluetoothGatt = device.connectGatt(mContext, false, this);
    }

    /**
     * Only requests the disconnect; onConnectionStateChange then closes mBluetoothGatt and sets it
     * to null.
     */
    public void disconnect() {

        if (mBluetoothGatt == null) return;

        if (D.DEUBG) Log.i("", "disconnect()");

        mBluetoothGatt.disconnect();
    }

    public int getConnectionState() {

        if (D.DEUBG) Log.i("", "getConnectionState() - state = " + mConnState);

        return mConnState;
    }

    /**
     * Returns null before a connection or after a disconnect event has cleared mBluetoothGatt.
     */
    public BluetoothDevice getConnectedDevice() {

        if (mBluetoothGatt == null) {
            return null;
        } else {
            if (D.DEUBG)
                Log.i("", "getConnectedDevice() - address : " + mBluetoothGatt.getDevice().getAddress());
            return mBluetoothGatt.getDevice();
        }
    }

    /**
     * True when the current GATT device's address is among the adapter's bonded devices; false
     * when the adapter is off or no GATT object exists.
     */
    public boolean getBondState() {

        boolean blnRslt = false;

        if (mBluetoothAdapter.isEnabled()) {
            if (mBluetoothGatt == null) return false;
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                if (mBluetoothGatt.getDevice() != null) {
                    if (device.getAddress().equals(mBluetoothGatt.getDevice().getAddress()))
                        blnRslt = true;
                }
            }
        } else {
            if (D.DEUBG) Log.i("", "Bluetooth adapter is not enable.");
        }

        if (D.DEUBG) Log.i("", "getBondState() - state = " + blnRslt);

        return blnRslt;
    }

    /**
     * Only queues the read; the value arrives in onReadRemoteRssi and goes to doRSSIRead.
     */
    public boolean getDeviceRSSI() {

        if (mBluetoothGatt == null) return false;

        if (D.DEUBG) Log.i("", "getDeviceRSSI()");

        return mBluetoothGatt.readRemoteRssi();
    }

    /**
     * time is in seconds; 0 or a negative value falls back to MSDefinition.SCAN_PERIOD_DEFAULT.
     * Refused while a reconnect window is open so the two uses of this scan callback do not mix.
     * The stop timer starts whether or not startLeScan succeeded.
     */
    public boolean scan(long time) {

        if (time <= 0) time = MSDefinition.SCAN_PERIOD_DEFAULT;

        if (mReConnect) {
            if (D.DEUBG)
                Log.i("", "scan() -  It's in re-connect loop now.");
            return false;
        }

        if (mBluetoothAdapter == null) return false;

        boolean blnRslt = mBluetoothAdapter.startLeScan(this);

        if (D.DEUBG) Log.i("", "scan() - " + blnRslt);

        // Ticks every 1000 ms but only onFinish acts: it stops the scan after time * 1000 ms, so a
        // time of 10 ends it after 10 seconds.
        CountDownTimer ct = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stopScan();
            }
        };
        ct.start();

        return blnRslt;
    }

    /**
     * Stops whichever LE scan uses this callback, including a reconnect window.
     */
    public void stopScan() {

        if (D.DEUBG) Log.i("", "stopScan()");

        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(this);
    }

    /**
     * Picks the legacy notification format: returns false only when a device is connected and its
     * name is an empty string; no device or a null name give true.
     */
    private boolean chkScreen() {

        boolean blnRslt = true;
        String str;

        if (getConnectedDevice() != null) {
            str = getConnectedDevice().getName();
            if (str != null) {
                if (str.equals("")) blnRslt = false;
            }
        }

        return blnRslt;
    }

    private boolean chkPair(String fwv) {

        if (fwv.equals("")) return false;

        String[] strAry = fwv.split("\\.");

        if (strAry.length != 4) return false;

        return Integer.parseInt(strAry[1], 16) <= USE_NON_PAIR;
    }

    /**
     * Same field and threshold as chkPair with the opposite comparison, but empty or malformed
     * versions give true, so the new sync protocol is used when the version is unknown.
     */
    private boolean chkNewSync(String fwv) {

        if (fwv.equals("")) return true;

        String[] strAry = fwv.split("\\.");

        if (strAry.length != 4) return true;

        return Integer.parseInt(strAry[1], 16) > USE_NEW_SYNC;
    }

    private boolean chk50Push(String fwv) {

        if (fwv.equals("")) return false;

        String[] strAry = fwv.split("\\.");

        if (strAry.length != 4) return false;

        return Integer.parseInt(strAry[1], 16) >= USE_PUSH;
    }

    /**
     * Same test with threshold 96: a second field of "60" qualifies, "5F" (95) does not; required
     * for app types other than the two tested first in setOtherAppNotify.
     */
    private boolean chk60Push(String fwv) {

        if (fwv.equals("")) return false;

        String[] strAry = fwv.split("\\.");

        if (strAry.length != 4) return false;

        return Integer.parseInt(strAry[1], 16) >= USE_FOREIGN_PUSH;
    }

    /**
     * Tests bit 0 of the unsigned byte at offset 15 of the device characteristic. If the value is
     * shorter than 16 bytes getIntValue returns null and unboxing throws NullPointerException,
     * which onCharacteristicRead catches.
     */
    private boolean chkKMD(BluetoothGattCharacteristic c) {

        int features = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);

        return Func.getBit(features, 0) != 0;
    }

    /**
     * Bit 1 of the same feature byte.
     */
    private boolean chkMultiple(BluetoothGattCharacteristic c) {

        int features = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);

        return Func.getBit(features, 1) != 0;
    }

    /**
     * When this bit is set, onCharacteristicWrite follows a completed step sync with startHrBpSync
     * instead of setTime.
     */
    private boolean chkHrBpSync(BluetoothGattCharacteristic c) {

        int features = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);   //  bit 2 is hr/bp sync

        return Func.getBit(features, 2) != 0;
    }

    /**
     * Threshold 102, so a second field of "66" or above allows restoreWristband.
     */
    private boolean chkRestore(String fwv) {

        String[] strAry = fwv.split("\\.");

        if (strAry.length != 4) return false;

        return Integer.parseInt(strAry[1], 16) >= USE_RESTORE;
    }

    /**
     * First of three descriptor writes chained through onDescriptorWrite: battery, then realtime,
     * then sync notifications, then requestSync. mConnSeq is set before the request so the
     * descriptor callback can match both the characteristic and the step. Only the result of the
     * descriptor write is returned.
     */
    public boolean setBatteryNotification(boolean enabled) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_BATTERY);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setBatteryNotification() - " + enabled);

        mConnSeq = CONN_SEQ_BATT_NOTIFY;
        mBluetoothGatt.setCharacteristicNotification(c, enabled);
        BluetoothGattDescriptor d = c.getDescriptor(UUIDs.YOHO_CONFIGURATION);

        if (d == null) return false;

        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        return mBluetoothGatt.writeDescriptor(d);
    }

    /**
     * Second link of the descriptor chain. The realtime characteristic carries the 0xF4
     * new-protocol sync packets, the 0xF3 blood pressure packet and the status packets parsed in
     * onCharacteristicChanged.
     */
    private boolean setRealtimeNotification(boolean enabled) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_REALTIME);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setRealtimeNotification() - " + enabled);

        mConnSeq = CONN_SEQ_REALTIME_NOTIFY;
        mBluetoothGatt.setCharacteristicNotification(c, enabled);
        BluetoothGattDescriptor d = c.getDescriptor(UUIDs.YOHO_CONFIGURATION);

        if (d == null) return false;

        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        return mBluetoothGatt.writeDescriptor(d);
    }

    /**
     * Third link; its descriptor completion calls requestSync. The sync characteristic carries the
     * old-protocol history packets.
     */
    private boolean setSyncNotification(boolean enabled) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_SYNC);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setSyncNotification() - " + enabled);

        mConnSeq = CONN_SEQ_SYNC_NOTIFY;
        mBluetoothGatt.setCharacteristicNotification(c, enabled);
        BluetoothGattDescriptor d = c.getDescriptor(UUIDs.YOHO_CONFIGURATION);

        if (d == null) return false;

        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        return mBluetoothGatt.writeDescriptor(d);
    }

    /**
     * Starts a history sync in the protocol chosen by mNewSync. Under CONN_SEQ_SYNC_NEW_START the
     * write completion sets isSyncStart for waitSyncStartR; CONN_SEQ_SYNC_OLD has no completion
     * case, so the old protocol proceeds only through notifications on the sync characteristic.
     */
    public boolean requestSync() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "requestSync()");

        if (mNewSync) {
            c.setValue(new byte[]{});
            mConnSeq = CONN_SEQ_SYNC_NEW_START;
        } else {
            c.setValue(new byte[]{});
            mConnSeq = CONN_SEQ_SYNC_OLD;
        }

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Sent by waitSyncStartR. isSyncBase is cleared before writing so the record and current-state
     * pollers only see the flag that this write's completion sets under CONN_SEQ_SYNC_NEW_BASE.
     */
    private void sendSyncBaseTimeConfirmation(BluetoothGatt g) {

        byte[] b = new byte[]{};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        isSyncBase = false;
        mConnSeq = CONN_SEQ_SYNC_NEW_BASE;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Echoes the batch sequence little-endian after 0xF4 0x02, matching how the notification's
     * UINT16 was read: seq 258 (0x0102) gives F4 02 02 01. Bits above 0xFFFF are dropped.
     */
    private void sendSyncRecordConfirmation(BluetoothGatt g, int seq) {

        byte[] b = new byte[]{(byte) 0xF4, (byte) 0x02, (byte) (seq & 0xFF), (byte) ((seq >> 8) & 0xFF)};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        isSyncRecord = false;
        mConnSeq = CONN_SEQ_SYNC_NEW_RECORD;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Final step-sync confirmation; its completion under CONN_SEQ_SYNC_NEW_CURRENT clears all sync
     * state and moves on to the HR/BP sync, setTime or idle.
     */
    private void sendSyncCurrentConfirmation(BluetoothGatt g) {

        byte[] b = new byte[]{};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        isSyncCurrent = false;
        mConnSeq = CONN_SEQ_SYNC_NEW_CURRENT;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Cancels all three step-sync pollers and clears their flags so the next sync starts from
     * sequence 0 with nothing pending.
     */
    private void resetSyncParas() {

        waitSyncStartH.removeCallbacks(waitSyncStartR);
        waitSyncRecordH.removeCallbacks(waitSyncRecordR);
        waitSyncCurrentH.removeCallbacks(waitSyncCurrentR);
        isSyncStart = false;
        isSyncBase = false;
        isSyncRecord = false;
        isSyncCurrent = false;
        isSyncHasRecs = false;
        mSyncSeq = 0;
    }

    /**
     * Sets no sequence itself: onCharacteristicWrite assigns CONN_SEQ_HRBP_SYNC_START before
     * calling it, so the completion of this write sets mHrBpSyncStart.
     */
    private void startHrBpSync(BluetoothGatt g) {

        byte[] b = new byte[]{};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Sent by waitHrBpSyncStartR; its completion sets mHrBpSyncBase, which the records or end
     * poller waits for.
     */
    private void sendHrBpSyncBaseConfirmed(BluetoothGatt g) {

        byte[] b = new byte[]{};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        mHrBpSyncBase = false;
        mConnSeq = CONN_SEQ_HRBP_SYNC_BASE;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Same layout as the step record confirmation with 0x06 as second byte: seq 5 gives F4 06 05
     * 00.
     */
    private void sendHrBpSyncRecsConfirmed(BluetoothGatt g, int seq) {

        byte[] b = new byte[]{(byte) 0xF4, (byte) 0x06, (byte) (seq & 0xFF), (byte) ((seq >> 8) & 0xFF)};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        mHrBpSyncRecord = false;
        mConnSeq = CONN_SEQ_HRBP_SYNC_RECORD;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Its completion under CONN_SEQ_HRBP_SYNC_END resets HR/BP state, reports doHrBpSyncEnd and,
     * during the initial flow, runs setTime.
     */
    private void sendHrBpSyncEndConfirmed(BluetoothGatt g) {

        byte[] b = new byte[]{};

        if (g == null) return;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return;

        mHrBpSyncEnd = false;
        mConnSeq = CONN_SEQ_HRBP_SYNC_END;
        c.setValue(b);
        g.writeCharacteristic(c);
    }

    /**
     * Cancels the three HR/BP pollers and clears the static flags and sequence.
     */
    private void resetHrBpSyncParas() {

        waitHrBpSyncStartH.removeCallbacks(waitHrBpSyncStartR);
        waitHrBpSyncRecsH.removeCallbacks(waitHrBpSyncRecsR);
        waitHrBpSyncEndH.removeCallbacks(waitHrBpSyncEndR);
        mHrBpSyncStart = false;
        mHrBpSyncBase = false;
        mHrBpSyncRecord = false;
        mHrBpSyncEnd = false;
        mHrBpSyncHasRecs = false;
        mHrBpSyncSeq = 0;
    }

    /**
     * Begins the settings chain by reading the battery level; onCharacteristicRead turns that into
     * setVibrate, and each following write completion issues the next setting, ending with
     * notifications, history sync and setTime. The chain continues past the battery read only
     * while mConnected is false.
     */
    public void startConnectionFlow() {

        if (D.DEUBG) Log.i("", "startConnectionFlow()");

        readBatteryLevel();
    }

    /**
     * Only checks that the address has 12 characters once colons are removed, so a 17-character
     * address with five colons passes without its characters being checked. Earlier pending
     * windows are cancelled and the first new window starts after 3000 ms.
     */
    public void startReConnect(String mac) {

        if (D.DEUBG) Log.i("", "startReConnect() - address = " + mac);

        if (mac.replace(":", "").length() != 12) {
            if (D.DEUBG) Log.i("", "startReConnect() - parameters error.");
            return;
        }

        reConnectAddr = mac;
        startReConnectH.removeCallbacks(startReConnectR);
        stopReConnectH.removeCallbacks(stopReConnectR);
        startReConnectH.postDelayed(startReConnectR, 3000);
    }

    /**
     * Ends the loop at once, including a scan already running, but leaves reConnectAddr unchanged.
     */
    public void stopReConnect() {

        if (D.DEUBG) Log.i("", "stopReConnect()");

        stopScan();
        mReConnect = false;
        startReConnectH.removeCallbacks(startReConnectR);
        stopReConnectH.removeCallbacks(stopReConnectR);
    }

    /**
     * First write of the settings chain after the battery read; its completion under
     * CONN_SEQ_VIBRATE calls setSedentary while mConnected is false.
     */
    public boolean setVibrate(boolean enable) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setVibrate() - " + enable);

        if (enable) {
            c.setValue(new byte[]{});
        } else {
            c.setValue(new byte[]{});
        }

        mConnSeq = CONN_SEQ_VIBRATE;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Packet 0x07, enable flag, then minutes little-endian: enabled with 90 minutes gives 07 01 5A
     * 00; minutes above 65535 lose their upper bits.
     */
    public boolean setSedentary(boolean enable, int time) {

        byte[] b;
        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG)
            Log.i("", "setSedentary() - " + enable + ", minutes = " + time);

        b = new byte[4];
        b[0] = (byte) 0x07;
        b[2] = (byte) (time & 0xFF);
        b[3] = (byte) ((time >> 8) & 0xFF);

        if (enable) {
            b[1] = (byte) 0x01;
            c.setValue(b);
        } else {
            b[1] = (byte) 0x00;
            c.setValue(b);
        }

        mConnSeq = CONN_SEQ_SEDENTARY;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    public boolean setLostProtect(boolean enable) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setLostProtect() - " + enable);

        if (enable) {
            c.setValue(new byte[]{});
        } else {
            c.setValue(new byte[]{});
        }

        mConnSeq = CONN_SEQ_LOST_PROTECT;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Ten-byte packet F1 01, then one byte per field and the target steps little-endian. Each int
     * is cast to a byte, so only its low eight bits are sent: a height of 180 goes out as 0xB4.
     */
    public boolean setProfile(int gender, int age, int height, int weight, int position, int unit, int step) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG)
            Log.i("", "setProfile() - gender = " + gender + ", age = " + age + ", height = " + height + ", weight = " + weight + ", position = " + position + ", unit = " + unit + ", targetSteps = " + step);

        // (byte)(step << 8 >> 8) keeps the low byte and (byte)(step >> 8) the next one, so 10000
        // (0x2710) becomes 10 27.
        c.setValue(new byte[]{(byte) 0xF1, (byte) 0x01, (byte) gender, (byte) age, (byte) height, (byte) weight, (byte) position, (byte) unit, (byte) (step << 8 >> 8), (byte) (step >> 8)});

        mConnSeq = CONN_SEQ_PROFILE;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Fourteen-byte packet F1 02 01, then the flags in argument order, a fixed 0x00 before
     * displayLeft, then bp; each argument is truncated to its low byte.
     */
    public boolean setDisplay(int timeFormat, int showStep, int showDistance, int showCal, int showRate, int showBattery, int lift, int rotate, int displayLeft, int bp) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG)
            Log.i("", "setDisplay() - format = " + timeFormat + ", steps = " + showStep + ", distance = " + showDistance + ", calorie = " + showCal + "" + showRate + ", battery = " + showBattery + ", lift = " + lift + ", rotate = " + rotate + ", language = " + displayLeft + ", blood = " + bp);

        c.setValue(new byte[]{(byte) 0xF1, (byte) 0x02, (byte) 0x01, (byte) timeFormat, (byte) showStep, (byte) showDistance, (byte) showCal, (byte) showRate, (byte) showBattery, (byte) lift, (byte) rotate, (byte) 0x00, (byte) displayLeft, (byte) bp});

        mConnSeq = CONN_SEQ_DISPLAY;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Fourteen bytes: header 0x0C, a master flag that is 1 when any alarm is enabled, then three
     * 4-byte slots at offsets 2, 6 and 10 holding enable, hour, minute and repeat byte.
     */
    public boolean setSmartAlarm(boolean enable1st, int hour1st, int min1st, byte repeate1st,
                                 boolean enable2nd, int hour2nd, int min2nd, byte repeate2nd,
                                 boolean enable3rd, int hour3rd, int min3rd, byte repeate3rd) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG)
            Log.i("", "setSmartAlarm() - 1stSetEnable = " + enable1st + "" + hour1st + "" + min1st + "" + repeate1st + "" + enable2nd + "" + enable2nd + "" + min2nd + "" + repeate2nd + "" + enable3rd + "" + hour3rd + "" + min3rd + "" + repeate3rd);

        byte[] b = new byte[14];

        b[0] = (byte) 0x0C;

        // With all three alarms disabled every byte after the header is zero, so no times are
        // sent.
        if (enable1st || enable2nd || enable3rd) {

            b[1] = (byte) 0x01;

            b[2] = (byte) (enable1st ? 1 : 0);
            b[6] = (byte) (enable2nd ? 1 : 0);
            b[10] = (byte) (enable3rd ? 1 : 0);

            b[3] = (byte) hour1st;
            b[7] = (byte) hour2nd;
            b[11] = (byte) hour3rd;

            b[4] = (byte) min1st;
            b[8] = (byte) min2nd;
            b[12] = (byte) min3rd;

            b[5] = repeate1st;
            b[9] = repeate2nd;
            b[13] = repeate3rd;

        } else {
            for (int i = 1; i < b.length; i++) {
                b[i] = (byte) 0x00;
            }
        }

        c.setValue(b);

        mConnSeq = CONN_SEQ_SMART_ALARM;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Last step of the initial flow: its completion under CONN_SEQ_TIME sets mConnected. Sends the
     * phone's local time as 04 00 followed by year, month, day, hour, minute and second bytes.
     */
    public boolean setTime() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the year modulo 2000 is sent, so years from 2000 to 2099 arrive as their two low
        // decimal digits.
        byte year = (byte) (calendar.get(Calendar.YEAR) % 2000);
        // Calendar.MONTH counts from 0, so 1 is added to send 1 through 12.
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte min = (byte) calendar.get(Calendar.MINUTE);
        byte sec = (byte) calendar.get(Calendar.SECOND);

        if (D.DEUBG) Log.i("", "setTime() - " + System.currentTimeMillis());

        c.setValue(new byte[]{(byte) 0x04, (byte) 0x00, year, month, day, hour, min, sec});

        mConnSeq = CONN_SEQ_TIME;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Does not set mConnSeq, so its write completion is handled under whatever step mConnSeq
     * already names; after the initial flow that is normally CONN_SEQ_NON and nothing follows, but
     * during the chain or a sync the completion is taken as that step's.
     */
    public boolean setHeartRateTest(boolean enable) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setHeartRateTest() - " + enable);

        if (enable) {
            c.setValue(new byte[]{});
        } else {
            c.setValue(new byte[]{});
        }

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Same request shape as setHeartRateTest: a control write with mConnSeq untouched.
     */
    public boolean setBloodPressureTest(boolean enable) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setBloodPressureTest() - " + enable);

        if (enable) {
            c.setValue(new byte[]{});
        } else {
            c.setValue(new byte[]{});
        }

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Same request shape as setHeartRateTest: a control write with mConnSeq untouched.
     */
    public boolean setSelfieDetection(boolean enable) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "setSelfieDetection() - " + enable);

        if (enable) {
            c.setValue(new byte[]{});
        } else {
            c.setValue(new byte[]{});
        }

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * A single control write; mConnSeq is not changed, so no further step follows its completion
     * once connected.
     */
    public boolean findWristband() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "findWristband()");

        c.setValue(new byte[]{});

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Chooses among three formats: the legacy fixed write when chkScreen() is false, the chunked
     * push format when the firmware passes chk50Push, otherwise the single-packet format. enable
     * is passed on and decides whether a contact name is looked up.
     */
    public boolean setIncomingOn(String s, int enable) {

        if (mBluetoothGatt == null) return false;

        if (D.DEUBG) Log.i("", "setIncomingOn()");

        if (!chkScreen()) {
            return notifyIncomingOnOld(mBluetoothGatt);
        } else {
            if (chk50Push(mFwVer)) {
                return notifyIncomingOnPush(PUSH_INCOMING, s, enable);
            } else {
                return notifyIncomingOnNew(mBluetoothGatt, s, enable);
            }
        }
    }

    /**
     * Legacy format: a fixed write that carries none of the caller's text.
     */
    private boolean notifyIncomingOnOld(BluetoothGatt g) {

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        c.setValue(new byte[]{});

        return g.writeCharacteristic(c);
    }

    /**
     * Builds F2 01, a length byte and the caller's string bytes. With enable == 1 it scans the
     * phone contacts for a number equal to s and, if one matches, replaces the payload with a
     * filtered encoding of that contact's name. A null s returns false before anything is sent.
     */
    private boolean notifyIncomingOnNew(BluetoothGatt g, String s, int enable) {

        byte[] b1, b2, b3;

        if (s == null) return false;

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) 0x01};
        // A length in chars, equal to b4's byte count only while every char encodes to one byte.
        b3 = new byte[]{(byte) s.length()};
        byte[] b4 = s.getBytes();

        if (enable == 1) {
            try {
                // Requires the contacts read permission; SecurityException, NullPointerException
                // and IllegalStateException from the query or cursor fall back to the legacy
                // write.
                Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                if (c != null) {
                    c.moveToFirst();
                    if (c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            String strName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));    //get phone name
                            String strPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");    //get phone number
                            String strNewName = strName.trim();
                            // Exact match only, after spaces are removed from the stored number;
                            // any other difference in formatting means no match.
                            if (s.equals(strPhone)) {
                                List<Byte> bl = new ArrayList<>();

                                int arrayLimit = 0;
                                boolean blnFinished = true;

                                try {
                                    // Walks the encoded name: a byte with bit 7 clear is copied as
                                    // one unit, while a byte with bit 7 set must be followed by
                                    // another such byte and the pair is read as a big-endian
                                    // 16-bit value. If the encoded name is 20 bytes with bit 7
                                    // clear, only the first 17 are kept.
                                    byte[] temp = strNewName.getBytes("");
                                    for (int k = 0; k < temp.length; k++) {
                                        if (Func.getBit(temp[k], 7) == 1) {
                                            k = k + 1;
                                            if (Func.getBit(temp[k], 7) == 1) {
                                                int s2 = 0;
                                                byte[] temp2 = Arrays.copyOfRange(temp, k - 1, k + 1);
                                                s2 = ((temp2[0] & 0xFF) << 8) + (temp2[1] & 0xFF);
                                                // Pairs inside this numeric range are kept; any
                                                // other pair, or a high byte followed by a byte with
                                                // bit 7 clear, empties the list and leaves the
                                                // original number as the payload.
                                                if (45217 <= s2 && s2 <= 63486) {
                                                    // Pairs are added while arrayLimit is at most 15 and
                                                    // single bytes while it is at most 16, so the kept
                                                    // payload never exceeds 17 bytes. Bytes past the
                                                    // limit are still checked, so a pair outside the
                                                    // range after the limit still rejects the whole
                                                    // name.
                                                    if (arrayLimit <= 15) {
                                                        arrayLimit = arrayLimit + 2;
                                                        bl.add(temp[k - 1]);
                                                        bl.add(temp[k]);
                                                    }
                                                } else {
                                                    bl.clear();
                                                    blnFinished = false;
                                                    arrayLimit = 0;
                                                    break;
                                                }
                                            } else {
                                                bl.clear();
                                                blnFinished = false;
                                                arrayLimit = 0;
                                                break;
                                            }
                                        } else {
                                            if (arrayLimit <= 16) {
                                                arrayLimit = arrayLimit + 1;
                                                bl.add(temp[k]);
                                            }
                                        }
                                    }

                                    // Only a fully accepted name replaces b4 and b3; otherwise the
                                    // packet carries s as first encoded.
                                    if (blnFinished) {
                                        b4 = new byte[arrayLimit];
                                        for (int k = 0; k < b4.length; k++) {
                                            b4[k] = bl.get(k);
                                        }
                                        b3 = new byte[]{(byte) b4.length};
                                    }

                                } catch (UnsupportedEncodingException ue) {
                                    // An encoding failure abandons this format and sends the
                                    // legacy write instead.
                                    return notifyIncomingOnOld(mBluetoothGatt);
                                }
                                // Stops at the first matching contact.
                                break;
                            }
                            c.moveToNext();
                        }
                    }
                }

            } catch (NullPointerException npre) {
                return notifyIncomingOnOld(mBluetoothGatt);
            } catch (SecurityException se) {
                return notifyIncomingOnOld(mBluetoothGatt);
            } catch (IllegalStateException ie) {
                return notifyIncomingOnOld(mBluetoothGatt);
            }
        }

        // Final packet is F2, 01, length, payload, sent in one control write with mConnSeq
        // unchanged.
        b1 = Func.concatByteArrays(b1, b2);
        b1 = Func.concatByteArrays(b1, b3);
        b1 = Func.concatByteArrays(b1, b4);

        if (g == null) return false;

        BluetoothGattService s2 = g.getService(UUIDs.YOHO_SERVICE);

        if (s2 == null) return false;

        BluetoothGattCharacteristic c2 = s2.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c2 == null) return false;

        c2.setValue(b1);

        return g.writeCharacteristic(c2);
    }

    /**
     * Chunked push for incoming calls: the caller's number, cut to 48 chars, is replaced by the
     * matching contact's display name when enable is not 0, and the text is sent as packets of up
     * to 8 chars each. An empty contact name, no match, an empty or missing contact list, or
     * enable == 0 all send the number. The normal path and both catch blocks build packets the
     * same way.
     */
    private boolean notifyIncomingOnPush(int msgType, String s, int enable) {

        String strTemp = "";
        byte[] b1, b2, b3, b4;
        String strName = "";

        // The cut applies to the number only; a contact name found later is sent at full length,
        // so the chunk count is not capped here.
        if (s.length() > 48) {
            strTemp = s.substring(0, 48);
        } else {
            strTemp = s;
        }

        // Drops packets queued by an earlier message. If that message was still being sent, its
        // next write completion finds the list empty and ends through the
        // IndexOutOfBoundsException branch in onCharacteristicWrite.
        resetPushParas();

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) msgType};
        b3 = new byte[]{(byte) strTemp.length()};
        b4 = new byte[]{(byte) 0x00};

        // An empty number sends nothing.
        if (strTemp.equals("")) return false;

        try {

            Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    boolean blnMatched = false;
                    for (int i = 0; i < c.getCount(); i++) {
                        strName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));    //	get phone name
                        String strNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");    //	get phone number
                        strName = strName.trim();
                        if (strTemp.equals(strNumber)) {
                            if (strName.equals("")) {
                                strName = strTemp;
                            }
                            blnMatched = true;
                            break;
                        }
                        c.moveToNext();
                    }
                    // no matching contact: fall back to the number itself
                    if (!blnMatched) strName = strTemp;
                } else {
                    strName = strTemp;
                }
            } else {
                strName = strTemp;
            }

            // enable == 0 discards any looked-up name and sends the number.
            if (enable == 0) strName = strTemp;

            // The length byte counts the chars of the whole text and is the same in every chunk;
            // lengths above 255 keep only their low eight bits.
            b3 = new byte[]{(byte) strName.length()};

            int cnt = strName.length(), idx = 0;

            // Splits the text into 8-char chunks: for 20 chars, idx 0 and 8 take 8 chars each and
            // idx 16 takes 20 % 8 = 4; a length that is a multiple of 8 never takes the short
            // branch.
            for (; cnt > 0; cnt -= 8, idx += 8) {

                String strItem;

                if (idx + 8 > strName.length()) {
                    strItem = strName.substring(idx, idx + strName.length() % 8);
                } else {
                    strItem = strName.substring(idx, idx + 8);
                }

                byte[] b;

                try {
					/*	for unicode, get two more bytes and remove unwanted bytes--start	*/
                    b = Func.chkTextByteOrder(strItem.getBytes("Unicode"));
                    // The first two bytes of the encoded chunk are removed, and a result shorter
                    // than 16 bytes is zero-padded to 16; a chunk that ends as 8 bytes gets 8 zero
                    // bytes appended.
                    b = Arrays.copyOfRange(b, 2, b.length);
                    if (b.length < 16) {
                        b = Func.concatByteArrays(b, new byte[16 - b.length]);
                    }
					/*	for unicode, get two more bytes and remove unwanted bytes--end	*/
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return false;
                }

                // Packet layout: F2, message type, total length, chunk index, then the chunk
                // bytes.
                b1 = Func.concatByteArrays(b1, b2);
                b1 = Func.concatByteArrays(b1, b3);
                b1 = Func.concatByteArrays(b1, b4);
                b1 = Func.concatByteArrays(b1, b);

                mPushList.add(b1);

                b1 = new byte[]{(byte) 0xF2};
                b2 = new byte[]{(byte) msgType};
                b3 = new byte[]{(byte) strName.length()};
                // Advances the chunk index in b4 before the next chunk is built, so packets are
                // numbered 0, 1, 2 in order.
                b4[0]++;

            }

            // Sending starts only when mConnSeq shows no request pending; otherwise the queue is
            // discarded and false returned, so a push during the initial chain or a sync is
            // dropped rather than interleaved. Once started, onCharacteristicWrite sends each
            // remaining packet as the previous write completes.
            if (mConnSeq == CONN_SEQ_NON) {

                mConnSeq = CONN_SEQ_PUSH;
                mPushMax = mPushList.size();
                mPushCnt = 0;

                return writeGatt(UUIDs.YOHO_CONTROL, mPushList.get(0));

            } else {
                resetPushParas();
                return false;
            }

        } catch (SecurityException se) {

            // Without the contacts permission the number itself is chunked and sent by the same
            // rules.
            se.printStackTrace();

            strName = strTemp;

            b3 = new byte[]{(byte) strName.length()};

            int cnt = strName.length(), idx = 0;

            for (; cnt > 0; cnt -= 8, idx += 8) {

                String strItem;

                if (!((idx + 8) > strName.length())) {
                    strItem = strName.substring(idx, idx + 8);
                } else {
                    strItem = strName.substring(idx, idx + strName.length() % 8);
                }

                byte[] b;

                try {
					/*	for unicode, get two more bytes and remove unwanted bytes--start	*/
                    b = Func.chkTextByteOrder(strItem.getBytes("Unicode"));
                    b = Arrays.copyOfRange(b, 2, b.length);
                    if (b.length < 16) {
                        b = Func.concatByteArrays(b, new byte[16 - b.length]);
                    }
					/*	for unicode, get two more bytes and remove unwanted bytes--end	*/
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return false;
                }

                b1 = Func.concatByteArrays(b1, b2);
                b1 = Func.concatByteArrays(b1, b3);
                b1 = Func.concatByteArrays(b1, b4);
                b1 = Func.concatByteArrays(b1, b);

                mPushList.add(b1);

                b1 = new byte[]{(byte) 0xF2};
                b2 = new byte[]{(byte) msgType};
                b3 = new byte[]{(byte) strName.length()};
                b4[0]++;

            }

            if (mConnSeq == CONN_SEQ_NON) {

                mConnSeq = CONN_SEQ_PUSH;
                mPushMax = mPushList.size();
                mPushCnt = 0;

                return writeGatt(UUIDs.YOHO_CONTROL, mPushList.get(0));

            } else {
                resetPushParas();
                return false;
            }
        } catch (NullPointerException npe) {
            // A NullPointerException during the lookup, such as from a null name or number value
            // in the cursor, falls back to sending the number.
            npe.printStackTrace();

            strName = strTemp;

            b3 = new byte[]{(byte) strName.length()};

            int cnt = strName.length(), idx = 0;

            for (; cnt > 0; cnt -= 8, idx += 8) {

                String strItem;

                if (!((idx + 8) > strName.length())) {
                    strItem = strName.substring(idx, idx + 8);
                } else {
                    strItem = strName.substring(idx, idx + strName.length() % 8);
                }

                byte[] b;

                try {
					/*	for unicode, get two more bytes and remove unwanted bytes--start	*/
                    b = Func.chkTextByteOrder(strItem.getBytes("Unicode"));
                    b = Arrays.copyOfRange(b, 2, b.length);
                    if (b.length < 16) {
                        b = Func.concatByteArrays(b, new byte[16 - b.length]);
                    }
					/*	for unicode, get two more bytes and remove unwanted bytes--end	*/
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return false;
                }

                b1 = Func.concatByteArrays(b1, b2);
                b1 = Func.concatByteArrays(b1, b3);
                b1 = Func.concatByteArrays(b1, b4);
                b1 = Func.concatByteArrays(b1, b);

                mPushList.add(b1);

                b1 = new byte[]{(byte) 0xF2};
                b2 = new byte[]{(byte) msgType};
                b3 = new byte[]{(byte) strName.length()};
                b4[0]++;

            }

            if (mConnSeq == CONN_SEQ_NON) {

                mConnSeq = CONN_SEQ_PUSH;
                mPushMax = mPushList.size();
                mPushCnt = 0;

                return writeGatt(UUIDs.YOHO_CONTROL, mPushList.get(0));

            } else {
                resetPushParas();
                return false;
            }

        }

    }

    /**
     * Same three-way format choice as setIncomingOn, sending the matching clear message.
     */
    public boolean setIncomingOff() {

        if (mBluetoothGatt == null) return false;

        if (D.DEUBG) Log.i("", "setIncomingOff()");

        if (!chkScreen()) {
            return notifyIncomingOffOld(mBluetoothGatt);
        } else {
            if (chk50Push(mFwVer)) {
                return notifyIncomingOffPush(PUSH_INCOMING);
            } else {
                return notifyIncomingOffNew(mBluetoothGatt);
            }
        }
    }

    /**
     * Legacy clear: a fixed write.
     */
    private boolean notifyIncomingOffOld(BluetoothGatt g) {

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        c.setValue(new byte[]{});

        return g.writeCharacteristic(c);
    }

    /**
     * New-format clear: F2 01 00, a packet with zero length.
     */
    private boolean notifyIncomingOffNew(BluetoothGatt g) {

        byte[] b1, b2, b3;

        if (g == null) return false;

        BluetoothGattService s2 = g.getService(UUIDs.YOHO_SERVICE);

        if (s2 == null) return false;

        BluetoothGattCharacteristic c2 = s2.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c2 == null) return false;

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) 0x01};
        b3 = new byte[]{(byte) 0x00};

        b1 = Func.concatByteArrays(b1, b2);
        b1 = Func.concatByteArrays(b1, b3);

        c2.setValue(b1);

        return g.writeCharacteristic(c2);
    }

    /**
     * Push-format clear: F2, type, 00, written directly without the mConnSeq gate or
     * CONN_SEQ_PUSH. It also discards queued push packets, so a message still being sent stops
     * after its current packet.
     */
    private boolean notifyIncomingOffPush(int msgType) {

        byte[] b1;

        resetPushParas();

        b1 = Func.concatByteArrays(new byte[]{(byte) 0xF2}, new byte[]{(byte) msgType});
        b1 = Func.concatByteArrays(b1, new byte[]{(byte) 0x00});

        return writeGatt(UUIDs.YOHO_CONTROL, b1);
    }

    /**
     * Three-way format choice; only the push format carries the text s.
     */
    public boolean setSMSNotify(String s) {

        if (mBluetoothGatt == null) return false;

        if (D.DEUBG) Log.i("", "setSMSNotify()");

        if (!chkScreen()) {
            return notifySMSOld(mBluetoothGatt);
        } else {
            if (chk50Push(mFwVer)) {
                return notifyPush(PUSH_SMS, s);
            } else {
                return notifySMSNew(mBluetoothGatt);
            }
        }
    }

    private boolean notifySMSOld(BluetoothGatt g) {

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        c.setValue(new byte[]{});

        return g.writeCharacteristic(c);
    }

    /**
     * New-format SMS packet: F2 02 01 00 00 00, carrying no text.
     */
    private boolean notifySMSNew(BluetoothGatt g) {

        byte[] b1, b2, b3, b4, b5, b6;

        if (g == null) return false;

        BluetoothGattService s2 = g.getService(UUIDs.YOHO_SERVICE);

        if (s2 == null) return false;

        BluetoothGattCharacteristic c2 = s2.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c2 == null) return false;

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) 0x02};
        b3 = new byte[]{(byte) 0x01};
        b4 = new byte[]{(byte) 0x00};
        b5 = new byte[]{(byte) 0x00};
        b6 = new byte[]{(byte) 0x00};

        b1 = Func.concatByteArrays(b1, b2);
        b1 = Func.concatByteArrays(b1, b3);
        b1 = Func.concatByteArrays(b1, b4);
        b1 = Func.concatByteArrays(b1, b5);
        b1 = Func.concatByteArrays(b1, b6);

        c2.setValue(b1);

        return g.writeCharacteristic(c2);
    }

    /**
     * The two app types tested first use the chunked push format on chk50Push firmware and the
     * fixed six-byte format below it; every other type needs chk60Push firmware and is refused
     * otherwise. An empty s is refused in both push paths.
     */
    public boolean setOtherAppNotify(int type, String s) {

        if (mBluetoothGatt == null) return false;

        if (D.DEUBG) Log.i("", "setOtherAppNotify() - " + type);

        if (!chkScreen()) {
            return notifyOtherAppOld(mBluetoothGatt);
        } else {
            if ((type == MSDefinition.OTHER_APP_WECHAT) || (type == MSDefinition.OTHER_APP_QQ)) {
                if (chk50Push(mFwVer)) {
                    if (s.length() == 0) {
                        if (D.DEUBG)
                            Log.i("", "setOtherAppNotify() - parameters error.");
                        return false;
                    } else {
                        // The first of the two types maps to code 0x11 and the second to 0x12.
                        return notifyPush((type == MSDefinition.OTHER_APP_WECHAT) ? PUSH_WECHAT : PUSH_QQ, s);
                    }
                } else {
                    return notifyOtherAppNew(mBluetoothGatt, type);
                }
            } else {
                if (chk60Push(mFwVer)) {
                    if (s.length() == 0) {
                        if (D.DEUBG)
                            Log.i("", "setOtherAppNotify() - parameters error.");
                        return false;
                    } else {
                        // The message type is the caller's type plus 0x10, so a type of 5 is sent
                        // as 0x15.
                        return notifyPush(type + 0x10, s);
                    }
                } else {
                    return false;
                }
            }
        }
    }

    private boolean notifyOtherAppOld(BluetoothGatt g) {

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c == null) return false;

        c.setValue(new byte[]{});

        return g.writeCharacteristic(c);
    }

    /**
     * F2 02 00 01, then two flag bytes: type 1 sets the first, type 2 the second, and any other
     * type sends both as 0.
     */
    private boolean notifyOtherAppNew(BluetoothGatt g, int type) {

        byte[] b1, b2, b3, b4, b5, b6;

        if (g == null) return false;

        BluetoothGattService s2 = g.getService(UUIDs.YOHO_SERVICE);

        if (s2 == null) return false;

        BluetoothGattCharacteristic c2 = s2.getCharacteristic(UUIDs.YOHO_CONTROL);

        if (c2 == null) return false;

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) 0x02};
        b3 = new byte[]{(byte) 0x00};
        b4 = new byte[]{(byte) 0x01};
        b5 = new byte[]{(byte) 0x00};
        b6 = new byte[]{(byte) 0x00};

        if (type == 1) {
            b5 = new byte[]{(byte) 0x01};
            b6 = new byte[]{(byte) 0x00};
        } else if (type == 2) {
            b5 = new byte[]{(byte) 0x00};
            b6 = new byte[]{(byte) 0x01};
        }

        b1 = Func.concatByteArrays(b1, b2);
        b1 = Func.concatByteArrays(b1, b3);
        b1 = Func.concatByteArrays(b1, b4);
        b1 = Func.concatByteArrays(b1, b5);
        b1 = Func.concatByteArrays(b1, b6);

        c2.setValue(b1);

        return g.writeCharacteristic(c2);
    }

    /**
     * Chunked push for message text: the text is cut to 48 chars, so at most 6 packets are built,
     * each laid out as F2, type, length, chunk index and at least 16 text bytes. An empty string
     * builds no packets and returns false. Packets are queued in mPushList and sent one per write
     * completion.
     */
    private boolean notifyPush(int msgType, String s) {

        String strTemp = "";
        byte[] b1, b2, b3, b4;

        if (s.length() > 48) {
            strTemp = s.substring(0, 48);
        } else {
            strTemp = s;
        }

        resetPushParas();

        b1 = new byte[]{(byte) 0xF2};
        b2 = new byte[]{(byte) msgType};
        b3 = new byte[]{(byte) strTemp.length()};
        b4 = new byte[]{(byte) 0x00};

        // For 48 chars the chunks start at idx 0, 8, 16, 24, 32 and 40 and are numbered 0 to 5.
        int cnt = strTemp.length(), idx = 0;

        for (; cnt > 0; cnt -= 8, idx += 8) {

            String strItem;

            if ((idx + 8) > strTemp.length()) {
                strItem = strTemp.substring(idx, idx + strTemp.length() % 8);
            } else {
                strItem = strTemp.substring(idx, idx + 8);
            }

            byte[] b;

            try {
				/*	for unicode, get two more bytes and remove unwanted bytes--start	*/
                b = Func.chkTextByteOrder(strItem.getBytes("Unicode"));
                b = Arrays.copyOfRange(b, 2, b.length);
                if (b.length < 16) {
                    b = Func.concatByteArrays(b, new byte[16 - b.length]);
                }
				/*	for unicode, get two more bytes and remove unwanted bytes--end	*/
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }

            b1 = Func.concatByteArrays(b1, b2);
            b1 = Func.concatByteArrays(b1, b3);
            b1 = Func.concatByteArrays(b1, b4);
            b1 = Func.concatByteArrays(b1, b);

            mPushList.add(b1);

            b1 = new byte[]{(byte) 0xF2};
            b2 = new byte[]{(byte) msgType};
            b3 = new byte[]{(byte) strTemp.length()};
            b4[0]++;

        }

        // Unlike notifyIncomingOnPush, this gate also requires a non-empty queue, which covers an
        // empty input string.
        if (mConnSeq == CONN_SEQ_NON && mPushList.size() != 0) {

            mConnSeq = CONN_SEQ_PUSH;
            mPushMax = mPushList.size();
            mPushCnt = 0;

            return writeGatt(UUIDs.YOHO_CONTROL, mPushList.get(0));

        } else {
            resetPushParas();
            return false;
        }
    }

    /**
     * Called before building a new message, when a message finishes or fails, and on every
     * connection state change.
     */
    private void resetPushParas() {

        mPushList.clear();
        mPushMax = 0;
        mPushCnt = 0;
    }

    /**
     * Begins an update transfer on the OTA service; doOTAStart fires when this write completes.
     * Android's BluetoothGatt accepts one outstanding operation and writeCharacteristic returns
     * false while busy, so each OTA write should wait for the previous OTA callback.
     */
    public boolean startOTA() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.OTA_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "startOTA()");

        c.setValue(new byte[]{});
        mOtaSeq = OTA_SEQ_START;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Writes one caller-supplied block; its completion fires doOTAProcess. A NullPointerException
     * anywhere in the lookup or write is reported as false.
     */
    public boolean processOTA(byte[] b) {

        try {
            BluetoothGatt g = mBluetoothGatt;

            if (g == null) return false;

            BluetoothGattService s = g.getService(UUIDs.OTA_SERVICE);

            if (s == null) return false;

            BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);

            if (c == null) return false;

            if (D.DEUBG) Log.i("", "processOTA()");

            c.setValue(b);
            mOtaSeq = OTA_SEQ_PROCESS;

            return mBluetoothGatt.writeCharacteristic(c);
        } catch (NullPointerException npe) {
            return false;
        }
    }

    /**
     * Writes the final block; its completion fires doOTAEnd.
     */
    public boolean endOTA(byte[] b) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.OTA_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.OTA_CHARACTERISTIC);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "");

        c.setValue(b);
        mOtaSeq = OTA_SEQ_END;

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Issued from onServicesDiscovered; the value is parsed in onCharacteristicRead, which stores
     * mFwVer and the feature flags and reports them through doFirmwareVersionRead.
     */
    public boolean readFirmwareVersion() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_DEVICE);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "readFirmwareVersion()");

        mConnSeq = CONN_SEQ_FIRMWARE_VERSION;

        return mBluetoothGatt.readCharacteristic(c);
    }

    /**
     * Sets CONN_SEQ_BATTERY so that, during the initial flow, the read completion starts the
     * settings chain with setVibrate; once mConnected is true the callback resets mConnSeq first
     * and only the level is reported.
     */
    public boolean readBatteryLevel() {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_BATTERY);

        if (c == null) return false;

        if (D.DEUBG) Log.i("", "readBatteryLevel()");

        mConnSeq = CONN_SEQ_BATTERY;

        return mBluetoothGatt.readCharacteristic(c);
    }

    /**
     * Only firmware passing chkRestore gets the write; otherwise nothing is sent and the caller
     * gets no result either way.
     */
    public void restoreWristband() {

        if (chkRestore(mFwVer)) {

            BluetoothGatt g = mBluetoothGatt;

            if (g == null) return;

            BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

            if (s == null) return;

            BluetoothGattCharacteristic c = s.getCharacteristic(UUIDs.YOHO_CONTROL);

            if (c == null) return;

            if (D.DEUBG) Log.i("", "restoreWristband()");

            c.setValue(new byte[]{});

            mBluetoothGatt.writeCharacteristic(c);


        } else {
            if (D.DEUBG) Log.i("", "restoreWristband() - not support");
        }
    }

    /**
     * Writes to any characteristic of the main service by UUID without touching mConnSeq; the push
     * sender relies on this to keep CONN_SEQ_PUSH in place between packets.
     */
    private boolean writeGatt(UUID uuid, byte[] b) {

        BluetoothGatt g = mBluetoothGatt;

        if (g == null) return false;

        BluetoothGattService s = g.getService(UUIDs.YOHO_SERVICE);

        if (s == null) return false;

        BluetoothGattCharacteristic c = s.getCharacteristic(uuid);

        if (c == null) return false;

        c.setValue(b);

        return mBluetoothGatt.writeCharacteristic(c);
    }

    /**
     * Every connection event, connect or disconnect, first cancels reconnect scanning and resets
     * all per-connection state, so each new connection repeats service discovery, firmware read,
     * settings chain and sync from the start.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        if (D.DEUBG)
            Log.i("", "onConnectionStateChanged() - status = " + status + ", newState = " + newState);

        // Stops any reconnect loop even on a disconnect; reconnecting again needs a new
        // startReConnect call.
        mReConnect = false;
        reConnectAddr = "";
        startReConnectH.removeCallbacks(startReConnectR);
        stopReConnectH.removeCallbacks(stopReConnectR);
        stopScan();

        mConnected = false;
        mConnSeq = CONN_SEQ_NON;
        mOtaSeq = OTA_SEQ_NON;
        mMac = "";
        mFwVer = "";
        mNewSync = true;
        mKMD = false;
        mMultiple = false;
        mHrBpSync = false;
        mBaseTime = 0;
        mHrBpBaseTime = 0;
        resetSyncParas();
        resetHrBpSyncParas();
        resetPushParas();

        // Anything other than GATT_SUCCESS with STATE_CONNECTED, including a failed connect
        // attempt, is reported as disconnected.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            mConnState = BluetoothProfile.STATE_CONNECTED;
            mICallback.doConnectionStateChanged(BluetoothProfile.STATE_CONNECTED);
            // The flow continues in onServicesDiscovered.
            gatt.discoverServices();
        } else {
            mConnState = BluetoothProfile.STATE_DISCONNECTED;
            mICallback.doConnectionStateChanged(BluetoothProfile.STATE_DISCONNECTED);
            // Closes and drops the GATT object so the next connect creates a new one and the
            // request methods return false in the meantime.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
    }

    /**
     * On success records the device address, reports whether the service matched in the loop below
     * is present, pauses 1500 ms and reads the firmware version. The pause blocks the thread
     * delivering this callback for 1.5 seconds.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        if (D.DEUBG) Log.i("", "onServicesDiscovered() - status = " + status);

        boolean blnFound = false;

        if (status == BluetoothGatt.GATT_SUCCESS) {

            mMac = gatt.getDevice().getAddress();

            if (D.DEUBG) {
                List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
                for (int i = 0; i < bluetoothGattServices.size(); i++) {
                    BluetoothGattService bluetoothGattService = bluetoothGattServices.get(i);
                    Log.i("", "Found service: " + bluetoothGattService.getUuid().toString());
                }
            }

            List<BluetoothGattService> bluetoothGattServices = gatt.getServices();

            for (int i = 0; i < bluetoothGattServices.size(); i++) {
                BluetoothGattService bluetoothGattService = bluetoothGattServices.get(i);
                // Compared as strings; UUID.toString gives the same canonical form for both sides,
                // so this matches comparing the UUIDs.
                if (bluetoothGattService.getUuid().toString().equals(UUIDs.WERUN_SERVICE.toString())) {
                    blnFound = true;
                    break;
                }
            }

            // Reported before the firmware read is issued, so the listener hears of the service
            // before doFirmwareVersionRead.
            mICallback.doServicesDiscovered(status, blnFound);

            SystemClock.sleep(1500);

            readFirmwareVersion();

        } else {
            mICallback.doServicesDiscovered(status, false);
        }
    }

    /**
     * Handles the two reads this class issues: the device characteristic, for version and feature
     * bits, and the battery characteristic.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        if (D.DEUBG)
            Log.i("", "onCharacteristicRead() - status = " + status + " UUID : " + characteristic.getUuid());

        // After the initial flow the sequence is cleared here, so a later battery read does not
        // restart the settings chain.
        if (mConnected) mConnSeq = CONN_SEQ_NON;

        if (characteristic.getUuid().equals(UUIDs.YOHO_DEVICE)) {
            try {
                // Version bytes sit at offsets 11 to 14 with the patch first, but mFwVer is
                // assembled as major.minor.build.patch, so the second field the chk* methods parse
                // is the one built from the minor byte.
                int patch = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
                int major = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
                int minor = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
                int build = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);
                mFwVer = String.format("", major) + "."
                        + String.format("", minor) + "."
                        + String.format("", build) + "."
                        + String.format("", patch);
                // Feature flags are derived only when all version bytes were present; a short
                // value jumps to the catch first.
                mNewSync = chkNewSync(mFwVer);
                mKMD = chkKMD(characteristic);
                mMultiple = chkMultiple(characteristic);
                mHrBpSync = chkHrBpSync(characteristic);
            } catch (NullPointerException npe) {
                mFwVer = "";
            }
            if (D.DEUBG) Log.i("", "Firmware version - " + mFwVer);
            // doFirmwareVersionRead receives the version, the chkPair decision and the HR/BP
            // feature flag.
            mICallback.doFirmwareVersionRead(mFwVer, chkPair(mFwVer), mHrBpSync);
        }

        if (characteristic.getUuid().equals(UUIDs.YOHO_BATTERY)) {
            // Level from byte 0 and a mode from byte 7; battery notifications in
            // onCharacteristicChanged are parsed the same way.
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int mode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            mICallback.doBatteryRead(battery, mode);
            // True only during the initial flow; it starts the chain with the stored vibrate
            // setting.
            if (mConnSeq == CONN_SEQ_BATTERY) setVibrate(MSSDK.Device_Vibrate);
        }
    }

    /**
     * Advances whichever sequence mConnSeq names once a write completes. During the initial flow
     * each control write issues the next setting: vibrate, sedentary, lost protect, profile,
     * display, smart alarm, then battery notification, whose descriptor chain leads to
     * requestSync. Sync and push steps raise flags or send the next packet, and OTA writes fire
     * the OTA callbacks by mOtaSeq.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {

        if (D.DEUBG)
            Log.i("", "onCharacteristicWrite() - status = " + status + " UUID : " + characteristic.getUuid());

        // After the initial flow, one-off requests return to idle, while the multi-step sync and
        // push sequences keep their state so the switch below can continue them.
        if (mConnected) {
            switch (mConnSeq) {
                case CONN_SEQ_SYNC_NEW_START:
                case CONN_SEQ_SYNC_NEW_BASE:
                case CONN_SEQ_SYNC_NEW_RECORD:
                case CONN_SEQ_SYNC_NEW_CURRENT:
                case CONN_SEQ_HRBP_SYNC_START:
                case CONN_SEQ_HRBP_SYNC_BASE:
                case CONN_SEQ_HRBP_SYNC_RECORD:
                case CONN_SEQ_HRBP_SYNC_END:
                case CONN_SEQ_PUSH:
                    break;
                default:
                    mConnSeq = CONN_SEQ_NON;
                    break;
            }
        }

        if (characteristic.getUuid().equals(UUIDs.YOHO_CONTROL)) {

            switch (mConnSeq) {
                // Each setting comes from the stored static values, so the device receives the
                // whole configuration in this fixed order.
                case CONN_SEQ_VIBRATE:
                    setSedentary(MSSDK.Device_Sedentary_Notify, MSSDK.Device_Sedentary_Minutes);
                    break;
                case CONN_SEQ_SEDENTARY:
                    setLostProtect(MSSDK.Device_Lost_Protect);
                    break;
                case CONN_SEQ_LOST_PROTECT:
                    setProfile(MSSDK.Profile_Gender, MSSDK.Profile_Age, MSSDK.Profile_Height, MSSDK.Profile_Weight, MSSDK.Profile_Posture, MSSDK.Profile_Unit, MSSDK.Profile_Target_Steps);
                    break;
                case CONN_SEQ_PROFILE:
                    setDisplay(MSSDK.Display_Time_Format, MSSDK.Display_Step, MSSDK.Display_Distance, MSSDK.Display_Calorie, MSSDK.Display_Heart_Rate, MSSDK.Display_Battery, MSSDK.Display_Lift, MSSDK.Display_Rotate, MSSDK.Display_LANGUAGE, MSSDK.Display_Blood_Pressure);
                    break;
                case CONN_SEQ_DISPLAY:
                    setSmartAlarm(
                            MSSDK.SMART_ALARM_1ST_ENABLE, MSSDK.SMART_ALARM_1ST_HOUR, MSSDK.SMART_ALARM_1ST_MINUTE, MSSDK.SMART_ALARM_1ST_REPEAT,
                            MSSDK.SMART_ALARM_2ND_ENABLE, MSSDK.SMART_ALARM_2ND_HOUR, MSSDK.SMART_ALARM_2ND_MINUTE, MSSDK.SMART_ALARM_2ND_REPEAT,
                            MSSDK.SMART_ALARM_3RD_ENABLE, MSSDK.SMART_ALARM_3RD_HOUR, MSSDK.SMART_ALARM_3RD_MINUTE, MSSDK.SMART_ALARM_3RD_REPEAT
                    );
                    break;
                case CONN_SEQ_SMART_ALARM:
                    setBatteryNotification(MSSDK.NOTIFICATION_BATTERY);
                    break;
                // The battery notification step continues through onDescriptorWrite, not here.
                case CONN_SEQ_BATT_NOTIFY:
                    break;
                // These sync cases only raise a flag; the pollers posted from
                // onCharacteristicChanged send the next confirmation once they see it.
                case CONN_SEQ_SYNC_NEW_START:
                    isSyncStart = true;
                    break;
                case CONN_SEQ_SYNC_NEW_BASE:
                    isSyncBase = true;
                    break;
                case CONN_SEQ_SYNC_NEW_RECORD:
                    isSyncRecord = true;
                    break;
                // End of the step sync: its state is cleared, then the HR/BP sync runs when the
                // firmware supports it, otherwise setTime during the initial flow or idle
                // afterwards. CONN_SEQ_HRBP_SYNC_START is set before the start write so its
                // completion lands in the matching case.
                case CONN_SEQ_SYNC_NEW_CURRENT:
                    resetSyncParas();
                    if (mHrBpSync) {
                        mConnSeq = CONN_SEQ_HRBP_SYNC_START;
                        startHrBpSync(gatt);
                    } else {
                        if (!mConnected) {
                            setTime();
                        } else {
                            mConnSeq = CONN_SEQ_NON;
                        }
                    }
                    break;
                case CONN_SEQ_HRBP_SYNC_START:
                    mHrBpSyncStart = true;
                    break;
                case CONN_SEQ_HRBP_SYNC_BASE:
                    mHrBpSyncBase = true;
                    break;
                case CONN_SEQ_HRBP_SYNC_RECORD:
                    mHrBpSyncRecord = true;
                    break;
                // End of the HR/BP sync: state is cleared and doHrBpSyncEnd reported before the
                // initial flow's setTime.
                case CONN_SEQ_HRBP_SYNC_END:
                    resetHrBpSyncParas();
                    mICallback.doHrBpSyncEnd();
                    if (!mConnected) {
                        setTime();
                    } else {
                        mConnSeq = CONN_SEQ_NON;
                    }
                    break;
                // Completion of setTime ends the initial flow; from here on mConnected makes later
                // one-off completions reset to idle.
                case CONN_SEQ_TIME:
                    mConnected = true;
                    mConnSeq = CONN_SEQ_NON;
                    break;
                // mPushCnt becomes the index of the packet to send next; with 3 packets, the first
                // and second completions send packets 1 and 2 and the third completion resets the
                // queue.
                case CONN_SEQ_PUSH:
                    mPushCnt++;
                    if (mPushCnt != mPushMax) {
                        try {
                            writeGatt(UUIDs.YOHO_CONTROL, mPushList.get(mPushCnt));
                        } catch (IndexOutOfBoundsException e) {
                            mConnSeq = CONN_SEQ_NON;
                            resetPushParas();
                        }
                    } else {
                        mConnSeq = CONN_SEQ_NON;
                        resetPushParas();
                    }
                    break;
            }
        }

        // Dispatches by mOtaSeq, which is not cleared here and keeps its last value until the next
        // OTA call or connection change.
        if (characteristic.getUuid().equals(UUIDs.OTA_CHARACTERISTIC)) {
            switch (mOtaSeq) {
                case OTA_SEQ_START:
                    mICallback.doOTAStart();
                    break;
                case OTA_SEQ_PROCESS:
                    mICallback.doOTAProcess();
                    break;
                case OTA_SEQ_END:
                    mICallback.doOTAEnd();
                    break;
            }
        }
    }

    /**
     * Parses notifications from three characteristics. On the realtime characteristic a first byte
     * of 0xF4 carries new-protocol step and HR/BP sync packets, 0xF3 a blood pressure result, and
     * anything else a status word. The sync characteristic carries the old protocol, and the
     * battery characteristic repeats the read layout. getIntValue reads multi-byte values
     * little-endian.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        if (D.DEUBG) Log.i("", "onCharacteristicChanged() - UUID : " + characteristic.getUuid());

        if (characteristic.getUuid().equals(UUIDs.YOHO_REALTIME)) {

            int syncType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

            if (syncType == 0xF4) {

                syncType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);

                // Base-time packet: six bytes from offset 2 give year within the century, month,
                // day, hour, minute and second.
                if (syncType == 0x01) {

                    int sYear = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    int sMonth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    int sDay = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                    int sHour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                    int sMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                    int sSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

                    // An all-zero time is taken as no base: doSyncEnd is reported at once and,
                    // during the initial flow, setTime follows; the start poller is still posted
                    // below.
                    if ((sYear + sMonth + sDay + sHour + sMin + sSec) == 0) {
                        mBaseTime = 0;
                        mICallback.doSyncEnd();
                        if (!mConnected) setTime();
                    } else {
                        // The time is rebuilt as text with a "20" prefix and parsed into epoch
                        // milliseconds by yyyyMMddHHmmss.
                        String strTime =
                                "20" + sYear + "/" + sMonth + "/" + sDay + " " +
                                        sHour + ":" + sMin + ":" + sSec;
                        Date date = null;
                        try {
                            date = yyyyMMddHHmmss.parse(strTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mBaseTime = date.getTime();
                    }

                    // The confirmation waits for the requestSync write completion through
                    // waitSyncStartR.
                    waitSyncStartH.postDelayed(waitSyncStartR, 100);

                } else if (syncType == 0x02) {

                    // Marks that records arrived, so the current-state poller later waits for a
                    // record confirmation rather than the base confirmation.
                    isSyncHasRecs = true;

                    // Header: UINT16 sequence at offset 2 and record count at offset 4; 5-byte
                    // records follow from offset 5.
                    int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
                    int count = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

                    byte[] value = characteristic.getValue();
                    // The declared count is capped by what the value holds: a 20-byte value fits
                    // (20 - 5) / 5 = 3 records, so a count of 4 becomes 3 and no read runs past
                    // the end.
                    int available = (value == null) ? 0 : Math.max(0, (value.length - 5) / 5);
                    if (count > available) count = available;

                    for (int i = 0; i < count; i++) {

                        int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5 + i * 5);
                        int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6 + i * 5);
                        int q = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 8 + i * 5);

                        // Record layout: step byte at +0, minute offset UINT16 at +1 and a value
                        // UINT16 at +3; the time is mBaseTime plus the minutes, so an offset of 90
                        // adds 5,400,000 ms.
                        mICallback.doSyncHistories(
                                mBluetoothGatt.getDevice().getAddress(),
                                step,
                                q,
                                mBaseTime + (min * 60 * 1000L)
                        );
                    }

                    // Stored for the confirmation; the poller uses it to decide whether to wait
                    // for the base or the previous record confirmation.
                    mSyncSeq = seq;
                    waitSyncRecordH.postDelayed(waitSyncRecordR, 100);

                } else if (syncType == 0x03) {

                    // Current-state packet: step byte at 2, calorie UINT16 at 5 and the six
                    // timestamp bytes from offset 7.
                    int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
                    int cal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
                    int sYear = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                    int sMonth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
                    int sDay = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
                    int sHour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
                    int sMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
                    int sSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);

                    String strTime =
                            "20" + sYear + "/" + sMonth + "/" + sDay + " " +
                                    sHour + ":" + sMin + ":" + sSec;

                    Date date = null;

                    try {
                        date = yyyyMMddHHmmss.parse(strTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A failed parse gives a time of 0.
                    long t = (date == null ? 0 : date.getTime());

                    // The last argument is the minutes since that timestamp: one 90 minutes old
                    // gives 5,400,000 / 1000 / 60 = 90, with integer division dropping partial
                    // minutes.
                    mICallback.doSyncCurrentState(
                            mBluetoothGatt.getDevice().getAddress(),
                            step,
                            cal,
                            t,
                            (int) ((System.currentTimeMillis() - t) / 1000 / 60)
                    );

                    // The confirmation goes out later from the poller, but the base time is
                    // cleared and doSyncEnd reported now.
                    waitSyncCurrentH.postDelayed(waitSyncCurrentR, 100);
                    mBaseTime = 0;
                    mICallback.doSyncEnd();

                } else if (syncType == 0x05) {  //  hr/bp sync

                    // HR/BP base-time packet with the same six-byte layout as the step base time;
                    // all zeros set the base to 0, so the following records are dropped.
                    int sYear = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    int sMonth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    int sDay = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                    int sHour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                    int sMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                    int sSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

                    if ((sYear + sMonth + sDay + sHour + sMin + sSec) == 0) {
                        mHrBpBaseTime = 0;
                    } else {
                        String strTime =
                                "20" + sYear + "/" + sMonth + "/" + sDay + " " +
                                        sHour + ":" + sMin + ":" + sSec;
                        Date date = null;
                        try {
                            date = yyyyMMddHHmmss.parse(strTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mHrBpBaseTime = date.getTime();
                    }

                    // The confirmation waits until the startHrBpSync write has completed.
                    waitHrBpSyncStartH.postDelayed(waitHrBpSyncStartR, 100);

                } else if (syncType == 0x06) {  //  hr/bp records

                    mHrBpSyncHasRecs = true;

                    int seq = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
                    int count = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

                    byte[] value = characteristic.getValue();
                    // Records are 6 bytes here, so a 20-byte value fits (20 - 5) / 6 = 2 records.
                    int available = (value == null) ? 0 : Math.max(0, (value.length - 5) / 6);
                    if (count > available) count = available;

                    for (int i = 0; i < count; i++) {

                        // Record layout: UINT32 offset at +0, added to the base as seconds through
                        // min * 1000L, heart rate at +4 and the bp byte at +5.
                        int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 5 + i * 6);
                        int hr = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9 + i * 6);
                        int bp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10 + i * 6);

                        if (mHrBpBaseTime > 0) {

                            // A non-zero bp byte makes the record a blood pressure entry that also
                            // carries the heart rate; zero makes it a heart-rate-only entry.
                            if (bp != 0x00) {
                                mICallback.doBpSyncHistories(
                                        mBluetoothGatt.getDevice().getAddress(),
                                        hr,
                                        bp,
                                        mHrBpBaseTime + (min * 1000L)
                                );
                            } else {
                                mICallback.doHrSyncHistories(
                                        mBluetoothGatt.getDevice().getAddress(),
                                        hr,
                                        mHrBpBaseTime + (min * 1000L)
                                );
                            }
                        }
                    }

                    // Stored for the records confirmation echo.
                    mHrBpSyncSeq = seq;
                    waitHrBpSyncRecsH.postDelayed(waitHrBpSyncRecsR, 100);

                } else if (syncType == 0x07) {  //  end

                    // End packet: the confirmation goes through waitHrBpSyncEndR, and the base is
                    // cleared so any late records are dropped.
                    waitHrBpSyncEndH.postDelayed(waitHrBpSyncEndR, 100);
                    mHrBpBaseTime = 0;
                }

            } else if (syncType == 0xF3) {

                // Only subtype 0x14 is handled; bytes 2 and 3 go to doBloodPressureChanged as sp
                // and dp.
                syncType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);

                if (syncType == 0x14) {

                    int sp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    int dp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    mICallback.doBloodPressureChanged(sp, dp);
                }

            } else {

                // The status word is a UINT16 read little-endian, so bits 2, 3 and 5 all come from
                // byte 0. One event is reported per packet, checked in the order bit 3, bit 2, bit
                // 5, then the state and step count.
                int controlByte = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);

                byte bSedentary = Func.getBit(controlByte, 2);
                byte bSelfie = Func.getBit(controlByte, 3);
                byte bHeartRate = Func.getBit(controlByte, 5);

                if (bSelfie == 0x01) {
                    mICallback.doSelfieChanged();
                } else if (bSedentary == 0x01) {
                    mICallback.doSedentaryChanged();
                } else if (bHeartRate == 0x01) {
                    // The heart rate sits at byte 10.
                    int rate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
                    mICallback.doHeartRateChanged(rate);
                } else {
                    // State byte at 2 and a UINT32 step count at 3.
                    int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    int steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
                    mICallback.doStateAndStepsChanged(state, steps);
                }
            }
        }

        // Old protocol, with the first byte as packet type: base time, history record, current
        // state and end.
        if (characteristic.getUuid().equals(UUIDs.YOHO_SYNC)) {

            int syncType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

            if (syncType == 0x01) {

                int sYear = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                int sMonth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                int sDay = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                int sHour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                int sMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                int sSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);

                final String strTime =
                        "20" + sYear + "/" + sMonth + "/" + sDay + " " +
                                sHour + ":" + sMin + ":" + sSec;

                Date date = null;
                try {
                    date = yyyyMMddHHmmss.parse(strTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A failed parse leaves the base at 0, which drops the following history records.
                mBaseTime = (date == null ? 0 : date.getTime());

            } else if (syncType == 0x02) {

                // Record: type byte at 2, UINT32 value at 3 and a UINT16 minute offset at 7;
                // reported only while a base time is set.
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                int q = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
                int min = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);

                if (mBaseTime > 0) {
                    mICallback.doSyncHistories(
                            mBluetoothGatt.getDevice().getAddress(),
                            type,
                            q,
                            mBaseTime + (min * 60 * 1000L)
                    );
                }

            } else if (syncType == 0x03) {

                // Current state: type at 2, UINT32 value at 3, timestamp at 7 to 12 and a UINT16
                // at 13 passed as the last argument.
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                int q = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
                int sYear = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                int sMonth = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
                int sDay = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
                int sHour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
                int sMin = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
                int sSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
                int t = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 13);

                final String strTime =
                        "20" + sYear + "/" + sMonth + "/" + sDay + " " +
                                sHour + ":" + sMin + ":" + sSec;

                Date date = null;

                try {
                    date = yyyyMMddHHmmss.parse(strTime);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }

                long tt = (date == null ? 0 : date.getTime());

                // Reported only when the parsed time is not below this constant; a failed parse
                // gives 0 and is never reported.
                if (tt >= 1467302400000l)
                {

                    mICallback.doSyncCurrentState(
                            mBluetoothGatt.getDevice().getAddress(),
                            type,
                            q,
                            tt,
                            t
                    );

                }


            } else if (syncType == 0x04) {

                // End of the old-protocol sync; during the initial flow it leads to setTime.
                mBaseTime = 0;
                mICallback.doSyncEnd();

                if (!mConnected) setTime();
            }
        }

        // Battery notifications reuse the read layout: level at 0, mode at 7.
        if (characteristic.getUuid().equals(UUIDs.YOHO_BATTERY)) {
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int mode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            mICallback.doBatteryRead(battery, mode);
        }
    }

    /**
     * Continues the notification chain during the initial flow: a completed battery descriptor
     * write enables realtime notifications, realtime enables sync, and sync calls requestSync.
     * Both the characteristic and mConnSeq must match, so after connection a descriptor write does
     * nothing further, since mConnSeq was just reset.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        if (D.DEUBG)
            Log.i("", "onDescriptorWrite() - status : " + status + " UUID : " + descriptor.getCharacteristic().getUuid());

        if (mConnected) mConnSeq = CONN_SEQ_NON;

        if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_BATTERY) && mConnSeq == CONN_SEQ_BATT_NOTIFY) {
            setRealtimeNotification(true);
        } else if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_REALTIME) && mConnSeq == CONN_SEQ_REALTIME_NOTIFY) {
            setSyncNotification(true);
        } else if (descriptor.getCharacteristic().getUuid().equals(UUIDs.YOHO_SYNC) && mConnSeq == CONN_SEQ_SYNC_NOTIFY) {
            requestSync();
        }
    }

    /**
     * Delivers the value requested by getDeviceRSSI; the status is not forwarded.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (D.DEUBG)
            Log.i("", "onReadRemoteRssi() - status = " + status + " rssi : " + rssi);
        mICallback.doRSSIRead(rssi);
    }

    /**
     * Scan results for both uses of this callback: during a reconnect window only the target
     * address counts, otherwise every named device is reported.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        if (D.DEUBG)
            Log.i("", "onLeScan() - address : " + device.getAddress() + " rssi : " + rssi);

        // Devices without a name are ignored in both modes.
        if (device != null && device.getName() != null) {
            // A match ends the window and cancels both Runnables before connecting, so no further
            // window is scheduled.
            if (mReConnect) {
                if (device.getAddress().equals(reConnectAddr)) {
                    stopScan();
                    startReConnectH.removeCallbacks(startReConnectR);
                    stopReConnectH.removeCallbacks(stopReConnectR);
                    mReConnect = false;
                    connect(device);
                }
            } else {
                mICallback.doDeviceScanned(device);
            }
        }
    }

    /**
     * No descriptor reads are issued by this class, and none are handled.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }
}
