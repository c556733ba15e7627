/*
 * Handles the ring back for an outgoing call. Entry answers it over GSM and reports ringing, and
 * off-hook moves to OUTGOING_RINGING. Idle goes to WAIT_EVS_INIT_ACTIVE when the data network is
 * available, or to INIT otherwise. Outgoing sessions are listed without being shown.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Make Call Ringing state
 *
 */
public class MakeCallRinging extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "MakeCallRinging";

	public void idle(){
		RBLog.info(LOG_TAG,"MakeCallRinging -> idle");
		// The data-network check alone chooses between waiting for activation and resetting.
		if (m_dataNetworkMonitor.isDataNetworkAvailable()) {
			setState(PhoneStates.WAIT_EVS_INIT_ACTIVE);
		}
		else{
			setState(PhoneStates.INIT);
		}
	}

	public void offHook(){
		RBLog.info(LOG_TAG,"MakeCallRinging -> offHook");
		setState(PhoneStates.OUTGOING_RINGING);
	}

	public void doEnter(){
		m_phoneStateMachine.answerCallByGSM();
		onMakeCallRinging();		
	}

	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"MakeCallRinging -> outgoingRing event");
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(m_session);		
	}
}
