/*
 * Holds three independent mutable values for nomadic routing; the setters do not tie them
 * together, so a destination can be set while the mode is off.
 */
package com.torvitec.rainbow.routing;

/**
 * The nomadic routing of the user's PBX line: whether the feature is on for the user, whether the
 * mode is active and the number calls go to.
 */
public class NomadicStatus {
    private String m_destination;
    /**
     * The feature flag and the mode flag are separate, and both stay false until they are set.
     */
    private boolean m_featureActivated;
    private boolean m_modeActivated;

    public String getDestination() {
        return m_destination;
    }

    public void setDestination(String destination) {
        m_destination = destination;
    }

    public boolean isFeatureActivated() {
        return m_featureActivated;
    }

    public void setFeatureActivated(boolean featureActivated) {
        m_featureActivated = featureActivated;
    }

    public boolean isModeActivated() {
        return m_modeActivated;
    }

    public void setModeActivated(boolean modeActivated) {
        m_modeActivated = modeActivated;
    }
}
