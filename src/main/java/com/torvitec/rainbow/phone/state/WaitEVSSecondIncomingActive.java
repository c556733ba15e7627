/*
 * Waits for a second incoming call to go active. When it does, the session is displayed and the
 * machine moves to SECOND_INCOMING_RING; idle returns to INIT. A release either drops the session
 * silently or may fall back to WAIT_EVS_CONVERS_ACTIVE.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitEVSSecondIncomingActive extends AbstractPhoneStateAdapter 
{
	private static final String LOG_TAG = "WaitEVSSecondIncomingActive";
	
	@Override
	public void idle() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> idle");
		setState(PhoneStates.INIT);
	}
	
	@Override
	public void activeEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> active Event");
		getSessionsToDisplay().displayAudioSession(session);
		setState(PhoneStates.SECOND_INCOMING_RING);
	}
	
	@Override
	public void releaseEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> release Event");
		// A pickup release removes the session without notification and stays here; for any other
		// cause the state changes only if removeAudioSession reports true.
		if (callCause!=null && callCause==CallCause.CALLPICKUP)
			getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
		else if (getSessionsToDisplay().removeAudioSession(session))
			setState(PhoneStates.WAIT_EVS_CONVERS_ACTIVE);
	}

}
