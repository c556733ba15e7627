/*
 * Handles an outgoing call that is ringing. Entry adds the pending session to the display list and
 * ring events show it. Activation moves to SIMPLE_CONVERS, an incoming ring to OUTGOING_INCOMING,
 * and idle to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Outgoing Ringing state
 *
 */
public class OutgoingRinging extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "OutgoingRinging";

	public void doEnter(){
		getSessionsToDisplay().addPendingSessionToTheList();
	}

	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingRinging -> outgoingRing event");
		getSessionsToDisplay().displayAudioSession(m_session);				
	}

	public void idle(){
		RBLog.info(LOG_TAG,"OutgoingRinging -> Idle");
		setState(PhoneStates.INIT);
	}

	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingRinging -> SimpleConvers");		
		getSessionsToDisplay().displayAudioSession(m_session);
		setState(PhoneStates.SIMPLE_CONVERS);
	}

	public void incomingRingEvent(ISession m_session){
		RBLog.info(LOG_TAG,"OutgoingRinging -> incomingRingEvent");		
		getSessionsToDisplay().displayAudioSession(m_session);
		setState(PhoneStates.OUTGOING_INCOMING);						
	}

	/**
	 * A release only drops the session from the list without notification; the state does not
	 * change.
	 */
	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingRinging -> releaseEvent");		
		getSessionsToDisplay().removeAudioSessionWithoutNotification(m_session);
	}
}
