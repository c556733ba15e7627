/*
 * Waits for the GSM outgoing ring. Off hook pulls the pending session into the list and shows the
 * first audio session before entering OUTGOING_RINGING. An active event shows its session and
 * moves to WAIT_GSM_CONV_ACTIVE, a release drops the session without changing state, and idle
 * returns to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.CallCause;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitGSMOutgoingRinging extends AbstractPhoneStateAdapter
{
    private static final String LOG_TAG = "WaitGSMOutgoingRinging";

    @Override
    public void idle()
    {
        RBLog.info(LOG_TAG, LOG_TAG + " -> idle");
        setState(PhoneStates.INIT);
    }

    @Override
    public void offHook()
    {
        RBLog.info(LOG_TAG, LOG_TAG + " -> off hook");

        // The pending session is added first so getFirstAudioSession can return it.
        getSessionsToDisplay().addPendingSessionToTheList();
        ISession s = getSessionsToDisplay().getFirstAudioSession(false);
        if (s != null)
        {
            getSessionsToDisplay().displayAudioSession(s);
        }
        // Entered whether or not a session was found.
        setState(PhoneStates.OUTGOING_RINGING);

    }

    @Override
    public void releaseEvent(ISession session, CallCause callCause)
    {
        RBLog.info(LOG_TAG, LOG_TAG + " -> release Event");
        // Removed without notification, and the state is kept, so a later event decides the next
        // step.
        getSessionsToDisplay().removeAudioSessionWithoutNotification(session);
    }

    @Override
    public void activeEvent(ISession session, CallCause callCause)
    {
        RBLog.info(LOG_TAG, LOG_TAG + " -> active Event");
        getSessionsToDisplay().displayAudioSession(session);
        setState(PhoneStates.WAIT_GSM_CONV_ACTIVE);
    }
}
