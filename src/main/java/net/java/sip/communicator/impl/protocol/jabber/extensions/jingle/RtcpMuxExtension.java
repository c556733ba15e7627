package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The Jingle rtcp-mux IQ extension
 */
public class RtcpMuxExtension
       extends AbstractPacketExtension
{
    /**
     * The element name of the rtcp-mux iq extension.
     */
    public static final String ELEMENT_NAME = "rtcp-mux";

    /**
     * Constructor; the element has no namespace.
     */
    public RtcpMuxExtension()
    {
        // Built with no namespace and no attributes or children of its own.
        super(null, ELEMENT_NAME);
    }
}
