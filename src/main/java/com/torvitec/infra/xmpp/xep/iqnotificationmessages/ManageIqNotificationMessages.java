/*
 * Extracts the with and id attributes of a mark_as_read element in the jabber:iq:notification
 * namespace, parsing directly in the constructor from a pull parser. The parsed values are exposed
 * by getters. They stay null when that start tag is never reached or parsing fails, because parser
 * errors are logged rather than thrown to the caller.
 */
package com.torvitec.infra.xmpp.xep.iqnotificationmessages;

import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManageIqNotificationMessages extends DefaultExtensionElement {
    public static final String ELEMENT = "mark_as_read";
    public static final String NAMESPACE = "jabber:iq:notification";
    private static final String LOG_TAG = "ManageIqNotificationMessages";

    private String m_with = null;
    private String m_id = null;
    /**
     * Set to the element name mark_as_read once that start tag is seen, so a non-null value shows
     * the attributes were read.
     */
    private String m_objectManaged = null;

    public String getWith() {
        return m_with;
    }

    public String getId() {
        return m_id;
    }

    public String getObjectManaged() {
        return m_objectManaged;
    }

    public ManageIqNotificationMessages(XmlPullParser parser) {
        super(ELEMENT, NAMESPACE);

        RBLog.trace(LOG_TAG, ">ManagementReceiptPacketExtension");

        try {
            String elementName = parser.getName();
            int innerEventType = parser.getEventType();

            while (innerEventType != XmlPullParser.END_DOCUMENT) {

                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    // Only start tags are inspected, and attributes are looked up with an empty
                    // namespace string rather than null.
                    if (innerEventType != XmlPullParser.END_TAG) {
                        switch (elementName) {
                            case ELEMENT:
                                m_objectManaged = elementName;
                                m_with = parser.getAttributeValue("", "with");
                                m_id = parser.getAttributeValue("", "id");
                                break;
                        }
                    }
                }

                parser.next();
                elementName = parser.getName();
                innerEventType = parser.getEventType();

                // stop at the first closing tag
                if (!StringsUtil.isNullOrEmpty(elementName)) {
                    if (innerEventType == XmlPullParser.END_TAG) {
                        break;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Any exception ends parsing early, and the fields keep whatever was assigned before
            // the failure.
            RBLog.error(LOG_TAG, "parseMamStanza; XmlPullParserException " + e.getMessage());
        } catch (IOException e) {
            RBLog.error(LOG_TAG, "parseMamStanza; IOException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Only m_with appears in the text; the id and the managed element name are left out.
        return "ManageIqNotificationMessages{" +
                " m_with= " + m_with + "" +
                '}';
    }

    @Override
    public String toXML(){
        return null;
    }
}
