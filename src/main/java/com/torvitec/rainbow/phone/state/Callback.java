/*
 * Handles events during a callback. On entry it may show the pending session on the incoming
 * screen, and it answers over GSM once if auto-answer was set. A later outgoing ring, off-hook or
 * idle moves the machine to its next state.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Callback state
 *
 */
public class Callback extends AbstractPhoneStateAdapter{

	private static final String LOG_TAG = "Callback";

	public void doEnter(){
		displayScreen();
		// The auto-answer flag is cleared before answering, so it applies to this one entry only;
		// the ringer is switched back on after the GSM answer.
		if(m_phoneStateContext.isAutoAnswer()){
			m_phoneStateContext.setAutoAnswer(false);
			m_phoneStateMachine.answerCallByGSM();
			setRinger(true);
		}
	}

	private void displayScreen() {
		if(hasToDisplayIncomingScreen()){
			RBLog.debug(LOG_TAG,"********* displayScreen Callback ********");
			getSessionsToDisplay().addPendingSessionToTheList();
		}
	}

	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"Callback -> outgoing Event");
		setState(PhoneStates.WAIT_GSM_OUTGOING_RINGING);
	}

	public void idle(){
		RBLog.info(LOG_TAG,"Callback -> idle");
		setState(PhoneStates.INIT);
	}

	public void offHook(){
		RBLog.info(LOG_TAG,"Callback -> off hook");
		getSessionsToDisplay().addPendingSessionToTheList();
		setState(PhoneStates.WAIT_EVS_OUTGOING_RINGING);
	}

	/**
	 * Only a call-pickup release is acted on: the session leaves the display list without
	 * notification and the state stays the same. Any other cause, including null, is ignored.
	 */
	public void releaseEvent(ISession m_session,CallCause callCause){
		if(callCause!=null && callCause==CallCause.CALLPICKUP){
			RBLog.info(LOG_TAG,"Callback -> release Event");
			getSessionsToDisplay().removeAudioSessionWithoutNotification(m_session);
		}
	}
}
