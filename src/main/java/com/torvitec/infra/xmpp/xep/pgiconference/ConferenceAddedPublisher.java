/*
 * Reads one publisher entry, shaped like the sample XML, from a pull parser into an id, an IM JID,
 * a role and a media type. parse starts at the parser's current event and steps forward one event
 * at a time, keeping the text of the elements it knows. It stops at the caller-named end tag or at
 * end of document. It returns itself, so ConferencePublishers can create, parse and add in one
 * expression, passing "publisher" as the end name. The media type is only exposed through
 * isSharing and isVideo.
 */
package com.torvitec.infra.xmpp.xep.pgiconference;

import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceAddedPublisher {

    public static final String ELEMENT = "added-publishers";

    private String m_publisherId;
    private String m_jidIm;
    private String m_role;

    /**
     * Sample XML
     * <publisher>
     * <publisher-id>00000000-0000-0000-0000-000000000000@conference.example</publisher-id>
     * <jid-im>user1@conference.example</jid-im>
     * <role>moderator</role>
     * <media>
     * <media-type>video</media-type>
     * <media-id>0</media-id>
     * </media>
     * <media>
     * <media-type>sharing</media-type>
     * <media-id>1</media-id>
     * </media>
     * </publisher>
     *
     */

    private String m_mediaType;

    public ConferenceAddedPublisher() {

    }

    /**
     * The parser should sit on or before the entry's start tag. On return it rests on the END_TAG
     * named elementEndName, or at END_DOCUMENT with whatever fields were seen.
     */
    public ConferenceAddedPublisher parse(XmlPullParser parser, String elementEndName) throws XmlPullParserException, IOException {

        String elementName = parser.getName();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                switch (elementName) {
                    case "publisher-id":
                        // nextText consumes the text and leaves the parser on this element's end
                        // tag, so the next() below moves past it. Unlisted elements such as media
                        // and media-id are skipped.
                        m_publisherId = parser.nextText();
                        break;

                    case "jid-im":
                        m_jidIm = parser.nextText();
                        break;

                    case "role":
                        m_role = parser.nextText();
                        break;

                    case "media-type":
                        // A single field holds the media type, so each <media> block overwrites
                        // the last. With the sample XML the type ends as "sharing": isSharing is
                        // true and isVideo is false.
                        m_mediaType = parser.nextText();
                        break;
                }
            }


            parser.next();
            elementName = parser.getName();
            eventType = parser.getEventType();
            // Finish the parsing when the end tag of the element is found
            if (!StringsUtil.isNullOrEmpty(elementName)) {
                // The check runs only after advancing and requires END_TAG, so the start tag named
                // elementEndName never ends the loop.
                if (elementName.equals(elementEndName) && eventType == XmlPullParser.END_TAG) {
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

    public String getJidIm() {

        return m_jidIm;
    }

    public void setJidIm(String jidIm) {

        m_jidIm = jidIm;
    }

    public String getRole() {

        return m_role;
    }

    public void setRole(String role) {

        m_role = role;
    }

    public boolean isSharing() {

        // Case-sensitive match; a null media type makes both isSharing and isVideo false.
        return "sharing".equals(m_mediaType);
    }

    public boolean isVideo() {

        return "video".equals(m_mediaType);
    }

}
