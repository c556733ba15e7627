/*
 * Tracks a call in progress plus a second outgoing call that is ringing. Ringing and active events
 * show the session, and activation turns the pair into a double conversation. Idle resets to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat d'un appel en cours plus un deuxième appel sortant en ringing
 */
public class SecondOutgoingRing extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "SecondOutgoingRing";

	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SecondOutgoingRing -> outgoingRing event");
		getSessionsToDisplay().displayAudioSession(session);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SecondOutgoingRing -> release event");
		// This is an instance comparison with getFirstAudioSession(false). If that first session
		// is released, the outgoing call remains and the state becomes OUTGOING_RINGING. Any other
		// release keeps the first call and returns to SIMPLE_CONVERS. The session is removed in
		// both branches before the switch.
		if(session == getSessionsToDisplay().getFirstAudioSession(false)){ //first call ended, the remaining call is the outgoing one
			getSessionsToDisplay().removeAudioSession(session);
			setState(PhoneStates.OUTGOING_RINGING);
		}
		else{
			getSessionsToDisplay().removeAudioSession(session);
			setState(PhoneStates.SIMPLE_CONVERS);
		}
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SecondOutgoingRing -> active event");
		getSessionsToDisplay().displayAudioSession(session);
		setState(PhoneStates.DOUBLE_CONVERS);
	}

	@Override
	public void idle() {
		RBLog.info(LOG_TAG, "SecondOutgoingRing -> Idle");
		setState(PhoneStates.INIT);
	}

}
