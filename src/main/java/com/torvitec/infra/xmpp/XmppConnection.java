/*
 * Owns one Smack TCP connection, built from a host, a bare jid and a password, and the managers
 * that use it. A static block registers the XML providers once per class load, so incoming stanzas
 * with these elements parse into the SDK's extension types before any connection exists. The
 * expected order is: construct, connectAndLogin, then startManagers. The manager getters return
 * null until startManagers has run, and disconnect stops whichever managers exist before it closes
 * the connection.
 */
package com.torvitec.infra.xmpp;

import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.manager.ChatMgr;
import com.torvitec.infra.manager.XmppContactMgr;
import com.torvitec.infra.manager.CallLogMgr;
import com.torvitec.infra.xmpp.xep.calllog.CallLogMessagePacketExtension;
import com.torvitec.infra.xmpp.xep.callservice.CallServicePacketExtension;
import com.torvitec.rainbow.voicemail.VoicemailMgr;
import com.torvitec.infra.application.Infrastructure;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.platformservices.AndroidPlatformServices;
import com.torvitec.infra.platformservices.DataNetworkMonitor;
import com.torvitec.infra.proxy.admin.SettingsProxy;
import com.torvitec.infra.proxy.pbxtelephony.PBXTelephonyProxy;
import com.torvitec.rainbow.phone.PhoneStateMachine;
import com.torvitec.rainbow.routing.RoutingMgr;
import com.torvitec.infra.manager.room.RoomMgr;
import com.torvitec.infra.proxy.users.IUserProxy;
import com.torvitec.infra.xmpp.xep.MUC.RainbowGroupChatInvitation;
import com.torvitec.infra.xmpp.xep.ReadMarkExtension;
import com.torvitec.infra.xmpp.xep.ManagementReceipt.ManagementReceiptPacketExtension;
import com.torvitec.infra.xmpp.xep.channel.AttachmentMessageExtensionElement;
import com.torvitec.infra.xmpp.xep.channel.ChannelItemEvent;
import com.torvitec.infra.xmpp.xep.channel.ImageMessageExtensionElement;
import com.torvitec.infra.xmpp.xep.channel.VideoMessageExtensionElement;
import com.torvitec.infra.xmpp.xep.content.ContentMessagePacketExtension;
import com.torvitec.infra.xmpp.xep.location.GeolocMessageExtension;
import com.torvitec.infra.xmpp.xep.location.LocalisationMessageExtension;
import com.torvitec.infra.xmpp.xep.mam.MamFinIQ;
import com.torvitec.infra.xmpp.xep.mam.MamQueryIQ;
import com.torvitec.infra.xmpp.xep.mam.MamResultExtension;
import com.torvitec.infra.xmpp.xep.searchText.SearchTextInConversationRequestIQ;
import com.torvitec.infra.xmpp.xep.parameters.ParametersExtensionElement;
import com.torvitec.infra.xmpp.xep.replyMessage.ReplaceMessageExtensionElement;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

/**
 * The user's XMPP session (Smack over TCP) on the server the REST login named: the host of the
 * server URL, the domain of the user's jid.
 */
public class XmppConnection {
    /**
     * The standard XMPP client port; every connection built here uses it.
     */
    public static final int XMPP_PORT = 5222;
    /**
     * The resource part of the full jid this session binds.
     */
    private static final String RESOURCE = "mobile_android";

    static {
        // the XEP extensions the SDK reads from incoming stanzas
        ProviderManager.addExtensionProvider(MamResultExtension.ELEMENT, MamQueryIQ.NAMESPACE, new MamResultExtension.Provider());
        // The same result element is also registered under the text-search namespace, so search
        // answers in either namespace become MamResultExtension.
        ProviderManager.addExtensionProvider(MamResultExtension.ELEMENT, SearchTextInConversationRequestIQ.NAMESPACE, new MamResultExtension.Provider());
        // The fin IQ that closes an archive query is parsed into MamFinIQ.
        ProviderManager.addIQProvider("fin", MamQueryIQ.NAMESPACE, new MamFinIQ.Provider());
        ProviderManager.addExtensionProvider(ReadMarkExtension.ELEMENT, ReadMarkExtension.NAMESPACE, new ReadMarkExtension.Provider());
        ProviderManager.addExtensionProvider(RainbowGroupChatInvitation.ELEMENT, RainbowGroupChatInvitation.NAMESPACE, new RainbowGroupChatInvitation.Provider());
        ProviderManager.addExtensionProvider(ContentMessagePacketExtension.ELEMENT, ContentMessagePacketExtension.NAMESPACE, new ContentMessagePacketExtension.Provider());
        ProviderManager.addExtensionProvider(ReplaceMessageExtensionElement.ELEMENT, ReplaceMessageExtensionElement.NAMESPACE, new ReplaceMessageExtensionElement.Provider());
        ProviderManager.addExtensionProvider(GeolocMessageExtension.ELEMENT, GeolocMessageExtension.NAMESPACE, new GeolocMessageExtension.Provider());
        ProviderManager.addExtensionProvider(LocalisationMessageExtension.ELEMENT, LocalisationMessageExtension.NAMESPACE, new LocalisationMessageExtension.Provider());
        ProviderManager.addExtensionProvider(ParametersExtensionElement.ELEMENT, ParametersExtensionElement.NAMESPACE, new ParametersExtensionElement.Provider());
        ProviderManager.addExtensionProvider(AttachmentMessageExtensionElement.ELEMENT, AttachmentMessageExtensionElement.NAMESPACE, new AttachmentMessageExtensionElement.Provider());
        ProviderManager.addExtensionProvider(ImageMessageExtensionElement.ELEMENT, ImageMessageExtensionElement.NAMESPACE, new ImageMessageExtensionElement.Provider());
        ProviderManager.addExtensionProvider(VideoMessageExtensionElement.ELEMENT, VideoMessageExtensionElement.NAMESPACE, new VideoMessageExtensionElement.Provider());
        ProviderManager.addExtensionProvider(ChannelItemEvent.ELEMENT, ChannelItemEvent.NAMESPACE, new ChannelItemEvent.Provider());
        ProviderManager.addExtensionProvider(ManagementReceiptPacketExtension.ELEMENT, ManagementReceiptPacketExtension.NAMESPACE, new ManagementReceiptPacketExtension.Provider());
        // the PBX agent's call events and the call log entries
        ProviderManager.addExtensionProvider(CallServicePacketExtension.ELEMENT, CallServicePacketExtension.NAMESPACE, new ExtensionElementProvider<ExtensionElement>() {
            @Override
            public ExtensionElement parse(XmlPullParser parser, int initialDepth) {
                return new CallServicePacketExtension(parser);
            }
        });
        ProviderManager.addExtensionProvider(CallLogMessagePacketExtension.ELEMENT, CallLogMessagePacketExtension.NAMESPACE, new ExtensionElementProvider<ExtensionElement>() {
            @Override
            public ExtensionElement parse(XmlPullParser parser, int initialDepth) {
                return new CallLogMessagePacketExtension(parser);
            }
        });
    }

    /**
     * Final: there is one Smack connection per XmppConnection, so other credentials need a new
     * instance.
     */
    private final AbstractRainbowXMPPConnection m_connection;
    /**
     * Null until startManagers runs; ConversationSearcher treats a null chat manager as having no
     * results.
     */
    private ChatMgr m_chatMgr;
    private XmppContactMgr m_xmppContactMgr;
    private CallLogMgr m_callLogMgr;
    private VoicemailMgr m_voicemailMgr;
    private RoutingMgr m_routingMgr;
    private PhoneStateMachine m_phoneStateMachine;

    public XmppConnection(String host, String jid, String password) {
        int at = jid.indexOf('@');
        // TLS is required except toward a loopback host, where ifpossible allows plain text when
        // the server offers no TLS.
        m_connection = new AbstractRainbowXMPPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(jid.substring(0, at), password)
                .setServiceName(jid.substring(at + 1))
                .setHost(host)
                .setPort(XMPP_PORT)
                .setResource(RESOURCE)
                .setSecurityMode(isLoopback(host) ? ConnectionConfiguration.SecurityMode.ifpossible
                        : ConnectionConfiguration.SecurityMode.required)
                .build());
    }

    /** Plain XMPP only on this machine (the loopback server of the development setup); TLS elsewhere. */
    private static boolean isLoopback(String host) {
        return host != null && (host.equalsIgnoreCase("localhost") || host.startsWith("127."));
    }

    /**
     * Connects and authenticates; blocks until both are done.
     */
    public void connectAndLogin() throws XMPPException, SmackException, IOException {
        // connect must succeed before login; both throw on failure, and the managers stay
        // unstarted because startManagers is a separate call.
        m_connection.connect();
        m_connection.login();
    }

    /** Starts the managers that work on this session (roster, instant messages). */
    public void startManagers(IContactCacheMgr contactCacheMgr, IUserProxy userProxy, RoomMgr roomMgr) {
        // Every manager receives the same connection and contact cache; calling this again builds
        // new managers and drops the references to the old ones.
        m_xmppContactMgr = new XmppContactMgr(m_connection, contactCacheMgr, userProxy);
        m_chatMgr = new ChatMgr(m_connection, contactCacheMgr, roomMgr);
        m_callLogMgr = new CallLogMgr(m_connection, contactCacheMgr, userProxy);
        m_voicemailMgr = new VoicemailMgr(m_connection, contactCacheMgr);
        // the desk-phone telephony: the PBX line's routing, then the phone state machine
        Infrastructure infrastructure = RainbowContext.getInfrastructure();
        AndroidPlatformServices platformServices = RainbowContext.getPlatformServices();
        // One telephony proxy is shared by the routing manager and the phone state machine, so
        // both send through the same REST request object.
        PBXTelephonyProxy pbxTelephonyProxy = new PBXTelephonyProxy(infrastructure.getRestAsyncRequest());
        m_routingMgr = new RoutingMgr(m_connection, infrastructure.getCapabilities(), contactCacheMgr, infrastructure.getTelephonyMgr(),
                pbxTelephonyProxy, new SettingsProxy(infrastructure.getRestAsyncRequest()), platformServices.getContext(), platformServices);
        // Built after m_routingMgr because it takes it as an argument; built in the other order,
        // it would receive null.
        m_phoneStateMachine = new PhoneStateMachine(platformServices.getContext(), platformServices, m_connection,
                new DataNetworkMonitor(platformServices.getContext()), contactCacheMgr, pbxTelephonyProxy, infrastructure.getTelephonyMgr(), m_routingMgr);
    }

    public PhoneStateMachine getPhoneStateMachine() {
        return m_phoneStateMachine;
    }

    public RoutingMgr getRoutingMgr() {
        return m_routingMgr;
    }

    public CallLogMgr getCallLogMgr() {
        return m_callLogMgr;
    }

    public VoicemailMgr getVoicemailMgr() {
        return m_voicemailMgr;
    }

    public AbstractRainbowXMPPConnection getConnection() {
        return m_connection;
    }

    public ChatMgr getChatMgr() {
        return m_chatMgr;
    }

    public XmppContactMgr getXmppContactMgr() {
        return m_xmppContactMgr;
    }

    public boolean isConnected() {
        // Being connected is not enough: an open socket that has not yet logged in reports false.
        return m_connection.isConnected() && m_connection.isAuthenticated();
    }

    public void disconnect() {
        // Managers are stopped before the connection closes, each only if startManagers created
        // it, so disconnect also works right after construction or after a failed login.
        if (m_chatMgr != null)
            m_chatMgr.stop();
        if (m_voicemailMgr != null)
            m_voicemailMgr.disconnect();
        if (m_phoneStateMachine != null)
            m_phoneStateMachine.disconnect();
        if (m_routingMgr != null)
            m_routingMgr.disconnect();
        // Closing does not clear the manager fields, so the getters keep returning the stopped
        // managers.
        m_connection.disconnect();
    }
}
