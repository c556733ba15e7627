/*
 * Handles a second incoming call ringing. On entry it clears the auto-answer flag and shows the
 * waiting call, then calls forwardIncomingCallsToVoicemailIfDND on the machine. Activation and
 * off-hook lead to the states waiting for the second call to become active, through GSM or EVS. A
 * release of a listed session falls back to RINGING_INCOMING.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Double Incoming Ring state
 *
 */
public class DoubleIncomingRing extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "DoubleIncomingRing";

	public void doEnter(){
		// Auto-answer does not answer here; the flag is only consumed and the ringer restored.
		if(m_phoneStateContext.isAutoAnswer()){
			m_phoneStateContext.setAutoAnswer(false);
			setRinger(true);
		}
		displayScreen();
		m_phoneStateMachine.forwardIncomingCallsToVoicemailIfDND();
	}

	private void displayScreen() {
		if(hasToDisplayIncomingScreen()){
			RBLog.debug(LOG_TAG,"********* displayScreen RingingIncoming ********");
			// With no audio session shown, the pending session is added. Otherwise the first
			// listed session, fetched with false, is shown again.
			if( getSessionsToDisplay().getAudioSessionsCount() == 0 ){
				getSessionsToDisplay().addPendingSessionToTheList();
			}
			else{
				ISession waitingSession = getSessionsToDisplay().getFirstAudioSession(false);
				getSessionsToDisplay().displayAudioSession(waitingSession);
			}
		}
	}

	public void incomingRingEvent(ISession m_session){
		// Ring events for sessions not already in the display list are ignored, and listed ones
		// are shown only when the incoming screen is wanted.
		if(getSessionsToDisplay().contains(m_session)){
			if(hasToDisplayIncomingScreen()){
				RBLog.info(LOG_TAG,"DoubleIncomingRing -> incomingRing event");
				getSessionsToDisplay().displayAudioSession(m_session);
			}
		}
	}

	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"DoubleIncomingRing -> active event");	
		if(hasToDisplayIncomingScreen()){
			getSessionsToDisplay().displayAudioSession(m_session);
		}	
		setState(PhoneStates.WAIT_GSM_SECOND_INCOMING_ACTIVE);
	}

	public void offHook(){
		RBLog.info(LOG_TAG,"DoubleIncomingRing -> off hook");
		getSessionsToDisplay().addPendingSessionToTheList();
		setState(PhoneStates.WAIT_EVS_SECOND_INCOMING_ACTIVE);
	}

	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"DoubleIncomingRing -> release event");		
		// A pickup release drops the session without notification and keeps this state. Any other
		// release returns to RINGING_INCOMING only if removeAudioSession reports that the session
		// was removed.
		if(callCause!=null && callCause==CallCause.CALLPICKUP){
			getSessionsToDisplay().removeAudioSessionWithoutNotification(m_session);
		}
		else if(getSessionsToDisplay().removeAudioSession(m_session)){
			setState(PhoneStates.RINGING_INCOMING);
		}
	}

	public void idle(){
		setState(PhoneStates.INIT);		
	}
}
