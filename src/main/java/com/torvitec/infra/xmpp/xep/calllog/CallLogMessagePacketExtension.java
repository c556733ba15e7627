/*
 * Builds a call-log entry from an XMPP "result" element in the "jabber:iq:telephony:call_log"
 * namespace by walking a pull parser from the element's start tag to its matching end tag. While
 * walking, it takes the id attribute, hands a "call_log" child in the notification namespace to
 * CallLogPacketExtension.Provider, and turns a "delay" stamp into a Long. Parse errors are logged
 * rather than thrown, so an instance may hold only the fields read before the failure.
 */
package com.torvitec.infra.xmpp.xep.calllog;

import com.torvitec.rainbow.RBLog;
import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.StringsUtil;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xmpp packet extension
 */
public class CallLogMessagePacketExtension extends DefaultExtensionElement implements ICallLogPacketExtension {

    private static final String LOG_TAG = "CallLogMessagePacketExtension";

    public static final String ELEMENT = "result";
    public static final String NAMESPACE = "jabber:iq:telephony:call_log";

    /**
     * Read from the current element when construction starts, so the parser must sit on the result
     * start tag.
     */
    private String id;
    /**
     * Stays null when no delay element or an empty stamp is seen; toString treats it as epoch
     * milliseconds.
     */
    private Long stampLong;
    /**
     * Stays null when no matching call_log child appears or its provider throws.
     */
    private CallLogPacketExtension callLogEvent;

    public CallLogMessagePacketExtension(final XmlPullParser parser) {
        super(ELEMENT, NAMESPACE);
        CallLogPacketExtension.Provider callLogEventProvider = new CallLogPacketExtension.Provider();

        try {
            setId(parser.getAttributeValue(null, "id"));

            String localName = parser.getName();
            int eventType = parser.getEventType();
            // Walk the stanza until the closing result tag
            do {
                // Ending the stream before the closing result tag returns early, keeping whatever
                // was parsed so far.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return;
                }
                // End tags and nameless events, such as text, are skipped, so each child is
                // handled once, on its start tag.
                if (!StringsUtil.isNullOrEmpty(localName)
                        && eventType != XmlPullParser.END_TAG) {
                    switch (localName) {
                        case "call_log":
                            // A call_log element in any other namespace is passed over.
                            String nameSpace = parser.getNamespace();
                            if (!StringsUtil.isNullOrEmpty(nameSpace)
                                    && nameSpace.equals("jabber:iq:notification:telephony:call_log")) {
                                try {
                                    // The provider reads the call_log subtree itself; a
                                    // SmackException is only logged.
                                    callLogEvent = callLogEventProvider.parse(parser);
                                } catch (SmackException smackError) {
                                    RBLog.warn(LOG_TAG, smackError.getMessage());
                                }
                            }
                            break;
                        case "delay":
                            String stamp = parser.getAttributeValue(null, "stamp");
                            if (!StringsUtil.isNullOrEmpty(stamp)) {
                                setStampLong(DateTimeUtil.getStampFromStringDate(stamp));
                            }
                            break;
                    }
                }
                // The loop stops on the first end tag named "result", so a nested element of that
                // name would also end it.
                parser.next();
                localName = parser.getName();
                eventType = parser.getEventType();
            } while (StringsUtil.isNullOrEmpty(localName)
                    || !(localName.equals(ELEMENT)
                    && eventType == XmlPullParser.END_TAG));
        } catch (XmlPullParserException xmlError) {
            // The parser is left wherever the error occurred; callers get a partly filled object.
            RBLog.error(LOG_TAG, "parseMamStanza; XmlPullParserException " + xmlError.getMessage());
        } catch (IOException ioError) {
            RBLog.error(LOG_TAG, "parseMamStanza; IOException " + ioError.getMessage());
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Long getStampLong() {
        return stampLong;
    }

    public void setStampLong(Long stampLong) {
        this.stampLong = stampLong;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CallLogMessagePacketExtension{");
        // Empty or null parts are left out, so an object with nothing set prints as
        // "CallLogMessagePacketExtension{}".
        if (! StringsUtil.isNullOrEmpty(id)) {
            sb.append(", id='" + id + "'");
        }
        if (stampLong != null) {
            Date date = new Date(stampLong);
            sb.append(", stamp='" + date.toString() + "'");
        }
        if(callLogEvent!=null){
            sb.append(", callLog caller='" + callLogEvent.getCallerJid() + "'");
            sb.append(", callLog callee='" + callLogEvent.getCalleeJid() + "'");
            sb.append(", callLog state='" + callLogEvent.getState() + "'");
            sb.append(", callLog duration='" + callLogEvent.getDuration() + "'");
        }

        sb.append('}');
        return sb.toString();
    }

    @Override
    public String toXML() {
        // Only the id is written back, e.g. an empty result element with id='abc'; the stamp and
        // call log are not serialized.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        xml.closeEmptyElement();
        return xml.toString();
    }

    @Override
    public CallLogPacketExtension getCallLogEvent() {
        return callLogEvent;
    }
}
