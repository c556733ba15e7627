/*
 * Carries a video id and a provider name in a video element of the urn:xmpp:channels namespace.
 * toXML writes both as child elements, and the nested Provider reads them back by walking events
 * until the closing video tag. When the channel event parser meets a video subtree, it uses only
 * the id and stores it on the item through setYoutubeId.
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

public class VideoMessageExtensionElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:channels";
    public static final String ELEMENT = "video";

    private String m_id="";
    private String m_provider="";

    public VideoMessageExtensionElement(String id,String provider) {
        m_id = id;
        m_provider=provider;
    }

    public static VideoMessageExtensionElement from(Stanza packet) {
        return (VideoMessageExtensionElement) packet.getExtension(ELEMENT, NAMESPACE);
    }

    @Override
    public String toXML() {

        XmlStringBuilder xml = new XmlStringBuilder(this);

        // The id and the provider are written as child elements. The provider has no getter.
        xml.rightAngleBracket();
        xml.element("id", m_id);
        xml.element("provider", m_provider);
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

    public static class Provider extends ExtensionElementProvider<VideoMessageExtensionElement> {
        @Override
        public VideoMessageExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            // Child order does not matter, because each id or provider start tag is read by name.
            // The last occurrence of each wins, and a missing one stays an empty string. The loop
            // exits on the video end tag, so the parser is left there for the caller.
            String elemName = parser.getName();
            String id="";
            String provider="";
            int eventType = parser.getEventType();

            while (!(eventType == XmlPullParser.END_DOCUMENT)) {
                if ((!StringsUtil.isNullOrEmpty(elemName))) {
                    switch (elemName) {
                        case "id":
                            // nextText consumes the text and stops on the matching end tag, and
                            // the next() call below moves past it.
                            id=parser.nextText();
                            break;
                        case "provider":
                            // Works the same way as id: with no provider child, the constructor
                            // receives an empty string, and toXML then writes an empty provider
                            // element.
                            provider=parser.nextText();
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

            return new VideoMessageExtensionElement(id,provider);
        }
    }

}
