/*
 * Handles events while two audio sessions are shown. Releases, activations and holds update the
 * displayed sessions. The machine falls back to a single conversation when one session ends or
 * merges into a conference, and it moves to SECOND_OUTGOING_RING when a transfer starts ringing.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Double Convers state
 *
 */
public class DoubleConvers extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "DoubleConvers";


	public void releaseEvent(ISession m_session, CallCause callCause){
		// Pickup and transfer releases drop the session without notification and keep this state.
		if((callCause== CallCause.CALLPICKUP) || (callCause== CallCause.TRANSFERRED)){
			RBLog.info(LOG_TAG,"DoubleConvers -> picked up or transferred event");
			getSessionsToDisplay().removeAudioSessionWithoutNotification(m_session);
		}
		else{
			// The state changes only when removeAudioSession reports a removal. A conference
			// release then keeps this state, and any other cause, null included, falls back to
			// SIMPLE_CONVERS.
			if(getSessionsToDisplay().removeAudioSession(m_session)){
				if((callCause!=null) && (callCause.equals(CallCause.CONFERENCED))){
					RBLog.info(LOG_TAG,"DoubleConvers -> conference event");	
				}				
				else { 
					RBLog.info(LOG_TAG,"DoubleConvers -> release event");
					setState(PhoneStates.SIMPLE_CONVERS);
				}  
			}
		}			
	}

	public void idle(){
		RBLog.info(LOG_TAG,"DoubleConvers -> idle");
		setState(PhoneStates.INIT);		
	}

	public void activeEvent(ISession m_session,CallCause callCause){
		RBLog.info(LOG_TAG,"DoubleConvers -> active with ID:" + m_session.getCallReference());
		getSessionsToDisplay().displayAudioSession(m_session);
		// A conference session becoming active while fewer than two sessions are shown, for
		// example a count of 1 after a merge, moves to SIMPLE_CONVERS. A count of 2 keeps this
		// state.
		if ((getSessionsToDisplay().getAudioSessionsCount() < 2) && m_session.isConference() ) {
			setState(PhoneStates.SIMPLE_CONVERS);
		}
	}

	public void heldEvent(ISession m_session){
		RBLog.info(LOG_TAG,"DoubleConvers -> held");
		getSessionsToDisplay().displayAudioSession(m_session);
	}

	public void outgoingRingEvent(ISession m_session,CallCause callCause){
		// Only a transfer-caused outgoing ring is acted on; other causes leave both display and
		// state untouched.
		if(callCause==CallCause.TRANSFERRED){
			RBLog.info(LOG_TAG,"DoubleConvers -> outgoingRing event");
			getSessionsToDisplay().displayAudioSession(m_session);
			setState(PhoneStates.SECOND_OUTGOING_RING);
		}
	}
}
