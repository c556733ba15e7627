/*
 * Handles a second incoming call ringing while another call is in conversation. Entry runs the
 * base class entry first, then the beep and the voicemail forwarding check. Events only refresh
 * sessions already in the display list. The state ends when no incoming session is still ringing
 * after an active event, on release, or on idle.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.AudioBipPlayer;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat d'un deuxième appel entrant en ringing pendant une communication
 * Affichage :
 * 		- doEnter -> bip audio
 */
public class SecondIncomingRing extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "SecondIncomingRing";

	@Override
	public void doEnter(){
		super.doEnter();
		AudioBipPlayer.playAudioBip(m_context);
		m_phoneStateMachine.forwardIncomingCallsToVoicemailIfDND();
	}

	@Override
	public void incomingRingEvent(ISession session) {
		// A ringing session not already in the display list is ignored.
		if(getSessionsToDisplay().contains(session)){
			RBLog.info(LOG_TAG, "SecondIncomingRing -> incomingRing event");
			getSessionsToDisplay().displayAudioSession(session);
		}
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SecondIncomingRing -> active event");
		getSessionsToDisplay().displayAudioSession(session);
		// The state stays here while another incoming session still rings; DOUBLE_CONVERS is
		// entered only when none is left.
		if(getSessionsToDisplay().getFirstIncomingRingingAudioSession() == null){
			setState(PhoneStates.DOUBLE_CONVERS);
		}
	}

	@Override
	public void heldEvent(ISession session) {
		RBLog.info(LOG_TAG, "SecondIncomingRing -> held event");
		getSessionsToDisplay().displayAudioSession(session);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SecondIncomingRing -> release event");
		// On pickup with no held call, the session is removed and the state becomes
		// SIMPLE_CONVERS; with a held call, it is dropped silently and the state stays. A release
		// of a session other than the first ringing one waits for a call to become active.
		// Releasing the ringing call itself returns to SIMPLE_CONVERS. In each case the state
		// changes only when removeAudioSession returns true.
		if(callCause != null && callCause == CallCause.CALLPICKUP)
		{
			if(getSessionsToDisplay().getFirstHeldAudioSession() == null){
				if(getSessionsToDisplay().removeAudioSession(session)){
					setState(PhoneStates.SIMPLE_CONVERS);
				}
			}
			else{
				getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
			}
		}
		else if(getSessionsToDisplay().getFirstIncomingRingingAudioSession() != session){
			if(getSessionsToDisplay().removeAudioSession(session)){
				setState(PhoneStates.WAIT_EVS_CONVERS_ACTIVE);
			}
		}
		else {
			if(getSessionsToDisplay().removeAudioSession(session)){
				setState(PhoneStates.SIMPLE_CONVERS);
			}
		}		
	}

	@Override
	public void idle() {
		setState(PhoneStates.INIT);
	}
}
