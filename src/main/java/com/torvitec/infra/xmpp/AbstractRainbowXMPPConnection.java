/*
 * A thin subclass of Smack's TCP connection that adds a public send method; the managers started
 * by XmppConnection are given this type.
 */
package com.torvitec.infra.xmpp;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The SDK's XMPP connection, as its managers (telephony, routing, voicemail, call logs) use it;
 * its transport is TCP.
 */
public class AbstractRainbowXMPPConnection extends XMPPTCPConnection {

    public AbstractRainbowXMPPConnection(XMPPTCPConnectionConfiguration configuration) {
        super(configuration);
    }

    /**
     * Forwards to sendStanza, which throws when the connection is not connected.
     */
    public void send(Stanza stanza) throws SmackException.NotConnectedException {
        sendStanza(stanza);
    }
}
