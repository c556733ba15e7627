/*
 * Idle state. Entry clears every session from both the session manager and the display list. The
 * first event then picks the next state: a make-call request, a GSM ring, or an EVS incoming or
 * outgoing ring. An EVS ring's session is listed without being shown.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Initial state
 *
 */
public class Init extends AbstractPhoneStateAdapter{

	private static final String LOG_TAG = "Init";

	public void doEnter(){
		// Each clear is skipped when its collection is not set, so entry does not fail on a null
		// manager or display list.
		if( getSessionManager() != null){
			getSessionManager().removeAllSessions();
		}
		if( getSessionsToDisplay() != null){
			getSessionsToDisplay().removeAllAudioSessions();
		}
	}


	public void startMakeCall(){
		RBLog.info(LOG_TAG,"Init -> startMakeCall");
		setState(PhoneStates.INIT_MAKE_CALL);
	}

	public void ringing(String phoneNumber){
		RBLog.info(LOG_TAG,"Init -> ringing");
		setState(PhoneStates.RINGING_INCOMING_GSM);
	}

	public void incomingRingEvent(ISession m_session){
		RBLog.info(LOG_TAG,"Init -> ringingIncoming event");
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(m_session);
		setState(PhoneStates.RINGING_INCOMING_EVS);		
	}

	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"Init -> ringingOutgoing event");
		getSessionsToDisplay().addAudioSessionWithoutDisplayingIt(m_session);
		setState(PhoneStates.RINGING_OUTGOING_EVS);		
	}
}
