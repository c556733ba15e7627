/*
 * Carries one attachment id in an attachments element of the urn:xmpp:channels namespace. toXML
 * writes it as an id child, and the nested Provider reads it back by walking parser events up to
 * the closing attachments tag. The channel event parser calls the Provider on each attachments
 * subtree and keeps the id when it is not empty.
 */
package com.torvitec.infra.xmpp.xep.channel;

import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttachmentMessageExtensionElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:channels";
    public static final String ELEMENT = "attachments";

    private String m_id="";

    public AttachmentMessageExtensionElement(String id) {
        m_id = id;
    }

    /**
     * Returns the stanza's extension with this element name and namespace, or null when the stanza
     * carries none.
     */
    public static AttachmentMessageExtensionElement from(Stanza packet) {
        return (AttachmentMessageExtensionElement) packet.getExtension(ELEMENT, NAMESPACE);
    }

    @Override
    public String toXML() {

        XmlStringBuilder xml = new XmlStringBuilder(this);

        // The id goes out as an "id" child element, which is where the Provider reads it from.
        xml.rightAngleBracket();
        xml.element("id", m_id);
        xml.closeElement(this);
        return xml.toString();
    }

    public String getId(){return m_id;}

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }


    public static class Provider extends ExtensionElementProvider<AttachmentMessageExtensionElement> {
        @Override
        public AttachmentMessageExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // Starts from the current event, so it handles the opening attachments tag itself. The
            // loop ends at the matching end tag or at the end of the document. If several id
            // children appear, the last one wins; with none, the id stays an empty string.
            String elemName = parser.getName();
            String id="";
            int eventType = parser.getEventType();

            while (!(eventType == XmlPullParser.END_DOCUMENT)) {
                if ((!StringsUtil.isNullOrEmpty(elemName))) {
                    switch (elemName) {
                        case "id":
                            // nextText leaves the parser on the id end tag, and the next() call
                            // below steps past it.
                            id=parser.nextText();
                            break;
                    }
                }

                parser.next();
                elemName = parser.getName();
                eventType = parser.getEventType();
                if (!StringsUtil.isNullOrEmpty(elemName) && elemName.equals(ELEMENT) && eventType==XmlPullParser.END_TAG){
                    break;
                }
            }

            return new AttachmentMessageExtensionElement(id);
        }
    }

}
