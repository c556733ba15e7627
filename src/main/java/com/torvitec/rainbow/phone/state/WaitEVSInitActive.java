/*
 * Bounds how long the phone waits after entering this state. Entering starts a timer, and when it
 * expires the state machine falls back to INIT. Any active, outgoing-ring or incoming-ring event
 * that arrives meanwhile is not taken up: the call is hung up through the GSM path and the machine
 * returns to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitEVSInitActive extends AbstractPhoneStateAdapter
{
	private static final String LOG_TAG = "WaitEVSInitActive";
	/**
	 * Value handed to startTimer on entry; its unit is whatever startTimer uses.
	 */
	private static final int BACK_TO_INIT_TIMER = 10;
	
	@Override
	public void doEnter() 
	{
		// Every entry restarts the countdown, so each visit gets the full period before timerOff
		// fires.
		startTimer(BACK_TO_INIT_TIMER);
	}

	@Override
	public void timerOff() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> timerOff");
		// Expiry does not hang anything up; it only leaves the state.
		goBackToInitState();		
	}		
	
	@Override
	public void activeEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> active Event");
		clearCall(session);	
	}
	
	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> ringingOutgoing Event");
		clearCall(session);			
	}
	
	@Override
	public void incomingRingEvent(ISession session) 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> incoming ring Event");
		clearCall(session);			
	}
	
	/**
	 * The hang-up runs before the state change, so the session is ended while this state is still
	 * current.
	 */
	private void clearCall(ISession session) 
	{
		executeClearCallAction(session);
		goBackToInitState();		
	}	
	
	private void executeClearCallAction(ISession session) 
	{
		m_phoneStateMachine.endCallWithGSMHangUp(session);				
	}	
	
	private void goBackToInitState()
	{	
		setState(PhoneStates.INIT);
	}	
}
