/*
 * Handles a single call in conversation and reads each event relative to the first audio session
 * in the display list. Incoming or outgoing ringing leads to a second-call state. A second active
 * call either forms a double conversation or replaces the first. Releases are filtered by cause,
 * and the user actions start a second call or a deskphone transfer.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

/**
 * Etat correspondant à l'appel en communication
 */
public class SimpleConvers extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "SimpleConvers";

	@Override
	public void startMakeCall(){
		RBLog.info(LOG_TAG, "SimpleConvers -> startMakeCall");
		setState(PhoneStates.INIT_SECOND_MAKE_CALL);
	}

	@Override
	public void incomingRingEvent(ISession session) {
		ISession firstSession = getSessionsToDisplay().getFirstAudioSession(false);
		// If the list holds no session, the incoming call is treated as the only one. The machine
		// then waits for it to become active instead of entering SECOND_INCOMING_RING.
		if(firstSession == null)
		{
			RBLog.warn(LOG_TAG, "SimpleConvers -> ringingIncoming event, no previous active session !!!!");
			getSessionsToDisplay().displayAudioSession(session);
			setState(PhoneStates.WAIT_EVS_CONVERS_ACTIVE);
		}
		else
		{
			RBLog.info(LOG_TAG, "SimpleConvers -> ringingIncoming event");
			getSessionsToDisplay().displayAudioSession(session);
			setState(PhoneStates.SECOND_INCOMING_RING);
		}

	}

	@Override
	public void activeEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SimpleConvers -> active event");
		ISession firstSession = getSessionsToDisplay().getFirstAudioSession(false);
		// For the same instance there is only a display refresh and no state change.
		if(isSameSessionInstance(session, firstSession)){
			getSessionsToDisplay().displayAudioSession(session);
		}
		else	//second appel
		{
			getSessionsToDisplay().displayAudioSession(session);
			// After a pickup both calls are kept as a double conversation. Otherwise, including a
			// null cause, the new active session replaces the first, which is removed while the
			// state stays SIMPLE_CONVERS.
			if(callCause != null && callCause == CallCause.CALLPICKUP)
			{
				setState(PhoneStates.DOUBLE_CONVERS);
			}
			else{
				getSessionsToDisplay().removeAudioSession(firstSession);
			}
		}
	}

	@Override
	public void heldEvent(ISession session) {
		RBLog.info(LOG_TAG, "SimpleConvers -> held event");
		getSessionsToDisplay().displayAudioSession(session);
	}

	@Override
	public void idle() {
		RBLog.info(LOG_TAG, "SimpleConvers -> idle");
		setState(PhoneStates.INIT);
	}

	@Override
	public void releaseEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SimpleConvers -> release event");
		// Pickup or transfer drops the session silently and returns early, so there is neither a
		// state change nor a notified removal.
		if(callCause == CallCause.CALLPICKUP || callCause == CallCause.TRANSFERRED)
		{
			RBLog.info(LOG_TAG, "SimpleConvers -> picked up or transferred event");
			getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
			return;
		}
		// A release into a conference keeps the state. Otherwise, only releasing the first session
		// moves to WAIT_IDLE. On every path past the early return, the session is then removed
		// with notification.
		if(callCause != null && callCause.equals(CallCause.CONFERENCED))
		{
			RBLog.info(LOG_TAG, "SimpleConvers -> conference event");
		}
		else if(isSameSessionInstance(session, getSessionsToDisplay().getFirstAudioSession(false))){
			setState(PhoneStates.WAIT_IDLE);
		}

		getSessionsToDisplay().removeAudioSession(session);
	}

	@Override
	public void transferToDeskphone() {
		setState(PhoneStates.TRANSFER_TO_DESKPHONE);
	}

	@Override
	public void outgoingRingEvent(ISession session, CallCause callCause) {
		RBLog.info(LOG_TAG, "SimpleConvers -> outgoingRing event");
		getSessionsToDisplay().displayAudioSession(session);
		// A transferred call that rings out becomes the single outgoing call. Any other cause,
		// including null, is a second outgoing call beside the current one.
		if(callCause == CallCause.TRANSFERRED)
			setState(PhoneStates.OUTGOING_RINGING);
		else
			setState(PhoneStates.SECOND_OUTGOING_RING);
	}

}
