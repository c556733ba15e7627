/*
 * Waits for a GSM conversation to become active. Going off hook moves the pending session into the
 * list, displays the first audio session if there is one, and enters SIMPLE_CONVERS.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;
import com.torvitec.rainbow.phone.session.ISession;

public class WaitGSMConversActive extends AbstractPhoneStateAdapter
{
	private static final String LOG_TAG = "WaitGSMConversActive";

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
		 getSessionsToDisplay().addPendingSessionToTheList();
         ISession s = getSessionsToDisplay().getFirstAudioSession(false);
         if(s != null)
	     {
        	 getSessionsToDisplay().displayAudioSession(s);
	     }
         // The transition happens even when no audio session was found to display.
         setState(PhoneStates.SIMPLE_CONVERS);
     }
}
