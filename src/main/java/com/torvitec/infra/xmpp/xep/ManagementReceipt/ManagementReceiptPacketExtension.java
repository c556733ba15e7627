/*
 * Turns a channel change pushed by the server into a ChannelChange. Only the Provider ever builds
 * the extension, and it sets the private field directly, so a new instance holds no change. The
 * getters cover that empty case: the action falls back to an empty string and the channel id to
 * null.
 */
package com.torvitec.infra.xmpp.xep.ManagementReceipt;

import com.torvitec.infra.manager.channel.ChannelChange;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A change of a channel pushed by the server:
 * {@code <management xmlns='urn:xmpp:channels:management'><channel channelid='..' action='add|update|subscribe|unsubscribe|remove|delete'
 * jid='..' name='..' topic='..' subscribers_count='..'/></management>}; jid names the member who (un)subscribed, empty for the user.
 */
public class ManagementReceiptPacketExtension implements ExtensionElement {
    public static final String ELEMENT = "management";
    public static final String NAMESPACE = "urn:xmpp:channels:management";

    /**
     * Stays null when the management element has no channel child.
     */
    private ChannelChange m_channelChange;

    public String getAction() {
        return m_channelChange == null ? "" : m_channelChange.getAction();
    }

    public String getChannelId() {
        return m_channelChange == null ? null : m_channelChange.getChannelId();
    }

    public ChannelChange getChannelChange() {
        return m_channelChange;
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
        // only received
        return null;
    }

    public static class Provider extends ExtensionElementProvider<ManagementReceiptPacketExtension> {
        @Override
        public ManagementReceiptPacketExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            ManagementReceiptPacketExtension extension = new ManagementReceiptPacketExtension();
            // Reads events until the end tag at the starting depth, which is the closing
            // management element; the deeper end tag of channel does not stop the loop.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("channel")) {
                    ChannelChange change = new ChannelChange(parser.getAttributeValue("", "channelid"), parser.getAttributeValue("", "action"));
                    change.setContactJid(parser.getAttributeValue("", "jid"));
                    change.setName(parser.getAttributeValue("", "name"));
                    change.setDescription(parser.getAttributeValue("", "topic"));
                    String count = parser.getAttributeValue("", "subscribers_count");
                    // The count is optional, so without it the change keeps its default count; a
                    // non-numeric value makes parseInt throw out of parse.
                    if (count != null)
                        change.setNbSubscribers(Integer.parseInt(count));
                    // Each channel element replaces the previous one, so when there are several
                    // only the last is kept.
                    extension.m_channelChange = change;
                }
            }
            return extension;
        }
    }
}
