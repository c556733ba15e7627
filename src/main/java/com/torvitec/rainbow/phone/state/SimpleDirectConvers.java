package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * This class implements the state pattern.
 * This class is quite similar to SimpleConvers state, but w/o using SIP stream.
 * This class is used when a Direct GSM call is in progress.
 *
 */

public class SimpleDirectConvers extends AbstractPhoneStateAdapter {
    private static final String LOG_TAG = "SimpleDirectConvers";

    @Override
    public void doEnter(){
        RBLog.info(LOG_TAG, "SimpleDirectConvers -> enter");

        // The private call check is only done when a data link is available
        if(m_dataNetworkMonitor.hasWifiOr3G()){
            /* Check that there is no private call performed with SIP while a Direct GSM call is in progress.
            * In such a case, the private call screen is displayed instead of the call screen.
            * */
            m_phoneStateMachine.retrieveCurrentCallInfoToCheckThatCurrentCallIsNotAPrivateCall();
        }
        // Display the call screen for a VoWIFI/VoLTE call
        if (m_phoneStateMachine.isThereAMediaPillarCall()) {
            // Shown on entry and removed in doExit; both depend on the same check.
            getSessionsToDisplay().displayAudioSession(m_phoneStateMachine.getSipSession());
        }
    }

    @Override
    public void doExit() {
        if (m_phoneStateMachine.isThereAMediaPillarCall()) {
            getSessionsToDisplay().removeAudioSession(m_phoneStateMachine.getSipSession());
        }
    }

    @Override
    public void privateCallDetected(){
        RBLog.info(LOG_TAG, "SimpleDirectConvers -> private call detected");
        setState(PhoneStates.PRIVATE_CALL);
    }

    @Override
    public void idle() {
        RBLog.info(LOG_TAG, "SimpleDirectConvers -> idle");
        setState(PhoneStates.INIT);
    }

    @Override
    public void activeEvent(ISession session, CallCause callCause) {
        RBLog.info(LOG_TAG, "SimpleDirectConvers -> activeEvent");
        getSessionsToDisplay().displayAudioSession(session);
        // An active SIP session means the call is now tracked as a normal conversation.
        setState(PhoneStates.SIMPLE_CONVERS);
    }

    @Override
    public void outgoingRingEvent(ISession session, CallCause callCause) {
        RBLog.info(LOG_TAG, "SimpleDirectConvers -> ringingOutgoing event");
        getSessionsToDisplay().displayAudioSession(session);
        setState(PhoneStates.OUTGOING_RINGING);
    }


}
