/*
 * Names a Jingle content by its name attribute, kept in the base class under the same key the
 * generic parser writes. A parsed element and one built with setName therefore read back alike.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * A Jingle <content name=''/>, as a bundle group names it.
 */
public class ContentPacketExtension extends AbstractPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:jingle:1";
    public static final String ELEMENT_NAME = "content";
    public static final String NAME_ATTR_NAME = "name";

    public ContentPacketExtension() {
        super(NAMESPACE, ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeAsString(NAME_ATTR_NAME);
    }

    public void setName(String name) {
        setAttribute(NAME_ATTR_NAME, name);
    }
}
