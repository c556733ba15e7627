/*
 * Follows a second incoming call first seen on EVS. A GSM ring moves on to DOUBLE_INCOMING_RING,
 * and a release of a listed session returns to RINGING_INCOMING_EVS. The timer started on entry
 * resets the machine to INIT if it expires first.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Double Ringing incoming EVS state
 *
 */
public class DoubleRingingIncomingEVS extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "DoubleRingingIncomingEVS";
	/**
	 * Length passed to startTimer on entry; its unit is whatever startTimer uses.
	 */
	private static final int RING_TIMER = 20;

	public void doEnter(){
		startTimer(RING_TIMER);
	}

	public void timerOff(){
		RBLog.info(LOG_TAG,"DoubleRingingIncomingEVS -> timer off");
		setState(PhoneStates.INIT);
		
	}

	public void ringing(String phoneNumber){
		RBLog.info(LOG_TAG,"DoubleRingingIncomingEVS -> ring");
		setState(PhoneStates.DOUBLE_INCOMING_RING);
	}

	public void releaseEvent(ISession m_session, CallCause callCause){
		RBLog.info(LOG_TAG,"DoubleRingingIncomingEVS -> release event");
		if(getSessionsToDisplay().removeAudioSession(m_session)){
			setState(PhoneStates.RINGING_INCOMING_EVS);
		}		
	}
}
