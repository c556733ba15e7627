/*
 * Models a subject element in the jingle-subject namespace, whose text content is returned as the
 * subject.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

public class SubjectPacketExtension extends AbstractPacketExtension {

    public final static String NAMESPACE = "urn:xmpp:jingle-subject:0";

    public SubjectPacketExtension() {
        super(NAMESPACE, ELEMENT_NAME);
    }

    /**
     * As a compile-time constant, this is usable by the constructor above despite being declared
     * later.
     */
    public final static String ELEMENT_NAME = "subject";

    public String getSubject() {
        return getText();
    }
}
