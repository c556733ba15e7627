/*
 * Waits for a call to become active after it was answered or taken off hook. The active event
 * shows the session and moves to SIMPLE_CONVERS, while idle resets to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitEVSConversActive extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "WaitEVSConversActive";

	@Override
	public void idle() {
		RBLog.info(LOG_TAG, "WaitEVSConversActive -> idle");
		setState(PhoneStates.INIT);
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "WaitEVSConversActive -> active Event");
		getSessionsToDisplay().displayAudioSession(session);
		setState(PhoneStates.SIMPLE_CONVERS);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		// Only a release caused by call pickup is handled. It removes the session without
		// notification and keeps this state. Any other cause, including null, is ignored.
		if(callCause != null)
		{
			if(callCause == CallCause.CALLPICKUP)
			{
				RBLog.info(LOG_TAG, "WaitEVSConversActive -> release Event");
				getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
			}
		}
	}

	@Override
	public void incomingRingEvent(ISession session) {
		// A ringing session not already in the display list is ignored.
		if(getSessionsToDisplay().contains(session)){
			RBLog.info(LOG_TAG, "WaitEVSConversActive -> incomingRingEvent event");
			getSessionsToDisplay().displayAudioSession(session);
		}
	}

}
