/*
 * Waits to place a private call: off-hook moves to PRIVATE_CALL and idle resets to INIT, with
 * other events left to the base adapter.
 */
package com.torvitec.rainbow.phone.state;

import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.AbstractPhoneStateAdapter;

/**
 * Make private call state
 *
 */
public class MakePrivateCall extends AbstractPhoneStateAdapter {

	private static final String LOG_TAG = "MakePrivateCall";

	public void idle(){
		RBLog.info(LOG_TAG,"MakePrivateCall -> idle");
		setState(PhoneStates.INIT);
	}

	public void offHook(){
		RBLog.info(LOG_TAG,"MakePrivateCall -> offHook");
		setState(PhoneStates.PRIVATE_CALL);
	}
}
