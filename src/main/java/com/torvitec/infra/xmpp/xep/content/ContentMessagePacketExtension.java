/*
 * Models a content element in the urn:xmpp:content namespace that holds a text body and a type
 * string, with a nested Smack provider that builds it from incoming XML. The Provider walks
 * pull-parser events from the current position. It takes the type from the opening content tag's
 * attribute and the body from text events. It stops at the closing content tag or at the end of
 * the document, and the values are read back only through the two getters.
 */
package com.torvitec.infra.xmpp.xep.content;

import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentMessagePacketExtension implements ExtensionElement {
    public static final String ELEMENT = "content";
    public static final String NAMESPACE = "urn:xmpp:content";

    /**
     * The empty-string initializer never survives, because the only constructor overwrites both
     * fields.
     */
    private String m_contentType = "";
    private String m_content = null;

    public String getContent() {
        return m_content;
    }

    public String getContentType() {
        return m_contentType;
    }

    public ContentMessagePacketExtension(String content, String contentType) {
        m_content = content;
        m_contentType = contentType;
    }

    @Override
    public String getElementName() {
        return ContentMessagePacketExtension.ELEMENT;
    }

    @Override
    public String getNamespace() {
        return ContentMessagePacketExtension.NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        return null;
    }

    public static class Provider extends ExtensionElementProvider<ContentMessagePacketExtension> {

        /**
         * Expects the parser on the opening content tag, where the type attribute is read;
         * XmlPullParser returns null for it when absent. Text events carry no element name, so
         * they reach the else branch. When several text events occur, such as text around a child
         * element, the last one is kept.
         */
        public ContentMessagePacketExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {

            String elementName = parser.getName();
            int innerEventType = parser.getEventType();

            String content = "";
            String contentType = "";

            while (innerEventType != XmlPullParser.END_DOCUMENT) {
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                       switch (elementName) {
                           case ContentMessagePacketExtension.ELEMENT:
                               contentType = parser.getAttributeValue(null, "type");
                               break;
                        }
                }
                else if (innerEventType == XmlPullParser.TEXT) {
                    content = parser.getText();
                }

                // Advancing before the end check keeps the opening tag from being taken for the
                // closing one. The loop then exits with the parser on the content END_TAG.
                parser.next();
                elementName = parser.getName();
                innerEventType = parser.getEventType();
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    if (elementName.equals(ContentMessagePacketExtension.ELEMENT) && (innerEventType == XmlPullParser.END_TAG)) {
                        break;
                    }
                }
            }

            return new ContentMessagePacketExtension(content, contentType);
        }
    }
}
