/*
 * Handles an incoming GSM call that is ringing. On entry it answers at once when the shared
 * context asks for auto-answer, clearing the flag first. Otherwise it may query the current
 * telephony state and show the SIP session of a media pillar call. Exit removes that SIP session
 * under the same test.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat ringing correspondant à la reception d'un appel entrant GSM
 * 		- action offHook -> SIMPLE_DIRECT_CONVERS
 * 		- nouvel appel entrant ou mis en attente -> RINGING_INCOMING
 */
public class RingingIncomingGSM extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG="RingingIncomingGSM";

	@Override
	public void doEnter() {
		// In the auto-answer branch, both the telephony state query and the SIP session display
		// are skipped.
		if(m_phoneStateContext.isAutoAnswer()){
			m_phoneStateContext.setAutoAnswer(false);
			m_phoneStateMachine.answerCallByGSM();
			setRinger(true);
		}
		else{
			// The conversation state is only queried when hasWifiOr3G reports a data link.
			if(m_dataNetworkMonitor.hasWifiOr3G()){
				m_phoneStateMachine.retrieveCurrentTelephonicStateIfInConv();
			}
			// Display the call screen for a VoWIFI/VoLTE call
			if (m_phoneStateMachine.isThereAMediaPillarCall()) {
				getSessionsToDisplay().displayAudioSession(m_phoneStateMachine.getSipSession());
			}
		}
	}

	@Override
	public void doExit() {
		// This uses the same isThereAMediaPillarCall test as doEnter, so the SIP session shown on
		// entry is taken out of the display list when leaving.
		if (m_phoneStateMachine.isThereAMediaPillarCall()) {
			getSessionsToDisplay().removeAudioSession(m_phoneStateMachine.getSipSession());
		}
	}

	@Override
	public void offHook() {
		RBLog.info(LOG_TAG, "RingingIncomingGSM -> off hook");
		setState(PhoneStates.SIMPLE_DIRECT_CONVERS);
	}

	@Override
	public void idle() {
		setState(PhoneStates.INIT);
	}

	@Override
	public void incomingRingEvent(ISession session) {
		RBLog.info(LOG_TAG, "RingingIncomingGSM -> event incoming call");
		// Recorded without display; the switch to RINGING_INCOMING follows immediately.
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		setState(PhoneStates.RINGING_INCOMING);
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "RingingIncomingGSM -> active Event");
		// Unlike the other events here, an active session is shown before waiting for the GSM
		// conversation.
		getSessionsToDisplay().displayAudioSession(session);
		setState(PhoneStates.WAIT_GSM_CONV_ACTIVE);
	}

	@Override
	public void heldEvent(ISession session) {
		RBLog.info(LOG_TAG, "RingingIncomingGSM -> held Event");
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		setState(PhoneStates.RINGING_INCOMING);
	}

	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "RingingIncomingGSM -> outgoing Event");
		// An outgoing ringing session while the GSM call rings is recorded hidden and leads to
		// CALLBACK.
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(session);
		setState(PhoneStates.CALLBACK);
	}
}
