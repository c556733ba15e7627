/*
 * Declares a single method that takes no arguments and returns a boolean.
 */
package com.android.internal.telephony;

/**
 * The part of the platform's hidden telephony interface (ITelephony.aidl) that GsmPhone calls on
 * versions before Android 9: ending the current cellular call.
 */
public interface ITelephony {
    boolean endCall();
}
