/*
 * Declares the fingerprint element type in its namespace, with no fields of its own; the generic
 * provider stores the fingerprint text and the attributes in the base class as it parses them.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The DTLS certificate fingerprint of a transport (the text) with its hash and setup role.
 */
public class DtlsFingerprintPacketExtension extends AbstractPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:jingle:apps:dtls:0";
    public static final String ELEMENT_NAME = "fingerprint";

    public DtlsFingerprintPacketExtension() {
        super(NAMESPACE, ELEMENT_NAME);
    }
}
