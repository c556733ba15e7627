/*
 * Extension element <parameters xmlns="jabber:iq:configuration"> with fixed content. Its two empty
 * children set bulk="true" on presence_options and filter_resume="true" on stream_options. It
 * holds no state, so every instance serializes the same way. from() finds it on a stanza by
 * element name and namespace.
 */
package com.torvitec.infra.xmpp.xep.parameters;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParametersExtensionElement implements ExtensionElement {

    public static final String ELEMENT = "parameters";
    public static final String NAMESPACE = "jabber:iq:configuration";

    public static ParametersExtensionElement from(Stanza stanza) {
        // The literal "parameters" equals ELEMENT. Smack's getExtension returns null when the
        // stanza carries no such extension.
        return (ParametersExtensionElement) stanza.getExtension("parameters", NAMESPACE);
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // XmlStringBuilder(this) has already written the element name and xmlns, and this closes
        // that start tag.
        xml.rightAngleBracket();
        // Result: <parameters xmlns="jabber:iq:configuration"><presence_options
        // bulk="true"/><stream_options filter_resume="true"/></parameters>.
        xml.halfOpenElement("presence_options");
        xml.attribute("bulk", "true");
        xml.closeEmptyElement();

        xml.halfOpenElement("stream_options");
        xml.attribute("filter_resume", "true");
        xml.closeEmptyElement();
        xml.closeElement(ELEMENT);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class Provider extends ExtensionElementProvider<ParametersExtensionElement> {
        @Override
        public ParametersExtensionElement parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException {
            return null;
        }
    }
}
