/*
 * Represents a Smack stanza extension that is written as an empty x element holding a room address
 * and a thread; the nested Provider builds it from incoming XML, toXML writes the same jid and
 * thread attributes back, and from() reads it off a stanza.
 */
package com.torvitec.infra.xmpp.xep.MUC;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RainbowGroupChatInvitation implements ExtensionElement {

    public static final String NAMESPACE = "jabber:x:bubble:conference";

    public static final String ELEMENT = "x";

    private String roomAddress;

    private String thread;

    public static class Provider extends ExtensionElementProvider<RainbowGroupChatInvitation> {

        @Override
        public RainbowGroupChatInvitation parse(XmlPullParser parser, int currentDepth) throws XmlPullParserException, IOException {

            // Both attributes are read in the empty namespace, and either is null when absent,
            // which the constructor stores unchanged.
            String jid = parser.getAttributeValue("", "jid");
            String thread = parser.getAttributeValue("", "thread");

            // Move past the start tag
            parser.next();

            return new RainbowGroupChatInvitation(jid, thread);
        }
    }

    public RainbowGroupChatInvitation(String roomAddress, String thread) {
        this.roomAddress = roomAddress;
        this.thread = thread;
    }

    @Override
    public XmlStringBuilder toXML() {
        // The builder opens the element with this object's element name and namespace, matching
        // the pair that from() looks up.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("jid", this.roomAddress);
        xml.attribute("thread", this.thread);
        xml.closeEmptyElement();
        return xml;
    }

    public static RainbowGroupChatInvitation from(Stanza packet) {
        // A stanza without this extension yields null, which the cast passes through.
        return (RainbowGroupChatInvitation) packet.getExtension(ELEMENT, NAMESPACE);
    }

    public String getRoomAddress() {
        return roomAddress;
    }

    public String getThread() {
        return thread;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
