/*
 * Represents a namespace-less streams element. It keeps its stream entries in its own private list
 * rather than adding them through addChildExtension.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.ArrayList;
import java.util.List;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

public class StreamsPacketExtension extends AbstractPacketExtension
{
    /**
     * The element name of the streams extension.
     */
    public static final String ELEMENT_NAME = "streams";

    /**
     * addStream writes only to this list and never calls addChildExtension.
     */
    private List<StreamPacketExtension> streamList = new ArrayList<StreamPacketExtension>();

    /**
     * Constructor; the element has no namespace.
     */
    public StreamsPacketExtension()
    {
        super(null, ELEMENT_NAME);
    }
    
    public void addStream(StreamPacketExtension stream)
    {
    	// contains relies on equals, so a stream equal to one already held is silently skipped,
    	// and insertion order is kept.
    	if (!streamList.contains(stream))
    		streamList.add(stream);
    }
    
    public List<StreamPacketExtension> getStreamList()
    {
    	// Returns the live list itself, so changes made by callers skip the duplicate check in
    	// addStream.
    	return streamList;
    }
}
