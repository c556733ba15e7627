/*
 * Carries one image id in an images element of the urn:xmpp:channels namespace. toXML writes it as
 * an id child, and the nested Provider reads it back by walking parser events up to the closing
 * images tag. The channel event parser uses the Provider on each images subtree and records any
 * non-empty id as an image descriptor id.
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

public class ImageMessageExtensionElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:channels";
    public static final String ELEMENT = "images";

    private String m_id="";

    public ImageMessageExtensionElement(String id) {
        m_id = id;
    }

    /**
     * Returns the stanza's images extension in this namespace, or null when the stanza has none.
     */
    public static ImageMessageExtensionElement from(Stanza packet) {
        return (ImageMessageExtensionElement) packet.getExtension(ELEMENT, NAMESPACE);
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

    public static class Provider extends ExtensionElementProvider<ImageMessageExtensionElement> {
        @Override
        public ImageMessageExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // The current event, normally the images start tag, is examined first. Parsing stops
            // on the images end tag and leaves the parser there for the caller's next(). With no
            // id child, the element carries an empty id; with several, it carries the last.
            String elemName = parser.getName();
            String id="";
            int eventType = parser.getEventType();

            while (!(eventType == XmlPullParser.END_DOCUMENT)) {
                if ((!StringsUtil.isNullOrEmpty(elemName))) {
                    switch (elemName) {
                        case "id":
                            // Reads the id's text and moves the parser to its end tag, which the
                            // next() call below then skips.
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

            return new ImageMessageExtensionElement(id);
        }
    }

}
