/*
 * Holds the phone until an idle notification arrives, which resets the machine to INIT.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;

public class WaitIdle extends AbstractPhoneStateAdapter
{
	private static final String LOG_TAG = "WaitIdle";
	
	/**
	 * idle is the only event overridden here.
	 */
	@Override
	public void idle() 
	{
		RBLog.info(LOG_TAG, LOG_TAG + " -> idle");
		
		// go back to init state
		setState(PhoneStates.INIT);
	}	
}
