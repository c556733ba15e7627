/*
 * The contract for each state of the phone state machine. Every event is a method, whether it
 * comes from the cellular phone, the PBX sessions, timers or the user, so each state handles or
 * ignores every event. doEnter and doExit mark the start and end of a state's time as the current
 * state.
 */
package com.torvitec.rainbow.phone;

import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * A state of the phone state machine: what it does on entering and leaving, on the mobile's call
 * events (off hook, ringing, idle), on the PBX's session events and on the user's requests.
 */
public interface IPhoneState {
    void doEnter();

    void doExit();

    void offHook();

    void ringing(String phoneNumber);

    void idle();

    void transferToDeskphone();

    void timerOff();

    void startMakeCall();

    void abortMakeCall();

    void stopMakeCall();

    void outgoingRingEvent(ISession source, CallCause cause);

    void incomingRingEvent(ISession source);

    void activeEvent(ISession source, CallCause cause);

    void heldEvent(ISession source);

    void releaseEvent(ISession source, CallCause cause);

    void takeCallInDoubleIncomingCall();

    void startMakeCallPABXCallbackTimer();

    void privateCallDetected();
}
