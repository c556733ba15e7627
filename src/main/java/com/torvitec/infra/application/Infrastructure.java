package com.torvitec.infra.application;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.ContactCacheFileMgr;
import com.torvitec.infra.contact.ContactCacheMgr;
import com.torvitec.infra.manager.channel.ChannelMgr;
import com.torvitec.infra.manager.fileserver.FileServerMgr;
import com.torvitec.infra.proxy.avatar.AvatarProxy;
import com.torvitec.infra.proxy.channel.ChannelProxy;
import com.torvitec.infra.proxy.fileserver.FileProxy;
import com.torvitec.infra.http.RESTAsyncRequest;
import com.torvitec.infra.manager.room.RoomMgr;
import com.torvitec.infra.manager.TelephonyMgr;
import com.torvitec.infra.proxy.admin.SettingsProxy;
import com.torvitec.infra.proxy.metrics.MetricsProxy;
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
    private final ContactCacheMgr m_contactCacheMgr;
    private final AvatarProxy m_avatarProxy = new AvatarProxy(m_restAsyncRequest);
    private final ChannelProxy m_channelProxy = new ChannelProxy(m_restAsyncRequest);
    private final ChannelMgr m_channelMgr = new ChannelMgr(m_channelProxy);
    private final RoomMgr m_roomMgr;
    private final TelephonyMgr m_telephonyMgr = new TelephonyMgr(new SettingsProxy(m_restAsyncRequest), new MetricsProxy(m_restAsyncRequest));
    private final FileServerMgr m_fileServerMgr = new FileServerMgr(new FileProxy(m_restAsyncRequest),
            RainbowContext.getPlatformServices().getContext());
    private volatile XmppConnection m_xmppConnection;
    private volatile Contact m_connectedUser;

    Infrastructure(ApplicationData applicationData, ContactCacheFileMgr avatarCache) {
        m_authentication = new AuthenticationProxy(applicationData, m_restAsyncRequest);
        m_contactCacheMgr = new ContactCacheMgr(m_userProxy, avatarCache);
        m_roomMgr = new RoomMgr(new RoomProxy(m_contactCacheMgr, m_restAsyncRequest), m_contactCacheMgr,
                new PgiConferenceProxy(m_restAsyncRequest));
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

    public AvatarProxy getAvatarProxy() {
        return m_avatarProxy;
    }

    public ChannelProxy getChannelProxy() {
        return m_channelProxy;
    }

    public ChannelMgr getChannelMgr() {
        return m_channelMgr;
    }

    /** The account's capabilities: no profile service in the build yet, so none (callers check for null). */
    public ICapabilities getCapabilities() {
        return null;
    }

    public FileServerMgr getFileServerMgr() {
        return m_fileServerMgr;
    }

    public RoomMgr getRoomMgr() {
        return m_roomMgr;
    }

    /** The WebRTC calls. */
    public TelephonyMgr getTelephonyMgr() {
        return m_telephonyMgr;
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
