/*
 * Waits for the outgoing ring to be confirmed. When it arrives, the session is shown and the
 * machine moves to OUTGOING_RINGING, while idle drops back to INIT. Only a pickup-caused release
 * is handled here.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitEVSOutgoingRinging extends AbstractPhoneStateAdapter
{
	private static final String LOG_TAG = "WaitEVSOutgoingRinging";

	@Override
	public void idle() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> idle");
		setState(PhoneStates.INIT);
	}
	
	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> active Event");
		// The session is put on display before the state change, so OUTGOING_RINGING starts with
		// it already shown.
		getSessionsToDisplay().displayAudioSession(session);
		setState(PhoneStates.OUTGOING_RINGING);
	}	
	
	@Override
	public void releaseEvent(ISession session, CallCause callCause) 
	{
		// Releases with any other cause, or a null cause, are ignored and the state is kept; a
		// pickup release only drops the session silently.
		if (callCause!=null && callCause==CallCause.CALLPICKUP)
		{
			RBLog.info(LOG_TAG, LOG_TAG + " -> release Event");
			getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
		}
	}
}
