/*
 * Callbacks for the mobile's three call states. Only the ringing one carries the caller's number.
 */
package com.torvitec.infra.platformservices;

/**
 * Told of the changes of the mobile's own call state.
 */
public interface ICallStateChangedNotifier {
    void notifyCallStateChangedIdle();

    void notifyCallStateChangedOffHook();

    void notifyCallStateChangedRinging(String incomingNumber);
}
