package com.torvitec.infra.application;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.ContactCacheMgr;
import com.torvitec.infra.http.RESTAsyncRequest;
import com.torvitec.infra.manager.room.RoomMgr;
import com.torvitec.infra.proxy.authentication.AuthenticationProxy;
import com.torvitec.infra.proxy.pgiconference.PgiConferenceProxy;
import com.torvitec.infra.proxy.room.RoomProxy;
import com.torvitec.infra.proxy.users.UserProxy;
import com.torvitec.infra.xmpp.XmppConnection;

/**
 * The SDK's managers and proxies of one process.
 */
public class Infrastructure {
    private final RESTAsyncRequest m_restAsyncRequest = new RESTAsyncRequest();
    private final AuthenticationProxy m_authentication;
    private final UserProxy m_userProxy = new UserProxy(m_restAsyncRequest);
    private final ContactCacheMgr m_contactCacheMgr = new ContactCacheMgr(m_userProxy);
    private final RoomMgr m_roomMgr = new RoomMgr(new RoomProxy(m_contactCacheMgr, m_restAsyncRequest), m_contactCacheMgr,
            new PgiConferenceProxy(m_restAsyncRequest));
    private volatile XmppConnection m_xmppConnection;
    private volatile Contact m_connectedUser;

    Infrastructure(ApplicationData applicationData) {
        m_authentication = new AuthenticationProxy(applicationData, m_restAsyncRequest);
        m_userProxy.setContactCacheMgr(m_contactCacheMgr);
    }

    public RESTAsyncRequest getRestAsyncRequest() {
        return m_restAsyncRequest;
    }

    public AuthenticationProxy getAuthentication() {
        return m_authentication;
    }

    /** True once sign-in got a session token from the server. */
    public boolean isRestConnected() {
        return m_authentication.getToken() != null;
    }

    public UserProxy getUserProxy() {
        return m_userProxy;
    }

    public ContactCacheMgr getContactCacheMgr() {
        return m_contactCacheMgr;
    }

    public RoomMgr getRoomMgr() {
        return m_roomMgr;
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
