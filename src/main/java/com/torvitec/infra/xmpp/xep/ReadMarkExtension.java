/*
 * Writes and reads the chat-marker element that tells a sender a message was displayed, and the id
 * ties the mark to that message. The same class works both ways: toXML writes an empty element
 * carrying the id attribute, and the Provider reads that id back.
 */
package com.torvitec.infra.xmpp.xep;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * Read mark of a message (chat markers, XEP-0333): {@code <displayed xmlns='urn:xmpp:chat-markers:0' id='...'/>}.
 */
public class ReadMarkExtension implements ExtensionElement {
    public static final String ELEMENT = "displayed";
    public static final String NAMESPACE = "urn:xmpp:chat-markers:0";

    private final String m_id;

    public ReadMarkExtension(String id) {
        m_id = id;
    }

    /** The id of the message read. */
    public String getId() {
        return m_id;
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
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", m_id);
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<ReadMarkExtension> {
        @Override
        public ReadMarkExtension parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException, org.jivesoftware.smack.SmackException {
            // The id is read while the parser is still on the start tag, before any advance; a
            // missing attribute gives null.
            ReadMarkExtension mark = new ReadMarkExtension(parser.getAttributeValue("", "id"));
            // Skips any child content up to the element's own end tag, so the parser is left on
            // displayed's end tag when parse returns.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth))
                parser.next();
            return mark;
        }
    }
}
