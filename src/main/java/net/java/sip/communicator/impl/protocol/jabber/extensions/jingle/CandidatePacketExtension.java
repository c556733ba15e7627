/*
 * Declares the candidate element type with no fields of its own, so a generic provider can create
 * it through the no-argument constructor and copy every attribute in from the XML.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * An ICE candidate of an ICE-UDP transport (component, foundation, generation, ip, port, priority, protocol, type); it takes its parent's namespace.
 */
public class CandidatePacketExtension extends AbstractPacketExtension {
    public static final String ELEMENT_NAME = "candidate";

    public CandidatePacketExtension() {
        super(null, ELEMENT_NAME);
    }
}
