/*
 * Holds a name/value pair as two attributes in the base class. The accessors use the same keys the
 * generic parser fills from the XML, so a parsed parameter and one built with the setters behave
 * alike.
 */
package net.java.sip.communicator.impl.protocol.jabber.extensions.jingle;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;

/**
 * A <parameter name='' value=''/> of a <source>; it takes its parent's namespace.
 */
public class ParameterPacketExtension extends AbstractPacketExtension {
    public static final String ELEMENT_NAME = "parameter";
    public static final String NAME_ATTR_NAME = "name";
    public static final String VALUE_ATTR_NAME = "value";

    public ParameterPacketExtension() {
        super(null, ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeAsString(NAME_ATTR_NAME);
    }

    public void setName(String name) {
        setAttribute(NAME_ATTR_NAME, name);
    }

    public String getValue() {
        return getAttributeAsString(VALUE_ATTR_NAME);
    }

    public void setValue(String value) {
        setAttribute(VALUE_ATTR_NAME, value);
    }
}
