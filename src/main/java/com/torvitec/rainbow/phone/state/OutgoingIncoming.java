/*
 * Handles an outgoing and an incoming call ringing at once, tracked as the first and second listed
 * sessions. Ring events refresh the display. Activation of the first or second session moves to
 * SECOND_INCOMING_RING or SECOND_OUTGOING_RING. A release of the first or second moves to
 * WAIT_EVS_CONVERS_ACTIVE or OUTGOING_RINGING.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Outgoing Incoming state
 *
 */
public class OutgoingIncoming extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "OutgoingIncoming";
     
	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingIncoming -> outgoingRing event");
		getSessionsToDisplay().displayAudioSession(m_session);				
	}

	public void incomingRingEvent(ISession m_session){
		// Incoming rings for sessions not already listed are ignored.
		if(getSessionsToDisplay().contains(m_session)){
			RBLog.info(LOG_TAG,"OutgoingIncoming -> incomingRingEvent event");
			getSessionsToDisplay().displayAudioSession(m_session);				
		}	
	}

	public void idle(){
		RBLog.info(LOG_TAG,"OutgoingIncoming -> Idle");
		setState(PhoneStates.INIT);
	}

	public void activeEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingIncoming -> activeEvent");		
		getSessionsToDisplay().displayAudioSession(m_session);
		// Sessions are matched by instance against the first and second listed sessions. A session
		// that is neither is still shown, but the state stays.
		if(isSameSessionInstance(m_session,getSessionsToDisplay().getFirstAudioSession(false))){
			setState(PhoneStates.SECOND_INCOMING_RING);
		}
		else if (isSameSessionInstance(m_session,getSessionsToDisplay().getSecondAudioSession(false))){
			setState(PhoneStates.SECOND_OUTGOING_RING);
		}		
	}

	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"OutgoingIncoming -> releaseEvent");		
		// The matching session is removed before the switch. A released session in neither slot is
		// ignored and the state stays.
		if(isSameSessionInstance(m_session,getSessionsToDisplay().getFirstAudioSession(false))){
			getSessionsToDisplay().removeAudioSession(m_session);
			setState(PhoneStates.WAIT_EVS_CONVERS_ACTIVE);
		}
		else if (isSameSessionInstance(m_session,getSessionsToDisplay().getSecondAudioSession(false))){
			getSessionsToDisplay().removeAudioSession(m_session);
			setState(PhoneStates.OUTGOING_RINGING);
		}		
	}
}
