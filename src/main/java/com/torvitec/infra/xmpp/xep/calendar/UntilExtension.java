/*
 * Carries the end time of a calendar status as the text of an until element; toXML writes it and
 * the Provider reads it back. The stamp is kept as raw text, and nothing here parses or checks its
 * format.
 */
package com.torvitec.infra.xmpp.xep.calendar;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * {@code <until xmlns='urn:xmpp:calendar:until'>stamp</until>} in a presence: until when the
 * calendar status it goes with lasts.
 */
public class UntilExtension implements ExtensionElement {
    public static final String ELEMENT = "until";
    public static final String NAMESPACE = "urn:xmpp:calendar:until";

    private final String m_until;

    public UntilExtension(String until) {
        m_until = until;
    }

    public String getUntil() {
        return m_until;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // The stamp goes in as element text, so it is escaped to stop characters such as < from
        // breaking the XML.
        xml.escape(m_until);
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<UntilExtension> {
        @Override
        public UntilExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // nextText reads the text and leaves the parser on the until end tag, which is where
            // the provider must stop; an empty element gives an empty string.
            return new UntilExtension(parser.nextText());
        }
    }
}
