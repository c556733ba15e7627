/*
 * Maps text cause names onto enum constants, folding the tandem pickup cause into plain pickup so
 * callers only have to handle one pickup case.
 */
package com.torvitec.rainbow.phone.session;

import com.torvitec.rainbow.RBLog;

/**
 * Cause of the end of a call
 *
 */
public enum CallCause {
    ABANDONED,
    ALL_TRUNK_BUSY,
    BUSY,
    CLEARED,
    CONFERENCED,
    INVALID_NUMBER,
    DESTNOTOBTAINABLE,
    FORWARDED,
    CALLPICKUP,
    CALLPICKUPTANDEM,
    REDIRECTED,
    TRANSFERRED,
    UNKNOWN;

    private static final String LOG_TAG = "CallCause";

    /**
     * Looks v up by exact, case-sensitive constant name, so "CALLPICKUPTANDEM" returns CALLPICKUP.
     * Any unmatched or null input is logged and yields null, not UNKNOWN, so callers must check
     * for null.
     */
    public static CallCause fromValue(String v) {
        try {
            CallCause result = CallCause.valueOf(v);

            if (result == CALLPICKUPTANDEM) {
                result = CALLPICKUP;
            }
            return result;
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Unknown CallCause : " + v);
            return null;
        }
    }

    public String value() {
        return name();
    }

}
