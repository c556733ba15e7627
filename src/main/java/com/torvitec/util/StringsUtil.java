/*
 * Static helpers for strings: null-and-blank checks, an MD5 hex digest, masking for logs, and
 * lowercasing with accents removed.
 */
package com.torvitec.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;

/**
 * String helpers shared by the SDK.
 */
public final class StringsUtil {
    private StringsUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmptyOrSpaces(String value) {
        // trim drops leading and trailing spaces and control characters, so "  " counts as blank.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Also true for the text "null", which JSON getString gives for a null value.
     */
    public static boolean isNullOrEmptyOrSpacesOrEqualsNullString(String value) {
        // The first test returns before value.trim() can meet null; the trim and case-insensitive
        // match make " NULL " count too.
        return isNullOrEmptyOrSpaces(value) || value.trim().equalsIgnoreCase("null");
    }

    /**
     * @return the lower-case hexadecimal MD5 of the UTF-8 bytes of the value (32 characters)
     */
    public static String getMD5Hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so a digest whose
            // first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides a personal value in the logs: keeps its first and last characters only.
     */
    public static String anonymizeString4Log(String value) {
        if (value == null)
            return null;
        // Values of one or two characters are fully masked, since first plus last would show them
        // whole; "abc" becomes "a***c".
        if (value.length() <= 2)
            return "**";
        return value.charAt(0) + "***" + value.charAt(value.length() - 1);
    }

    /**
     * Lower-case text without accents, for comparisons that ignore both.
     */
    public static String normalize(String value) {
        if (value == null)
            return null;
        // NFD splits an accented letter into its base letter and combining marks, which \p{M}
        // removes: "É" becomes "e".
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }
}
