/*
 * Builds and holds one instance of each SDK service for the process, all sharing one
 * RESTAsyncRequest. Most services are fields created in textual order before the constructor body
 * runs, and the body then wires the ones that depend on each other. The screen-state, search,
 * group and favorites services are built on first call under the object's lock. The XMPP
 * connection and the signed-in user are set from outside after sign-in and read through volatile
 * fields. Several initializers call RainbowContext.getPlatformServices(), so this object can only
 * be built after the platform services exist.
 */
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
import com.torvitec.infra.database.DatabaseMgr;
import com.torvitec.infra.platformservices.ScreenStateReceiver;
import com.torvitec.infra.searcher.ISearchMgr;
import com.torvitec.infra.searcher.SearchMgr;
import com.torvitec.infra.manager.CompanyInvitationMgr;
import com.torvitec.infra.manager.ICompanyInvitationMgr;
import com.torvitec.infra.manager.group.GroupMgr;
import com.torvitec.infra.manager.group.IGroupMgr;
import com.torvitec.infra.proxy.group.GroupProxy;
import com.torvitec.infra.proxy.directory.DirectoryProxy;
import com.torvitec.infra.proxy.office365.Office365Proxy;
import com.torvitec.infra.capabilities.Capabilities;
import com.torvitec.infra.manager.CallLogMgr;
import com.torvitec.infra.proxy.profile.ProfileProxy;
import com.torvitec.infra.manager.favorites.FavoritesMgr;
import com.torvitec.infra.proxy.calendar.CalendarProxy;
import com.torvitec.infra.proxy.company.CompanyProxy;
import com.torvitec.infra.proxy.favorites.FavoritesProxy;

/**
 * The SDK's managers and proxies of one process.
 */
public class Infrastructure {
    /**
     * Declared first because the proxy initializers below use it, and a field initializer that
     * names a later field by its simple name does not compile.
     */
    private final RESTAsyncRequest m_restAsyncRequest = new RESTAsyncRequest();
    private final AuthenticationProxy m_authentication;
    /**
     * Its contact cache manager is attached only in the constructor, so it has none while the
     * fields are being initialized.
     */
    private final UserProxy m_userProxy = new UserProxy(m_restAsyncRequest);
    private final ContactCacheMgr m_contactCacheMgr;
    private final AvatarProxy m_avatarProxy = new AvatarProxy(m_restAsyncRequest);
    private final ChannelProxy m_channelProxy = new ChannelProxy(m_restAsyncRequest);
    private final ChannelMgr m_channelMgr = new ChannelMgr(m_channelProxy);
    private final RoomMgr m_roomMgr;
    private final TelephonyMgr m_telephonyMgr;
    /**
     * Built during construction with the platform context, so RainbowContext.getPlatformServices()
     * must already return a value when Infrastructure is created.
     */
    private final FileServerMgr m_fileServerMgr = new FileServerMgr(new FileProxy(m_restAsyncRequest),
            RainbowContext.getPlatformServices().getContext());
    /**
     * Volatile because these are set after sign-in from one thread and read from others. Both are
     * null until set.
     */
    private volatile XmppConnection m_xmppConnection;
    private volatile Contact m_connectedUser;

    /**
     * All field initializers, including those written below this constructor, have run when its
     * body starts, so the request object and the user proxy are ready here.
     */
    Infrastructure(ApplicationData applicationData, ContactCacheFileMgr avatarCache) {
        m_authentication = new AuthenticationProxy(applicationData, m_restAsyncRequest);
        // The cache manager takes the user proxy, and the proxy gets the manager back below, since
        // neither can be passed to the other's constructor first.
        m_contactCacheMgr = new ContactCacheMgr(m_userProxy, avatarCache);
        // The rooms proxy and the room manager share the one cache manager, so it must be assigned
        // before this line.
        m_roomMgr = new RoomMgr(new RoomProxy(m_contactCacheMgr, m_restAsyncRequest), m_contactCacheMgr,
                new PgiConferenceProxy(m_restAsyncRequest));
        m_userProxy.setContactCacheMgr(m_contactCacheMgr);
        // The telephony manager also shares that cache manager, together with its own settings and
        // metrics proxies.
        m_telephonyMgr = new TelephonyMgr(new SettingsProxy(m_restAsyncRequest), new MetricsProxy(m_restAsyncRequest), m_contactCacheMgr);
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

    /** The account's capabilities, from the features of the user's profiles (loaded at sign-in). */
    public ICapabilities getCapabilities() {
        // Returns the single Capabilities object built with this instance. The search and
        // favorites managers receive the same object, so features loaded into it are seen there
        // too.
        return m_capabilities;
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
        // Replacing the connection changes what getCallLogMgr returns, and null makes it return
        // null.
        m_xmppConnection = xmppConnection;
    }

    public Contact getConnectedUser() {
        return m_connectedUser;
    }

    public void setConnectedUser(Contact connectedUser) {
        m_connectedUser = connectedUser;
    }

    // The favorites, calendar and directory services (created on first use, after sign-in)
    private FavoritesMgr m_favoritesMgr;
    private final CalendarProxy m_calendarProxy = new CalendarProxy(m_restAsyncRequest);
    private final CompanyProxy m_companyProxy = new CompanyProxy(m_restAsyncRequest);
    /**
     * The lazy managers below reach this instance through getCapabilities().
     */
    private final Capabilities m_capabilities = new Capabilities(new ProfileProxy(m_restAsyncRequest));

    private ScreenStateReceiver m_screenStateReceiver;

    /**
     * Synchronized, so concurrent first calls still create just one receiver, and every later call
     * returns it.
     */
    public synchronized ScreenStateReceiver getScreenStateReceiver() {
        if (m_screenStateReceiver == null)
            m_screenStateReceiver = new ScreenStateReceiver(RainbowContext.getPlatformServices().getContext());
        return m_screenStateReceiver;
    }

    private SearchMgr m_searchMgr;
    /**
     * Must stay below m_companyProxy, because initializers run in textual order and a forward
     * reference by simple name does not compile.
     */
    private final CompanyInvitationMgr m_companyInvitationMgr = new CompanyInvitationMgr(m_companyProxy);

    /** The contact and message search. */
    public synchronized ISearchMgr getSearchMgr() {
        if (m_searchMgr == null)
            m_searchMgr = new SearchMgr(new DirectoryProxy(m_restAsyncRequest), new Office365Proxy(m_restAsyncRequest), getCapabilities(),
                    RainbowContext.getPlatformServices().getContext());
        return m_searchMgr;
    }

    public ICompanyInvitationMgr getCompanyInvitationMgr() {
        return m_companyInvitationMgr;
    }

    private GroupMgr m_groupMgr;

    /** The user's groups of contacts. */
    public synchronized IGroupMgr getGroupMgr() {
        if (m_groupMgr == null)
            m_groupMgr = new GroupMgr(new GroupProxy(m_restAsyncRequest, getContactCacheMgr()));
        return m_groupMgr;
    }

    /** The call log of the XMPP session, or null without one. */
    public CallLogMgr getCallLogMgr() {
        // The field is read once into a local, so a concurrent setXmppConnection(null) between the
        // check and the call cannot cause a NullPointerException.
        XmppConnection xmppConnection = m_xmppConnection;
        return xmppConnection == null ? null : xmppConnection.getCallLogMgr();
    }

    public synchronized FavoritesMgr getFavoritesMgr() {
        if (m_favoritesMgr == null)
            m_favoritesMgr = new FavoritesMgr(new FavoritesProxy(m_restAsyncRequest),
                    new DatabaseMgr(RainbowContext.getPlatformServices().getContext()), getCapabilities());
        return m_favoritesMgr;
    }

    public CalendarProxy getCalendarProxy() {
        return m_calendarProxy;
    }

    public CompanyProxy getCompanyProxy() {
        return m_companyProxy;
    }
}
