/*
 * The three cellular call states, matching TelephonyManager's idle, ringing and off-hook.
 */
package com.torvitec.rainbow.phone;

/**
 * The state of the mobile's own (cellular) call, as TelephonyManager reports it.
 */
public enum GsmPhoneState {
    CALL_STATE_IDLE, CALL_STATE_RINGING, CALL_STATE_OFFHOOK
}
