/*
 * Declares the RTP description element in its namespace; the generic provider puts its media
 * attribute and payload-type children into the base class as it reads them.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The RTP description of a Jingle content: attribute media (audio, video), payload-type children.
 */
public class RtpDescriptionPacketExtension extends AbstractPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:jingle:apps:rtp:1";
    public static final String ELEMENT_NAME = "description";

    public RtpDescriptionPacketExtension() {
        super(NAMESPACE, ELEMENT_NAME);
    }
}
