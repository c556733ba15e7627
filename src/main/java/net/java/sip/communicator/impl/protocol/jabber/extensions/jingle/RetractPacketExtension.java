package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * The Jingle message retract extension
 */
public class RetractPacketExtension extends AbstractPacketExtension
{
    /**
     * The element name of the retract extension.
     */
    public static final String ELEMENT_NAME = "retract";

    /**
     * ID attribute name
     */
    public static final String ID_ATTR_NAME = "id";

    /**
     * The namespace of this element.
     */
    public static final String NAMESPACE = "urn:xmpp:jingle-message:0";

    /**
     * Constructor
     */
    public RetractPacketExtension()
    {
        // Namespace urn:xmpp:jingle-message:0. The session id is carried in the id attribute.
        super(RetractPacketExtension.NAMESPACE, ELEMENT_NAME);
    }

    /**
     * Returns the ID corresponding to the session message.
     * @return the ID corresponding to the session message.
     */
    public String getId()
    {
        // Reads the id attribute as set by setId or copied from parsed attributes.
        return getAttributeAsString(ID_ATTR_NAME);
    }

    /**
     * Sets the ID corresponding to the session message.
     * @param id the ID corresponding to the session message.
     */
    public void setId(String id)
    {
        setAttribute(ID_ATTR_NAME, id);
    }


}
