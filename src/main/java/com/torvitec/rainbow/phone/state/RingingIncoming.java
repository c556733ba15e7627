/*
 * Drives the phone state machine while one incoming call rings. It reacts to events pushed by the
 * machine and picks the next state with setState. It shares the session display list from
 * getSessionsToDisplay and the auto-answer flag in m_phoneStateContext with the other states. Idle
 * returns to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat ringing correspondant à la reception d'un appel entrant
 * Permet gestion sur l'app du double ringing entrant
 * 		: nouvelle session reçue -> DOUBLE_INCOMING_RING
 * Gestion de l'action sur app
 * 		: action offHook -> WAIT_EVS_CONVERS_ACTIVE
 * Affichage popup
 * 		: doEnter
 */
public class RingingIncoming extends AbstractPhoneStateAdapter {
	
	private static final String LOG_TAG="RingingIncoming";

	/**
	 * The screen is handled before the auto-answer check, so the pending session is queued even
	 * when the call is answered at once. The flag is cleared before answering, so a later entry
	 * into a ringing state does not answer again. The voicemail forwarding call runs on every
	 * entry, answered or not.
	 */
	@Override
	public void doEnter(){
		displayScreen();
		if(m_phoneStateContext.isAutoAnswer()){
			m_phoneStateContext.setAutoAnswer(false);
			m_phoneStateMachine.answerCallByGSM();
			setRinger(true);
		}
		m_phoneStateMachine.forwardIncomingCallsToVoicemailIfDND();
	}
	
	/**
	 * When hasToDisplayIncomingScreen is false, nothing is queued here.
	 */
	private void displayScreen(){
		if(hasToDisplayIncomingScreen()){
			RBLog.debug(LOG_TAG, "********* displayScreen RingingIncoming ********");
			getSessionsToDisplay().addPendingSessionToTheList();
		}
	}
	
	@Override
	public void incomingRingEvent(ISession session) {
		// Sessions are compared by instance, not by call reference. If the list gives no first
		// session, or the same instance is signalled again, only the display is refreshed and the
		// state stays.
		ISession firstSession = getSessionsToDisplay().getFirstAudioSession(true);
		if(session!=firstSession && firstSession!=null){ // new incoming when we have one ringing: double ringing
			RBLog.info(LOG_TAG, "IncomingRing -> new incomingRing event, firstSession=" + firstSession.getCallReference()
					+ ", session=" + session.getCallReference());

			// The second session is kept in the display list in both branches, either shown or
			// hidden, before the state switch.
			if(hasToDisplayIncomingScreen()){
				getSessionsToDisplay().displayAudioSession(session);
			}
			else{
				getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
			}			
			setState(PhoneStates.DOUBLE_INCOMING_RING);
		}
		else if (hasToDisplayIncomingScreen()){
			getSessionsToDisplay().displayAudioSession(session);
		}
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "IncomingRing -> active Event");
		// The session is recorded without being displayed before leaving for WAIT_GSM_CONV_ACTIVE.
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		setState(PhoneStates.WAIT_GSM_CONV_ACTIVE);
	}

	@Override
	public void idle() {
		RBLog.info(LOG_TAG, "IncomingRing -> idle");
		setState(PhoneStates.INIT);
	}

	@Override
	public void offHook() {
		RBLog.info(LOG_TAG, "IncomingRing -> off hook");
		
		// The pending session is queued here too, because doEnter skips it when
		// hasToDisplayIncomingScreen is false.
		getSessionsToDisplay().addPendingSessionToTheList();
		setState(PhoneStates.WAIT_EVS_CONVERS_ACTIVE);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		// Only a release caused by call pickup is handled. It drops the session without
		// notification and keeps this state. Any other cause, including null, is ignored.
		if(callCause != null)
		{
			if(callCause == CallCause.CALLPICKUP)
			{
				RBLog.info(LOG_TAG, "IncomingRing -> release Event");
				getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
			}
		}
	}

}
