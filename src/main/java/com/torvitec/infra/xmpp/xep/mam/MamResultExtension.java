/*
 * One archived message from an archive answer: the query id that ties it to its request, its
 * archive id, and the forwarded stanza with the message. The Provider reads the two attributes
 * first, then passes the forwarded child to Smack's ForwardedProvider; toXML writes the same shape
 * back.
 */
package com.torvitec.infra.xmpp.xep.mam;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * One archived message of a MAM answer: {@code <result xmlns='urn:xmpp:mam:2' queryid id><forwarded>...}.
 */
public class MamResultExtension implements ExtensionElement {
    public static final String ELEMENT = "result";

    private final String m_queryId;
    private final String m_id;
    private final Forwarded m_forwarded;

    /**
     * forwarded is null when the parsed result had no forwarded child.
     */
    public MamResultExtension(String queryId, String id, Forwarded forwarded) {
        m_queryId = queryId;
        m_id = id;
        m_forwarded = forwarded;
    }

    public String getQueryId() {
        return m_queryId;
    }

    /** The archive id of the message, the RSM key to page back from. */
    public String getId() {
        return m_id;
    }

    public Forwarded getForwarded() {
        return m_forwarded;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return MamQueryIQ.NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("queryid", m_queryId).attribute("id", m_id).rightAngleBracket();
        xml.append(m_forwarded.toXML());
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<MamResultExtension> {
        @Override
        public MamResultExtension parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException, org.jivesoftware.smack.SmackException {
            // The attributes are read while the parser is still on the result start tag, because
            // the loop below moves the parser away from it.
            String queryId = parser.getAttributeValue("", "queryid");
            String id = parser.getAttributeValue("", "id");
            Forwarded forwarded = null;
            // Tests for the end before each advance. ForwardedProvider consumes up to the
            // forwarded end tag, so the loop goes on with the next sibling and ends on result's
            // own end tag.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.next() == XmlPullParser.START_TAG && "forwarded".equals(parser.getName()))
                    forwarded = new ForwardedProvider().parse(parser);
            }
            return new MamResultExtension(queryId, id, forwarded);
        }
    }
}
