package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The Jingle ssrc extension
 */
public class SsrcPacketExtension extends AbstractPacketExtension
{
    /**
     * The element name of the ssrc extension.
     */
    public static final String ELEMENT_NAME = "ssrc";

    /**
     * Constructor; the element has no namespace.
     */
    public SsrcPacketExtension()
    {
        // Built with no namespace. The class adds no attributes of its own.
        super(null, ELEMENT_NAME);
    }
}
