/*
 * Holds one call record from the telephony notification namespace. The Provider fills the private
 * fields from child elements, the getters read them, and toXML writes them back in a fixed order.
 * When parsing, children may come in any order and unknown ones are ignored. On output the four
 * text children are optional, while duration is always written.
 */
package com.torvitec.infra.xmpp.xep.calllog;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * {@code <call_log xmlns='jabber:iq:notification:telephony:call_log'><call_id/><caller/><callee/><state/><duration/></call_log>}:
 * one call, its parties' jids, how it ended ("missed", "answered") and its length in milliseconds.
 */
public class CallLogPacketExtension implements ExtensionElement {
    public static final String ELEMENT = "call_log";
    public static final String NAMESPACE = "jabber:iq:notification:telephony:call_log";

    private String m_callId;
    private String m_callerJid;
    private String m_calleeJid;
    private String m_state;
    /**
     * Milliseconds; 0 when the duration element is missing or empty.
     */
    private long m_duration;

    public String getCallId() {
        return m_callId;
    }

    public String getCallerJid() {
        return m_callerJid;
    }

    public String getCalleeJid() {
        return m_calleeJid;
    }

    public String getState() {
        return m_state;
    }

    public long getDuration() {
        return m_duration;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // optElement leaves out a child whose value is null, so a record parsed without a caller
        // produces no caller element rather than an empty one.
        xml.optElement("call_id", m_callId);
        xml.optElement("caller", m_callerJid);
        xml.optElement("callee", m_calleeJid);
        xml.optElement("state", m_state);
        // Duration is a primitive that always has a value, so it is written every time; for
        // example 0 gives <duration>0</duration>.
        xml.element("duration", Long.toString(m_duration));
        xml.closeElement(this);
        return xml;
    }

    public static class Provider extends ExtensionElementProvider<CallLogPacketExtension> {
        @Override
        public CallLogPacketExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            CallLogPacketExtension callLog = new CallLogPacketExtension();
            // Stops only at the end tag at the starting depth; the children's end tags are deeper,
            // so the loop passes over them.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                switch (parser.getName()) {
                    case "call_id":
                        // nextText consumes everything up to the child's end tag, so the next turn
                        // of the loop starts after that child.
                        callLog.m_callId = parser.nextText();
                        break;
                    case "caller":
                        callLog.m_callerJid = parser.nextText();
                        break;
                    case "callee":
                        callLog.m_calleeJid = parser.nextText();
                        break;
                    case "state":
                        callLog.m_state = parser.nextText();
                        break;
                    case "duration":
                        String duration = parser.nextText();
                        // An empty element gives 0; otherwise surrounding spaces are trimmed, so "
                        // 5000 " becomes 5000 ms, and non-numeric text makes parseLong throw.
                        callLog.m_duration = duration.isEmpty() ? 0 : Long.parseLong(duration.trim());
                        break;
                }
            }
            return callLog;
        }
    }
}
