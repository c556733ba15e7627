/*
 * The closing fin element of an archive answer. It tells whether the archive holds nothing older
 * and gives the first RSM id of the page, which can be passed as the next query's before value to
 * page further back.
 */
package com.torvitec.infra.xmpp.xep.mam;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The end of a MAM answer: {@code <fin xmlns='urn:xmpp:mam:2' complete='true'><set><first>...}.
 */
public class MamFinIQ extends IQ {
    private final boolean m_complete;
    private final String m_first;

    public MamFinIQ(boolean complete, String first) {
        super("fin", MamQueryIQ.NAMESPACE);
        m_complete = complete;
        m_first = first;
    }

    /** True when the archive holds nothing older. */
    public boolean isComplete() {
        return m_complete;
    }

    /** The archive id of the oldest message of the page. */
    public String getFirst() {
        return m_first;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only the complete flag is written out; the first id is not included in the output.
        xml.attribute("complete", Boolean.toString(m_complete));
        xml.setEmptyElement();
        return xml;
    }

    public static class Provider extends IQProvider<MamFinIQ> {
        @Override
        public MamFinIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException, org.jivesoftware.smack.SmackException {
            // Anything other than the exact text "true", including a missing attribute, counts as
            // incomplete.
            boolean complete = "true".equals(parser.getAttributeValue("", "complete"));
            String first = null;
            // Tests the end condition before each advance, so the loop starts on the fin start tag
            // and stops on fin's own end tag; first stays null when no first element appears.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.next() == XmlPullParser.START_TAG && "first".equals(parser.getName()))
                    first = parser.nextText();
            }
            return new MamFinIQ(complete, first);
        }
    }
}
