/*
 * Message extension for the empty store hint in the urn:xmpp:hints namespace; it carries no data,
 * so every instance serializes to the same self-closing tag.
 */
package com.torvitec.infra.xmpp.xep.hint;

import org.jivesoftware.smack.packet.ExtensionElement;

public class StoreMessagePacketExtension implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:hints";
    public static String ELEMENT = "store";

    public StoreMessagePacketExtension() {
    }


    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String toXML(){
        // Yields <store xmlns='urn:xmpp:hints'/>, reading the static ELEMENT at call time just as
        // getElementName does.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("<%s xmlns='%s'/>", ELEMENT, NAMESPACE) );
        return builder.toString();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
