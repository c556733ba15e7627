/*
 * Static bit, array and text byte-order helpers.
 */
package com.quadetec.ms.sdk.utils;

/**
 * Byte helpers of the band protocol.
 */
public class Func {

    /** The bit at position pos (0 = least significant) of value, as 0 or 1. */
    public static byte getBit(int value, int pos) {
        // Worked: value 6 at pos 1 gives 1, and at pos 0 gives 0.
        return (byte) ((value >> pos) & 1);
    }

    public static byte[] concatByteArrays(byte[] a, byte[] b) {
        // The result holds a followed by b, and neither input is changed.
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /**
     * Text for the band is UTF-16 little-endian: Java's "Unicode" encoding writes a big-endian byte
     * order mark (FE FF) and big-endian units, so those are swapped pairwise (the mark, kept in the
     * first two bytes, then reads FF FE).
     */
    public static byte[] chkTextByteOrder(byte[] b) {
        // Input without the big-endian mark comes back as the same array. Worked: FE FF 00 41
        // becomes FF FE 41 00.
        if (b.length < 2 || (b[0] & 0xFF) != 0xFE || (b[1] & 0xFF) != 0xFF) return b;
        byte[] r = new byte[b.length];
        for (int i = 0; i + 1 < b.length; i += 2) {
            r[i] = b[i + 1];
            r[i + 1] = b[i];
        }
        return r;
    }
}
