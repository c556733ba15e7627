/*
 * Immutable value holding a feature reference, its on/off flag and a limit; all fields are final
 * and set only by the constructor.
 */
package com.torvitec.infra.proxy.profile;

/**
 * A feature granted by the user's profiles (read by the capabilities; FeatureResponse fills it):
 * its reference, whether it is on and, for a counted one, its limit.
 */
public class Feature {
    private final String m_uniqueRef;
    private final boolean m_enabled;
    /**
     * FeatureResponse stores -1 here when the answer has no "limitMax", so -1 means no limit was
     * given.
     */
    private final int m_limitMax;

    public Feature(String uniqueRef, boolean enabled, int limitMax) {
        m_uniqueRef = uniqueRef;
        m_enabled = enabled;
        m_limitMax = limitMax;
    }

    public String getUniqueRef() {
        return m_uniqueRef;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public int getLimitMax() {
        return m_limitMax;
    }
}
