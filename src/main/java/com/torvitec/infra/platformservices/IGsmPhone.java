/*
 * State comes both as a GsmPhoneState snapshot and as per-state boolean checks. A notifier gets
 * call-state callbacks between listenTelephonyEvents and stopListenTelephonyEvents given the same
 * notifier. AndroidPlatformServices hands out a GsmPhone as this.
 */
package com.torvitec.infra.platformservices;

import com.torvitec.rainbow.phone.GsmPhoneState;

/**
 * The mobile's own (cellular) phone: its call state and events, and the calls it makes, answers,
 * rejects and ends.
 */
public interface IGsmPhone {
    GsmPhoneState getState();

    boolean isCallStateIdle();

    boolean isCallStateOffhook();

    boolean isCallStateRinging();

    boolean isPhoneAvailable();

    void makeCall(String phoneNumber);

    void answerRingingCall();

    void rejectCall();

    void endCall();

    void disableRingerMode();

    void restoreRingerMode();

    void listenTelephonyEvents(ICallStateChangedNotifier callStateChangedNotifier);

    void stopListenTelephonyEvents(ICallStateChangedNotifier callStateChangedNotifier);
}
