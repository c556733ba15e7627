/*
 * Holds a fixed pair of forward destination and forward type and derives from them whether calls
 * are forwarded.
 */
package com.torvitec.rainbow.routing;

/**
 * The call forwarding of the user's PBX line: where to and which kind ("Immediate", "Busy",
 * "NoReply"...; "Deactivation" when off).
 */
public class ForwardStatus {
    private final String m_forwardDestination;
    private final String m_forwardType;

    public ForwardStatus(String forwardDestination, String forwardType) {
        m_forwardDestination = forwardDestination;
        m_forwardType = forwardType;
    }

    public String getForwardDestination() {
        return m_forwardDestination;
    }

    /** Forwarded when a destination is set and the type is not a deactivation. */
    public boolean isForwarded() {
        // Example: destination "5000" with type "Busy" gives true; the same destination with type
        // "deactivation" in any letter case, a null type, or an empty or null destination gives
        // false.
        return m_forwardDestination != null && !m_forwardDestination.isEmpty()
                && m_forwardType != null && !"Deactivation".equalsIgnoreCase(m_forwardType);
    }
}
