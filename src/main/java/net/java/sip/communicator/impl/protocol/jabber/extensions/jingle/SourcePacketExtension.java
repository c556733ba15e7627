package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import java.util.List;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * A class that represents the <source> element that can appear
 * within an RTP <description>.
 */
public class SourcePacketExtension extends AbstractPacketExtension
{
    /**
     * The XML ELEMENT_NAME of the packet extension.
     */
    public static final String ELEMENT_NAME = "source";

    /**
     * The namespace for the source extension
     */
    public static final String NAMESPACE = "urn:xmpp:jingle:apps:rtp:ssma:0";

    /**
     * The name of the "ssrc" attribute for this source.
     */
    public static final String SSRC_ATTR_NAME = "ssrc";

    /**
     * Creates an empty <tt>SourcePacketExtension</tt>.
     */
    public SourcePacketExtension()
    {
        super(NAMESPACE, ELEMENT_NAME);
    }

    /**
     * Adds a new parameter to this source.
     *
     * @param parameter a <tt>ParameterPacketExtension</tt> instance
     * describing a new parameter for this source (e.g. user email, filename
     * etc.).
     */
    public void addParameter(ParameterPacketExtension parameter)
    {
        addChildExtension(parameter);
    }

    /**
     * Returns ths list of <tt>ParameterPacketExtension</tt>s that this
     * <tt>SourcePacketExtension</tt> addresses.
     * @return ths list of <tt>ParameterPacketExtension</tt>s that this
     * <tt>SourcePacketExtension</tt> addresses.
     */
    public List<ParameterPacketExtension> getParameters()
    {
        return getChildExtensionsOfType(
                ParameterPacketExtension.class);
    }

    /**
     * Returns the SSRC value of this source.
     * @return the SSRC value of this source, or -1 if it is not set.
     */
    public long getSSRC()
    {
        // A missing attribute maps to -1. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String ssrcStr = getAttributeAsString(SSRC_ATTR_NAME);

        return (ssrcStr == null) ? -1 : Long.parseLong(ssrcStr);
    }

    /**
     * Sets the SSRC value of this <tt>SourcePacketExtension</tt>; -1 removes
     * the attribute.
     * @param ssrc the SSRC value of this <tt>SourcePacketExtension</tt>
     */
    public void setSSRC(long ssrc)
    {
        // -1 is the "unset" sentinel: it removes the attribute, so getSSRC returns -1 again.
        if (ssrc == -1)
        {
            removeAttribute(SSRC_ATTR_NAME);
        }
        else
        {
            // Technically, SSRC is a 32-bit unsigned integer.
            long ssrctmp = ssrc & 0xffffffffL;
            // Masking keeps the low 32 bits as an unsigned value: -2 is stored as "4294967294",
            // and 0x100000005 as "5". getSSRC then returns 4294967294, not -2.
            String ssrcStr = Long.toString(ssrctmp);

            setAttribute(SSRC_ATTR_NAME, ssrcStr);
        }
    }

    /**
     * Creates a copy of this source together with its parameters.
     * @return the copy
     */
    public SourcePacketExtension copy()
    {
        SourcePacketExtension ext = AbstractPacketExtension.clone(this);

        // Each parameter is rebuilt from its name and value, so the copy holds its own parameter
        // instances.
        for (ParameterPacketExtension parameterPacketExtension : getParameters())
        {
            ParameterPacketExtension p = new ParameterPacketExtension();
            p.setName(parameterPacketExtension.getName());
            p.setValue(parameterPacketExtension.getValue());

            ext.addParameter(p);
        }

        return ext;
    }
}
