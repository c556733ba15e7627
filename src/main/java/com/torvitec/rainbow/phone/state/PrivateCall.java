/*
 * Handles a private call. While isThereAMediaPillarCall holds, the machine's SIP session is shown
 * on entry and removed on exit. Activation of a session shows it and moves to SIMPLE_CONVERS, and
 * idle resets to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Private call state
 *
 */
public class PrivateCall extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "PrivateCall";
	
	public void doEnter(){
		if(m_phoneStateMachine.isThereAMediaPillarCall()){
			getSessionsToDisplay().displayAudioSession(m_phoneStateMachine.getSipSession());
		}
	}

	public void doExit(){
		// The check is made again on exit, so the SIP session is removed only if such a call still
		// exists then.
		if(m_phoneStateMachine.isThereAMediaPillarCall()){
			getSessionsToDisplay().removeAudioSession(m_phoneStateMachine.getSipSession());
		}
	}
	
	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"PrivateCall -> active Event");
		getSessionsToDisplay().displayAudioSession(m_session);
		setState(PhoneStates.SIMPLE_CONVERS);
	}
	
	public void idle() { 
		RBLog.info(LOG_TAG, "PrivateCall -> idle");
		setState(PhoneStates.INIT);
	}
	
	
}
