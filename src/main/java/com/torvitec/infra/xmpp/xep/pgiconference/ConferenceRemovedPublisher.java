/*
 * Reads a removed-publisher entry, storing participant-id as the publisher id along with the media
 * type. parse scans forward from the current event until </removed-publishers> or end of document,
 * so it covers one removed-publishers element per call. If a field repeats within that element,
 * the later value overwrites the earlier one. Getters and the isSharing and isVideo checks expose
 * the result.
 */
package com.torvitec.infra.xmpp.xep.pgiconference;

import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceRemovedPublisher {

    public static final String ELEMENT = "removed-publishers";

    private String m_publisherId;
    private String m_mediaType;

    public ConferenceRemovedPublisher() {

    }

    public ConferenceRemovedPublisher parse(XmlPullParser parser) throws XmlPullParserException, IOException {

        String elementName = parser.getName();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                switch (elementName) {
                    case "participant-id":
                        // The id comes from <participant-id>, not from <publisher-id> as in
                        // ConferenceAddedPublisher.
                        m_publisherId = parser.nextText();
                        break;

                    case "media-type":
                        // nextText leaves the parser on this element's end tag, so the next()
                        // below steps past it.
                        m_mediaType = parser.nextText();
                        break;
                }
            }


            parser.next();
            elementName = parser.getName();
            eventType = parser.getEventType();
            // Finish the parsing when the end tag of the element is found
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                // Unlike ConferenceAddedPublisher, the stop tag is fixed to ELEMENT rather than
                // passed in by the caller.
                if (elementName.equals(ELEMENT) && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }
        }

        return this;
    }

    public String getPublisherId() {

        return m_publisherId;
    }

    public void setPublisherId(String publisherId) {

        m_publisherId = publisherId;
    }

    public boolean isSharing() {

        // Case-sensitive match; if no media-type was read, both isSharing and isVideo return
        // false.
        return "sharing".equals(m_mediaType);
    }

    public boolean isVideo() {

        return "video".equals(m_mediaType);
    }

}
