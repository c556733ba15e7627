/*
 * Represents a replace element that points at an earlier message by its id, for both outgoing and
 * incoming stanzas. from() looks the extension up on a stanza by element name and namespace.
 * toXML() writes it as an empty element carrying the id attribute, and the nested Provider reads
 * that attribute back.
 */
package com.torvitec.infra.xmpp.xep.replyMessage;

import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReplaceMessageExtensionElement implements ExtensionElement {

    public static final String ELEMENT = "replace";
    public static final String NAMESPACE = "urn:xmpp:message-correct:0";

    private String m_originalMessageId = "";

    public ReplaceMessageExtensionElement(String originalMessageId) {
        m_originalMessageId = originalMessageId;
    }

    /**
     * The cast assumes the registered Provider built the extension; a stanza without this element
     * yields null.
     */
    public static ReplaceMessageExtensionElement from(Stanza packet) {
        return (ReplaceMessageExtensionElement) packet.getExtension(ELEMENT, NAMESPACE);
    }

    public String toXML() {
        XmlStringBuilder xmlStringBuilder = new XmlStringBuilder(this);
        xmlStringBuilder.attribute("id", m_originalMessageId);
        xmlStringBuilder.closeEmptyElement();
        return xmlStringBuilder.toString();
    }

    public String getOriginalMessageId() {
        return m_originalMessageId;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class Provider extends ExtensionElementProvider<ReplaceMessageExtensionElement> {

        @Override
        public ReplaceMessageExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException  {
            String originalMessageId = "";
            String elementName = parser.getName();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    switch (elementName) {
                        case ReplaceMessageExtensionElement.ELEMENT:
                            // getAttributeValue returns null when the id attribute is absent, so
                            // the result can hold null instead of the empty default.
                            originalMessageId = parser.getAttributeValue(null, "id");
                            break;
                        default:
                    }
                }
                parser.next();
                elementName = parser.getName();
                eventType = parser.getEventType();
                // For the usual self-closed element, the event after the start tag is already its
                // end tag, so the loop runs once and leaves the parser there.
                if (!StringsUtil.isNullOrEmpty(elementName) && elementName.equals(ReplaceMessageExtensionElement.ELEMENT) && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }
            return new ReplaceMessageExtensionElement(originalMessageId);
        }
    }
}
