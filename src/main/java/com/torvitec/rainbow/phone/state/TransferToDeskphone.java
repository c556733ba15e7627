/*
 * Carries out a transfer of the current call to the deskphone. It collects an active session and a
 * held session from events. Once both are known, it starts a short timer whose expiry asks the
 * state machine to transfer one to the other. The three session fields hold state for a single
 * stay: doEnter seeds the held one from the display list, and doExit clears all three.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat lié à l'action transfert to deskphone
 * 		: quand l'appel actif et l'appel en attente sont connus, transfert après un délai
 */
public class TransferToDeskphone extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "TransferToDeskphone";
	
	private static final int OXO_TRANSFER_DELAY_IN_SECONDS = 2;

	/**
	 * Only the first outgoing ringing session is stored; later ones do not overwrite it. This lets
	 * releaseEvent ignore that particular call.
	 */
	private ISession m_firstRingingOutgoingSession;
	private ISession m_activeSession;
	private ISession m_heldSession;

	@Override
	public void doEnter(){
		//keep track of held session
		m_heldSession = getSessionsToDisplay().getFirstHeldAudioSession();
	}

	@Override
	public void doExit(){
		m_heldSession = null;
		m_activeSession = null;
		m_firstRingingOutgoingSession = null;
	}

	@Override
	public void idle() {
		RBLog.info(LOG_TAG, "TransferToDeskphone -> idle");
		setState(PhoneStates.INIT);
	}

	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) {
		RBLog.debug(LOG_TAG, "TransferToDeskphone -> ringing outgoing event");
		if(m_firstRingingOutgoingSession == null)
			m_firstRingingOutgoingSession = session;
	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.debug(LOG_TAG, "TransferToDeskphone -> active event");
		m_activeSession = session;
		if(getSessionsToDisplay().contains(session)){
			getSessionsToDisplay().displayAudioSession(session);
		}
		// Because doEnter may already have a held session, the first active event can start the
		// timer straight away. Each active or held event that finds the other side known calls
		// startTimer again.
		if(m_heldSession != null){
			transferCalls();
		}
	}

	private void transferCalls(){
		/*
		 * The transfer is executed by a timer, after a delay needed by OXO
		 */
		startTimer(OXO_TRANSFER_DELAY_IN_SECONDS);
	}

	@Override
	public void timerOff(){
		executeTransfer();
	}

	/**
	 * This uses whatever sessions are stored when the timer fires, so an event arriving before
	 * expiry changes what gets transferred.
	 */
	private void executeTransfer(){
		m_phoneStateMachine.transfer(m_activeSession, m_heldSession);
	}

	@Override
	public void heldEvent(ISession session) {
		RBLog.debug(LOG_TAG, "TransferToDeskphone -> held event");
		m_heldSession = session;
		if(getSessionsToDisplay().contains(session)){
			getSessionsToDisplay().displayAudioSession(session);
		}
		if(m_activeSession != null){
			transferCalls();
		}
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "TransferToDeskphone -> release Event");
		// Instance comparison: a release of the first outgoing ringing session is ignored and the
		// transfer goes on. Any other release drops the session and abandons the transfer for
		// SIMPLE_CONVERS.
		if(m_firstRingingOutgoingSession != session)
		{
			getSessionsToDisplay().removeAudioSession(session);
			setState(PhoneStates.SIMPLE_CONVERS);
		}
	}

	@Override
	public void stopMakeCall() {
		RBLog.info(LOG_TAG, "TransferToDeskphone -> stopMakeCall");
		setState(PhoneStates.SIMPLE_CONVERS);
	}

}
