/*
 * Gathers each <publisher> inside a <publishers> element into a list. For each start of a
 * publisher, parse hands the parser to a new ConferencePublisher, which consumes events up to its
 * own end tag. parse then resumes scanning until </publishers> or end of document.
 */
package com.torvitec.infra.xmpp.xep.pgiconference;

import com.torvitec.util.StringsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferencePublishers {

    public static final String ELEMENT = "publishers";
    private static final String PUBLISHER_ELEMENT = "publisher";

    /**
     * The constructor creates this list empty. Repeated parse calls append to it, and
     * getPublishers returns the list itself.
     */
    private List<ConferenceAddedPublisher> m_publishers;

    public ConferencePublishers() {

        m_publishers = new ArrayList<>();
    }

    public ConferencePublishers parse(XmlPullParser parser) throws XmlPullParserException, IOException {

        String elementName = parser.getName();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                switch (elementName) {
                    case PUBLISHER_ELEMENT:
                        ConferencePublisher publisher = new ConferencePublisher();
                        // The publisher's parse leaves the parser on </publisher>, so the next()
                        // below moves on to the following sibling.
                        m_publishers.add(publisher.parse(parser, PUBLISHER_ELEMENT));
                        break;

                }
            }


            parser.next();
            elementName = parser.getName();
            eventType = parser.getEventType();
            // Finish the parsing when the end tag of the publishers element is found
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                // The literal "publishers" equals ELEMENT. A <publishers> element with no children
                // leaves the list empty.
                if (elementName.equals("publishers") && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }
        }

        return this;
    }

    public List<ConferenceAddedPublisher> getPublishers() {
        return m_publishers;
    }
}
