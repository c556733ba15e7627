/*
 * Carries a reference to an answered message, a timestamp plus that message's id, and converts it
 * to and from XML. The constructor wraps both values in an ImReplyMessage. toXML() writes the
 * timestamp as the stamp attribute and the id as element text, and the nested Provider reads them
 * back through the pull parser. A missing or non-numeric stamp is logged and left at 0, and a
 * missing text body leaves the id empty.
 */
package com.torvitec.infra.xmpp.xep.replyMessage;

import com.torvitec.infra.manager.ImReplyMessage;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReplyMessageExtensionElement implements ExtensionElement {

    public static final String ELEMENT = "answeredMsg";
    public static final String NAMESPACE = "jabber:client";

    private static final String LOG_TAG = "ReplyMessageExtensionElement";

    private ImReplyMessage m_replyMessage;

    public ReplyMessageExtensionElement(long replyMessageTimestamp, String replyMessageId) {
        // Only the timestamp and id come from the element; the first and last ImReplyMessage
        // arguments are always empty strings here.
        m_replyMessage = new ImReplyMessage("", replyMessageTimestamp, replyMessageId, "");
    }

    public static ReplyMessageExtensionElement from(Stanza packet) {
        return (ReplyMessageExtensionElement) packet.getExtension(ELEMENT, NAMESPACE);
    }

    public String toXML() {
        StringBuilder xmlStringBuilder = new StringBuilder();
        // The id is XML-escaped before it is appended. For example,
        // stamp 1500 and id abc give <answeredMsg stamp='1500'>abc</answeredMsg>.
        xmlStringBuilder.append(String.format("<%s stamp='%s'>", ELEMENT, String.valueOf(m_replyMessage.getReplyMessageTimeStamp())));
        if(!StringsUtil.isNullOrEmpty(m_replyMessage.getReplyMessageId())) {
            xmlStringBuilder.append(StringUtils.escapeForXML(m_replyMessage.getReplyMessageId()));
        }
        // No xmlns attribute is written, so the element takes the namespace in scope where it is
        // placed.
        xmlStringBuilder.append(String.format("</%s>", ELEMENT));
        return xmlStringBuilder.toString();
    }

    public ImReplyMessage getReplyMessage() {
        return m_replyMessage;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public static class Provider extends ExtensionElementProvider<ReplyMessageExtensionElement> {

        public ReplyMessageExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            long replyMessageTimestamp = 0;
            String replyMessageId = "";

            String elementName = parser.getName();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if(!StringsUtil.isNullOrEmpty(elementName)) {
                    switch (elementName) {
                        case ReplyMessageExtensionElement.ELEMENT:
                            // Long.valueOf throws NumberFormatException for a null or non-numeric
                            // value, so a missing stamp also lands in the catch and keeps 0.
                            String value = parser.getAttributeValue(null, "stamp");
                            try {
                                replyMessageTimestamp = Long.valueOf(value);
                            } catch (NumberFormatException ex) {
                                RBLog.error(LOG_TAG, "Impossible to parse stamp value: " + value);
                            }
                            break;
                        default:
                    }
                }
                else if(eventType == XmlPullParser.TEXT) {
                    // Text events have no name, so they reach this branch; getText returns the
                    // unescaped body, undoing the escaping applied in toXML.
                    replyMessageId = parser.getText();
                }

                parser.next();

                elementName = parser.getName();
                eventType = parser.getEventType();

                // Tracing <answeredMsg stamp='1500'>abc</answeredMsg>: the start tag sets 1500,
                // the next pass stores abc from the text event, and this check then stops on the
                // end tag.
                if (!StringsUtil.isNullOrEmpty(elementName) && elementName.equals(ReplyMessageExtensionElement.ELEMENT) && eventType == XmlPullParser.END_TAG)
                {
                    break;
                }
            }

            return new ReplyMessageExtensionElement(replyMessageTimestamp, replyMessageId);

        }
    }
}
