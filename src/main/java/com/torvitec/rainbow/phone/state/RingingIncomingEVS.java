/*
 * Waits in the incoming EVS ringing state under a guard timer started on entry. If the timer
 * expires first, the machine falls back to INIT. A ringing notification moves to RINGING_INCOMING,
 * and a release removes the session and also returns to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class RingingIncomingEVS extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG="RingingIncomingEVS";
	
	private final static int RING_TIMER = 20;

	@Override
	public void doEnter(){
		startTimer(RING_TIMER);
	}

	@Override
	public void timerOff(){
		RBLog.info(LOG_TAG, "RingingIncomingEVS -> timer off");
		setState(PhoneStates.INIT);
	}

	@Override
	public void ringing(String dataJson) {
		RBLog.info(LOG_TAG, "RingingIncomingEVS -> ring");
		setState(PhoneStates.RINGING_INCOMING);
	}

	@Override
	public void incomingRingEvent(ISession session) {
		// The comparison is by instance. A repeated event for the first session changes nothing.
		ISession firstSession = getSessionsToDisplay().getFirstAudioSession(true);
		// With no first session, the incoming one is still recorded without display, and the state
		// does not change.
		if(firstSession == null)
		{
			RBLog.error(LOG_TAG, "RingingIncomingEVS -> incoming ring event, no previous ringing session !!!!");
			getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		}
		else if(!isSameSessionInstance(session, firstSession)) // new incoming when we have one ringing: double ringing
		{
			RBLog.info(LOG_TAG, "RingingIncomingEVS -> incoming ring event, firstSession=" + firstSession.getCallReference()
					+ ", session=" + session.getCallReference());
			// The second session is recorded hidden before the switch to the double-ringing EVS
			// state.
			getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
			setState(PhoneStates.DOUBLE_RINGING_INCOMING_EVS);
		}
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "RingingIncomingEVS -> release event");
		getSessionsToDisplay().removeAudioSession(session);
		setState(PhoneStates.INIT);
	}
}
