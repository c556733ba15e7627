/*
 * Waits for a second incoming GSM call. Off hook adds the pending session and enters
 * SECOND_INCOMING_RING without displaying anything. A release removes the session and moves to
 * WAIT_GSM_CONV_ACTIVE.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitGSMSecondIncomingActive extends AbstractPhoneStateAdapter
{
	private static final String LOG_TAG = "WaitGSMSecondIncomingActive";

	@Override
	public void idle() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> idle");
		setState(PhoneStates.INIT);
	}
	
	@Override
	public void offHook() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> off hook");
		getSessionsToDisplay().addPendingSessionToTheList();
		setState(PhoneStates.SECOND_INCOMING_RING);
	}
	
	@Override
	public void releaseEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> release Event");
		// removeAudioSession's result is ignored; the move below happens on every release,
		// whatever its cause.
		getSessionsToDisplay().removeAudioSession(session);
		setState(PhoneStates.WAIT_GSM_CONV_ACTIVE);
	}
}
