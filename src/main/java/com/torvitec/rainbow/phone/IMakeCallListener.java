/*
 * Callbacks reporting the outcome of a call attempt, such as refusal with a reason, failure or
 * ringing, and when to show or hide a progress dialog.
 */
package com.torvitec.rainbow.phone;

/**
 * Interface for the make call listener
 */
public interface IMakeCallListener {

	void onMakeCallNotPossible();
	
	void onMakeCallFailed();
	
    void onMakeCallFailedNoPhone();
	
	void onMakeCallNotPossibleAlreadyInCall();

	void onMakeCallNotPossibleAlreadyInPrivateCall();

	void onMakeCallRinging();

	void onShowProgressDialog();

	void onHideProgressDialog();

    void onMakeCallNotPossibleBecauseOfGPRS();
}
