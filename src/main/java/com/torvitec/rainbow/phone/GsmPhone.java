/*
 * Wraps the device's cellular telephony: placing, answering, ending and rejecting calls, muting
 * and restoring the ringer, and tracking the call state. State changes arrive through one
 * PhoneStateListener per registered notifier and, on one specific device model, also through a
 * PHONE_STATE broadcast receiver; both paths write the shared m_state and forward the event to the
 * notifiers. Answering and ending pick a TelecomManager path or an older fallback by platform
 * version. rejectCall depends on the listener path: it answers the call, then hangs up once the
 * state turns off-hook. stop() releases every listener and, on that model, the receiver.
 */
package com.torvitec.rainbow.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torvitec.infra.platformservices.ICallStateChangedNotifier;
import com.torvitec.infra.platformservices.IGsmPhone;
import com.torvitec.rainbow.RBLog;
import com.torvitec.service.NotificationReceiverService;
import com.torvitec.util.StringsUtil;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GsmPhone implements IGsmPhone {

    private static final String LOG_TAG = "GsmPhone";

    private final Context m_context;
    /**
     * Ringer mode saved by disableRingerMode; -1 means nothing is saved, and restoreRingerMode
     * resets it to -1 after use.
     */
    private int m_SavedRingerMode = -1;
    /**
     * Maps each notifier to the PhoneStateListener created for it, so that exact listener can be
     * unsubscribed later; a notifier can appear only once.
     */
    private HashMap<ICallStateChangedNotifier, PhoneStateListener> m_phoneStateListeners = new HashMap<>();
    /**
     * Obtained through reflection at construction and left null if that lookup fails; only endCall
     * below API 28 uses it.
     */
    private ITelephony m_telephonyService = null;
    private TelephonyManager m_telephonyManager;
    private AudioManager m_audioManager;
    /**
     * Last call state reported by any listener or by the broadcast receiver; starts as idle and
     * backs getState and the isCallState methods.
     */
    private GsmPhoneState m_state = GsmPhoneState.CALL_STATE_IDLE;
    /**
     * Maps the broadcast's state string onto m_state and calls every notifier registered through
     * listenTelephonyEvents, so on the matching model those notifiers are reached from here as
     * well; missing or unknown state strings change nothing.
     */
    private BroadcastReceiver m_callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // getStringExtra returns null when the extra is absent; the number is only passed on
            // for the ringing state.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // Notifiers may unregister themselves while being notified, so iterate over a copy
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                m_state = GsmPhoneState.CALL_STATE_IDLE;
                for (ICallStateChangedNotifier callStateChangedNotifier : new ArrayList<>(m_phoneStateListeners.keySet())) {
                    callStateChangedNotifier.notifyCallStateChangedIdle();
                }
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
                m_state = GsmPhoneState.CALL_STATE_OFFHOOK;
                for (ICallStateChangedNotifier callStateChangedNotifier : new ArrayList<>(m_phoneStateListeners.keySet())) {
                    callStateChangedNotifier.notifyCallStateChangedOffHook();
                }
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                m_state = GsmPhoneState.CALL_STATE_RINGING;
                for (ICallStateChangedNotifier callStateChangedNotifier : new ArrayList<>(m_phoneStateListeners.keySet())) {
                    callStateChangedNotifier.notifyCallStateChangedRinging(number);
                }
            }
        }
    };

    /**
     * Reference to temporary ICallStateChangedNotifier needed for @rejectCall
     */
    private ICallStateChangedNotifier m_rejectCallStateChangedNotifier;

    public GsmPhone(Context context, TelephonyManager telephonyManager, AudioManager audioManager) {
        this.m_context = context;
        m_telephonyManager = telephonyManager;
        m_audioManager = audioManager;
        // The reflective lookup runs once here; a failure is only logged, leaving endCall without
        // its pre-API-28 path.
        connectToTelephonyService();

        // The receiver is registered only when the model string matches exactly, and stop()
        // unregisters it under the same check.
        if (Build.MODEL.equals("8088 Smart Deskphone")) {
            m_context.registerReceiver(m_callStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        }
    }

    public void stop() {
        if ((m_telephonyManager != null) && (m_phoneStateListeners != null)) {
            // Keys are copied to an array first because stopListenTelephonyEvents removes entries
            // from the map, which would break iteration over the live key set.
            ICallStateChangedNotifier[] notifiers = m_phoneStateListeners.keySet().toArray(new ICallStateChangedNotifier[m_phoneStateListeners.keySet().size()]);

            for (ICallStateChangedNotifier notifier : notifiers) {
                stopListenTelephonyEvents(notifier);
            }
        }

        if (Build.MODEL.equals("8088 Smart Deskphone")) {
            m_context.unregisterReceiver(m_callStateReceiver);
        }
    }

    @Override
    public boolean isCallStateRinging() {
        return m_state == GsmPhoneState.CALL_STATE_RINGING;
    }

    public void makeCall(String phoneNumber) {

        if (StringsUtil.isNullOrEmptyOrSpaces(phoneNumber)) {
            RBLog.error(LOG_TAG, "Impossible to call a NULL number");
            return;
        }
        // Uri.encode escapes characters such as '+' and spaces, so "+33 1 23" becomes
        // "tel:%2B33%201%2023".
        String callUri = "tel:" +  Uri.encode(phoneNumber);

        RBLog.debug(LOG_TAG, "makeCall " + callUri);

        // Without CALL_PHONE permission the method returns with nothing logged beyond the debug
        // line above.
        if (ActivityCompat.checkSelfPermission(this.m_context, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent intent;
        // On the matching model the call is started by a model-specific broadcast that carries the
        // raw, unencoded number in the "number" extra rather than the tel: URI.
        if(Build.MODEL.equals("8088 Smart Deskphone")) {
            intent = new Intent("com.alu.proserv.ipdsp.START_CALL");
            intent.putExtra("number", phoneNumber);
            m_context.sendBroadcast(intent);
        } else {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse(callUri));
            // Starting an activity from a Context that is not an Activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The call activity starts only if some activity resolves the intent; otherwise
            // nothing happens and nothing is logged.
            if (!m_context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                m_context.startActivity(intent);
            }
        }
    }

    public void endCall() {
        RBLog.info(LOG_TAG, ">endCall");
        // API 28 and later end the call through TelecomManager; older versions use the reflected
        // service and do nothing if it was not obtained.
        if(Build.VERSION.SDK_INT >= 28){ // P
            endCallWithTelephonyManager();
        } else {
            if (m_telephonyService != null) {
                try {
                    m_telephonyService.endCall();
                } catch (Exception e) {
                    RBLog.error(LOG_TAG, "endCall ", e);
                }
            }
        }
    }

    public void answerRingingCall() {
        RBLog.info(LOG_TAG, ">answerRingingCall");
        // API 26 and later accept the call through TelecomManager; older versions send a
        // headset-button key event to the telecom media session.
        if(Build.VERSION.SDK_INT >= 26){ // O
            answerRingingCallWithTelephonyManager();
        } else {
            tryMediaControllerHeadsetHack();
        }
    }

    /**
     * Answers a ringing call with the help of the telephony manager.
     */
    private void answerRingingCallWithTelephonyManager() {
        // Both TelecomManager paths require ANSWER_PHONE_CALLS; without it the action is skipped
        // and an error is logged.
        if (ActivityCompat.checkSelfPermission(m_context, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED) {
            TelecomManager tm = (TelecomManager) m_context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                tm.acceptRingingCall();
            }
        } else {
            RBLog.error(LOG_TAG, "Permission error. ANSWER_PHONE_CALLS permission not granted to the app.");
        }
    }

    /**
     * Ends a call with the help of the telephony manager.
     */
    private void endCallWithTelephonyManager() {
        if (ActivityCompat.checkSelfPermission(m_context, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED) {
            TelecomManager tm = (TelecomManager) m_context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                tm.endCall();
            }
        } else {
            RBLog.error(LOG_TAG, "Permission error. ANSWER_PHONE_CALLS permission not granted to the app.");
        }
    }

    /**
     * Try HEADSETHOOK hack to answer the ringing call (below Android 8).
     */
    private void tryMediaControllerHeadsetHack() {
        try {
            MediaSessionManager manager = (MediaSessionManager) m_context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (manager != null) {
                // Listing active media sessions requires this app's notification listener
                // component to be enabled; otherwise the call throws and the catch below logs it.
                List<MediaController> controllers = manager.getActiveSessions(new ComponentName(m_context, NotificationReceiverService.class));
                for (MediaController controller : controllers) {
                    String packageName =  controller.getPackageName();
                    // Only the first session owned by the telecom server receives the key event.
                    if ("com.android.server.telecom".equals(packageName)) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        RBLog.info(LOG_TAG, "HEADSETHOOK sent to telecom server");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Permission error. Access to notification not granted to the app.", e);
        }
    }

    private void connectToTelephonyService() {
        RBLog.info(LOG_TAG, ">connectToTelephonyService");
        try {
            // The runtime class of m_telephonyManager is looked up by name; getDeclaredMethod
            // finds getITelephony only if that exact class declares it, and setAccessible allows
            // invoking it even when not public.
            Method m = Class.forName(m_telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            m_telephonyService = (ITelephony) m.invoke(m_telephonyManager);
        } catch (Exception e) {
            RBLog.warn(LOG_TAG, "connectToTelephonyService ", e);
        }
    }

    public void disableRingerMode() {
        RBLog.info(LOG_TAG, ">disableRingerMode");
        final int oldMode;

        if (m_audioManager == null) {
            RBLog.error(LOG_TAG, "disableRingerMode : AudioManager is null");
            return;
        }

        // From API 24, the ringer is changed only if this app is an enabled notification listener;
        // otherwise the method logs and returns without saving anything.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (!NotificationManagerCompat.getEnabledListenerPackages(m_context).contains(m_context.getPackageName())) {
                RBLog.warn(LOG_TAG,"Can't disable ringer mode since application has not access to notifications");
                return;
            }
        }

        oldMode = m_audioManager.getRingerMode();
        // If the ringer is not silent, save the current mode and change to silent
        if (oldMode != AudioManager.RINGER_MODE_SILENT) {
            m_SavedRingerMode = oldMode;
            m_audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    public void restoreRingerMode() {
        RBLog.info(LOG_TAG, ">restoreRingerMode");

        if (m_audioManager == null) {
            RBLog.error(LOG_TAG, "disableRingerMode : AudioManager is null");
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (!NotificationManagerCompat.getEnabledListenerPackages(m_context).contains(m_context.getPackageName())) {
                RBLog.warn(LOG_TAG,"Can't restore ringer mode since application has not access to notifications");
                return;
            }
        }

        // If the saved ringer mode is not the current ringer mode, restore the saved ringer mode.
        if (m_SavedRingerMode != -1 && m_audioManager.getRingerMode() != m_SavedRingerMode) {
            m_audioManager.setRingerMode(m_SavedRingerMode);
        }
        m_SavedRingerMode = -1;
    }

    @Override
    public void rejectCall() {
        RBLog.info(LOG_TAG, ">rejectCall");
        // Rejecting is done by answering and then hanging up: this temporary notifier ends the
        // call on the first off-hook event and unregisters itself.
        m_rejectCallStateChangedNotifier = new ICallStateChangedNotifier() {

            @Override
            public void notifyCallStateChangedOffHook() {
                endCall();
                // Unregistering from inside the callback removes its map entry, which is why the
                // broadcast receiver iterates over a copy of the keys.
                stopListenTelephonyEvents(this);
            }

            @Override
            public void notifyCallStateChangedIdle() {
            }

            @Override
            public void notifyCallStateChangedRinging(String incomingNumber) {

            }
        };

        // The notifier is registered before answering so the off-hook change caused by
        // answerRingingCall reaches it.
        listenTelephonyEvents(m_rejectCallStateChangedNotifier);
        answerRingingCall();
    }

    /**
     * Start listening the gsm phone call state.
     *
     * @param callStateChangedNotifier to notify call state changed event
     */
    public void listenTelephonyEvents(final ICallStateChangedNotifier callStateChangedNotifier) {
        // Registering the same notifier twice throws IllegalStateException instead of adding a
        // second listener.
        if (m_phoneStateListeners.containsKey(callStateChangedNotifier)) {
            throw new IllegalStateException("Try to register twice the same gsm call state listener");
        }

        // Each notifier gets its own listener, so every notifier receives each state change and
        // m_state is written once per listener.
        PhoneStateListener phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // State values other than the three listed are ignored.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        m_state = GsmPhoneState.CALL_STATE_RINGING;
                        callStateChangedNotifier.notifyCallStateChangedRinging(incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        m_state = GsmPhoneState.CALL_STATE_IDLE;
                        callStateChangedNotifier.notifyCallStateChangedIdle();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        m_state = GsmPhoneState.CALL_STATE_OFFHOOK;
                        callStateChangedNotifier.notifyCallStateChangedOffHook();
                        break;
                }
            }
        };

        m_phoneStateListeners.put(callStateChangedNotifier, phoneStateListener);
        // LISTEN_CALL_STATE subscribes this listener; stopListenTelephonyEvents passes the same
        // instance with LISTEN_NONE to unsubscribe.
        m_telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stop listening the gsm phone call state.
     *
     * @param callStateChangedNotifier to notify call state changed event
     */
    public void stopListenTelephonyEvents(ICallStateChangedNotifier callStateChangedNotifier) {
        // An unknown or already removed notifier yields null, making the call a no-op.
        PhoneStateListener phoneStateListener = m_phoneStateListeners.remove(callStateChangedNotifier);
        if (phoneStateListener != null) {
            m_telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public GsmPhoneState getState() {
        return m_state;
    }

    @Override
    public boolean isCallStateIdle() {
        return m_state == GsmPhoneState.CALL_STATE_IDLE;
    }

    @Override
    public boolean isCallStateOffhook() {
        return m_state == GsmPhoneState.CALL_STATE_OFFHOOK;
    }

    @Override
    public boolean isPhoneAvailable() {
        // The phone counts as available only when all four checks pass: telephony feature present,
        // a phone type, a ready SIM, and airplane mode off.
        if (!m_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }

        if (m_telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        }

        if (m_telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }

        // AIRPLANE_MODE_ON defaults to 0 when the setting is absent, which counts as off.
        if (Settings.Global.getInt(m_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return false;
        }
        return true;
    }
}
