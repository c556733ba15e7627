/*
 * Declares the payload-type element with no fields of its own, so its attributes are exactly those
 * the generic provider copies from the XML into the base class.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * A codec of an RTP description (id, name, clockrate, channels); it takes its parent's namespace.
 */
public class PayloadTypePacketExtension extends AbstractPacketExtension {
    public static final String ELEMENT_NAME = "payload-type";

    public PayloadTypePacketExtension() {
        super(null, ELEMENT_NAME);
    }
}
