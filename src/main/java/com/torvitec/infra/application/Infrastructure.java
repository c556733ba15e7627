package com.torvitec.infra.application;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.RESTAsyncRequest;
import com.torvitec.infra.proxy.authentication.AuthenticationProxy;
import com.torvitec.infra.xmpp.XmppConnection;

/**
 * The SDK's managers and proxies of one process.
 */
public class Infrastructure {
    private final RESTAsyncRequest m_restAsyncRequest = new RESTAsyncRequest();
    private final AuthenticationProxy m_authentication;
    private volatile XmppConnection m_xmppConnection;
    private volatile Contact m_connectedUser;

    Infrastructure(ApplicationData applicationData) {
        m_authentication = new AuthenticationProxy(applicationData, m_restAsyncRequest);
    }

    public AuthenticationProxy getAuthentication() {
        return m_authentication;
    }

    /** True once sign-in got a session token from the server. */
    public boolean isRestConnected() {
        return m_authentication.getToken() != null;
    }

    public XmppConnection getXmppConnection() {
        return m_xmppConnection;
    }

    public void setXmppConnection(XmppConnection xmppConnection) {
        m_xmppConnection = xmppConnection;
    }

    public Contact getConnectedUser() {
        return m_connectedUser;
    }

    public void setConnectedUser(Contact connectedUser) {
        m_connectedUser = connectedUser;
    }
}
