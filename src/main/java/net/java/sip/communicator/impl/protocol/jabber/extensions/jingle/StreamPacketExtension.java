/*
 * Represents a namespace-less stream element meant to carry one ssrc child. setSsrc replaces
 * whatever children exist, and getSsrc reads back the first ssrc child.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

public class StreamPacketExtension extends AbstractPacketExtension
{
    /**
     * The element name of the stream extension.
     */
    public static final String ELEMENT_NAME = "stream";

    /**
     * Constructor; the element has no namespace.
     */
    public StreamPacketExtension()
    {
        super(null, ELEMENT_NAME);
    }
    
    public void setSsrc(SsrcPacketExtension ssrc)
    {
    	// Clearing the list from getChildExtensions before adding means repeated setSsrc calls
    	// replace the child instead of accumulating children.
    	getChildExtensions().clear();
    	addChildExtension(ssrc);
    }
    
    public SsrcPacketExtension getSsrc()
    {
    	// With no ssrc child, for example before setSsrc, the list is empty and get(0) throws
    	// IndexOutOfBoundsException.
    	return getChildExtensionsOfType(SsrcPacketExtension.class).get(0);
    }
}
