package com.torvitec.infra.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.IOException;

/**
 * The user's XMPP session (Smack over TCP) on the server the REST login named: the host of the
 * server URL, the domain of the user's jid.
 */
public class XmppConnection {
    public static final int XMPP_PORT = 5222;
    private static final String RESOURCE = "mobile_android";

    private final XMPPTCPConnection m_connection;

    public XmppConnection(String host, String jid, String password) {
        int at = jid.indexOf('@');
        m_connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(jid.substring(0, at), password)
                .setServiceName(jid.substring(at + 1))
                .setHost(host)
                .setPort(XMPP_PORT)
                .setResource(RESOURCE)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .build());
    }

    /**
     * Connects and authenticates; blocks until both are done.
     */
    public void connectAndLogin() throws XMPPException, SmackException, IOException {
        m_connection.connect();
        m_connection.login();
    }

    public boolean isConnected() {
        return m_connection.isConnected() && m_connection.isAuthenticated();
    }

    public void disconnect() {
        m_connection.disconnect();
    }
}
