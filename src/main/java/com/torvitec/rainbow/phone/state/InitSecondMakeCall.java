/*
 * Drives a second outgoing call placed during a conversation. The outgoing ring reports ringing
 * and moves to SECOND_OUTGOING_RING, or ends the session when an abort is pending. A release or
 * stop returns to SIMPLE_CONVERS. The ringing session is stored for abortMakeCall and cleared on
 * exit.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Init second make call state
 *
 */
public class InitSecondMakeCall extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "InitSecondMakeCall";

	public void doExit(){
		m_session = null;
	}

	/**
	 * No timer is stopped and no call rejected here; only the stored session, if any, is ended.
	 */
	public void abortMakeCall(){
		RBLog.info(LOG_TAG,"InitSecondMakeCall -> abortMakeCall");
		executeClearCallAction(m_session);
	}

	public void idle(){
		RBLog.info(LOG_TAG,"InitSecondMakeCall -> idle");
		setState(PhoneStates.INIT);		
	}

	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.debug(LOG_TAG,"InitSecondMakeCall -> active event");
		// Only the first listed session, compared by reference, is shown again on activation. Any
		// other session becoming active here is ended.
		if( m_session == getSessionsToDisplay().getFirstAudioSession(false) ){
			getSessionsToDisplay().displayAudioSession(m_session);
		}
		else{
			executeClearCallAction(m_session);
		}
	}

	public void heldEvent(ISession m_session){
		RBLog.debug(LOG_TAG,"InitSecondMakeCall -> held event");
		getSessionsToDisplay().displayAudioSession(m_session);
	}

	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"InitSecondMakeCall -> release Event");
		getSessionsToDisplay().removeAudioSession(m_session);
		// Failure is reported unless an abort is pending, and the state returns to SIMPLE_CONVERS
		// either way.
		if(!m_phoneStateContext.isPendingAbortMakeCall()){
			onMakeCallFailed();
		}			
		setState(PhoneStates.SIMPLE_CONVERS);
	}

	public void stopMakeCall(){
		RBLog.info(LOG_TAG,"InitSecondMakeCall -> stopMakeCall");
		setState(PhoneStates.SIMPLE_CONVERS);
	}

	private ISession m_session;
	public void outgoingRingEvent(ISession session,CallCause callCause){
		RBLog.info(LOG_TAG,"InitSecondMakeCall -> outgoingRingEvent");		
		// Ringing is reported before the abort check, so it is reported even when the session is
		// then ended.
		onMakeCallRinging();

		m_session = session;		
		if(m_phoneStateContext.isPendingAbortMakeCall()){
			stopTimer();
			executeClearCallAction(m_session);
		}
		else{
			getSessionsToDisplay().displayAudioSession(session);
			setState(PhoneStates.SECOND_OUTGOING_RING);				
		}
	}

	private void executeClearCallAction(ISession session) {
		if(session!=null){ 
			m_phoneStateMachine.endCall(session);
		}
	}
}
