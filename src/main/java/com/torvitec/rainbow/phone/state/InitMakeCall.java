/*
 * Drives a first outgoing call that waits for a ring back. startMakeCallPABXCallbackTimer starts a
 * timer and silences the ringer, and the ring then moves on to MAKE_CALL_RINGING. A timeout or
 * release resets to INIT and reports failure unless an abort is pending. The outgoing session seen
 * here is kept so abortMakeCall or a late ring can end it.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Init make call state
 *
 */
public class InitMakeCall extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "InitMakeCall";
	private static final int RING_TIMER = 30;

	public void startMakeCallPABXCallbackTimer(){
		RBLog.info(LOG_TAG, "InitMakeCall -> startMakeCallPABXCallbackTimer");
		startTimer(RING_TIMER);
		setRinger(false);
	}

	/**
	 * Restores the ringer silenced by startMakeCallPABXCallbackTimer and forgets the stored
	 * session, so a later entry starts without one.
	 */
	public void doExit(){
		setRinger(true);
		m_session = null;
	}

	public void ringing(String phoneNumber){
		RBLog.info(LOG_TAG,"InitMakeCall -> ringing :" + phoneNumber);		
		setState(PhoneStates.MAKE_CALL_RINGING);
	}

	/**
	 * Ends the stored session if one was seen, stops the timer and rejects the call; the state
	 * itself is left unchanged here.
	 */
	public void abortMakeCall(){
		RBLog.info(LOG_TAG,"InitMakeCall -> abortMakeCall");
		executeClearCallAction(m_session);			
		stopTimer();
		m_phoneStateMachine.rejectCall();
	}

	public void idle(){
		RBLog.info(LOG_TAG,"InitMakeCall -> idle");
		setState(PhoneStates.INIT);		
	}

	public void timerOff(){
		RBLog.info(LOG_TAG,"InitMakeCall -> timerOff");

		// Failure is reported only when no abort is pending; either way the machine resets to
		// INIT.
		if(!m_phoneStateContext.isPendingAbortMakeCall()){
			onMakeCallFailed();
		}
		setState(PhoneStates.INIT);		
	}


	public void offHook(){
		RBLog.info(LOG_TAG,"InitMakeCall -> off hook");
		setState(PhoneStates.SIMPLE_DIRECT_CONVERS);
	}

	/**
	 * A session that becomes active in this state is ended at once, and the state does not change.
	 */
	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"InitMakeCall -> active Event");
		executeClearCallAction(m_session);
	}

	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"InitMakeCall -> release Event");
		getSessionsToDisplay().removeAudioSession(m_session);
		if(!m_phoneStateContext.isPendingAbortMakeCall()){
			onMakeCallFailed();
		}			
		setState(PhoneStates.INIT);
	}

	public void stopMakeCall(){
		RBLog.info(LOG_TAG,"InitMakeCall -> stopMakeCall");
		setState(PhoneStates.INIT);
	}

	/**
	 * Last outgoing session seen in this state, or null. The event methods' own m_session
	 * parameters shadow this field inside them.
	 */
	private ISession m_session;
	public void outgoingRingEvent(ISession session,CallCause callCause){
		RBLog.info(LOG_TAG,"InitMakeCall -> outgoingRingEvent");
		m_session = session;		
		// If an abort was requested before the session arrived, the timer is stopped and the
		// session is ended now. Otherwise the session is listed without being shown and the state
		// waits.
		if(m_phoneStateContext.isPendingAbortMakeCall()){
			stopTimer();
			executeClearCallAction(m_session);
		}
		else{
			getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		}
	}

	private void executeClearCallAction(ISession session) {
		if(session!=null){ 
			m_phoneStateMachine.endCall(session);
		}
	}
}
