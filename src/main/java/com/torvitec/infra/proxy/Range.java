/*
 * Example: new Range(0, 1023).toHeader() gives "bytes=0-1023", which is 1024 bytes because both
 * ends count. Nothing checks that start is at most end.
 */
package com.torvitec.infra.proxy;

/**
 * A byte range of a download (HTTP Range header), both ends included.
 */
public class Range {
    private final long m_start;
    private final long m_end;

    public Range(long start, long end) {
        m_start = start;
        m_end = end;
    }

    /** The value of the Range header: bytes=start-end. */
    public String toHeader() {
        return "bytes=" + m_start + "-" + m_end;
    }
}
