/*
 * Declares the ICE-UDP transport element in its namespace with no typed accessors. When the
 * generic provider parses it, its ufrag and pwd attributes and its children are kept by the base
 * class.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The ICE-UDP transport of a Jingle content: ufrag and pwd, a DTLS fingerprint, candidates.
 */
public class IceUdpTransportPacketExtension extends AbstractPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:jingle:transports:ice-udp:1";
    public static final String ELEMENT_NAME = "transport";

    public IceUdpTransportPacketExtension() {
        super(NAMESPACE, ELEMENT_NAME);
    }
}
