/*
 * Static checks on dialled strings; the class cannot be instantiated.
 */
package com.torvitec.infra.utils;

/**
 * Rules on dialled numbers.
 */
public final class NumberingUtil {
    private NumberingUtil() {
    }

    /** A USSD code: starts with * or #, ends with #, digits, * and # between (e.g. *123#, #31#0812...). */
    public static boolean isUssdCode(String number) {
        // The whole string must fit the pattern, so at least two characters are needed: "*#"
        // passes, while "#" and "*12" fail.
        return number != null && number.matches("[*#][0-9*#]*#");
    }
}
