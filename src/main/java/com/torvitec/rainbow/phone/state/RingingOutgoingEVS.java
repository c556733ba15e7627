/*
 * Waits for an outgoing EVS call to ring, under a guard timer started on entry; its expiry returns
 * the machine to INIT. A ringing notification, whatever its JSON payload, moves to CALLBACK. A
 * release removes the session from the display list and also goes back to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat ringing correspondant à un appel ringing sortant
 */
public class RingingOutgoingEVS extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "RingingOutgoingEVS";
	
	private final static int RING_TIMER = 20;
	
	@Override
	public void doEnter(){
		startTimer(RING_TIMER);
	}
	
	@Override
	public void timerOff(){
		RBLog.info(LOG_TAG, "RingingOutgoingEVS -> timer off");
		setState(PhoneStates.INIT);
	}
	
	@Override
	public void ringing(String dataJson) {
		RBLog.info(LOG_TAG, "RingingOutgoingEVS -> ring");
		setState(PhoneStates.CALLBACK);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "RingingOutgoingEVS -> release event");
		getSessionsToDisplay().removeAudioSession(session);
		setState(PhoneStates.INIT);
	}
}
