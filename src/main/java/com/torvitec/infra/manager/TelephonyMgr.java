/*
 * Runs WebRTC audio/video calls one at a time, signalled over XMPP Jingle. User actions (makeCall,
 * takeCall, rejectCall, hangupCall) and incoming Jingle IQs both drive a single current call, and
 * every change is announced to the registered listeners. start must come first, because it
 * registers the Jingle IQ handler on the connection; stop hangs up and detaches. The manager's
 * monitor guards the shared call state: the current call, peer session, remote offer, mids and
 * pending candidates. Each asynchronous callback (ICE servers, peer connection and SDP observers,
 * metrics) re-checks that its call or session is still current before acting.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.call.ITelephonyListener;
import com.torvitec.infra.manager.call.JingleSdp;
import com.torvitec.infra.manager.call.PeerSession;
import com.torvitec.infra.manager.call.WebRTCCall;
import com.torvitec.infra.proxy.admin.ISettings;
import com.torvitec.infra.proxy.metrics.IMetricsProxy;
import com.torvitec.infra.xmpp.xep.mediapillar.MediaPillarRegisterRequestIQ;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.session.MediaState;
import com.torvitec.util.StringsUtil;

import net.java.sip.communicator.impl.protocol.jabber.extensions.DefaultPacketExtensionProvider;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.CandidatePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ContentPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.DtlsFingerprintPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.GroupPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.IceUdpTransportPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.PayloadTypePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ReasonPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.RtcpMuxExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.RtpDescriptionPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.SubjectPacketExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.util.XmppStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import standin.webrtc.StandInPeerConnectionFactory;

/**
 * WebRTC calls between users: one call at a time, placed with makeCall, answered with takeCall,
 * refused with rejectCall, ended with hangupCall; the registered listeners hear of each call
 * added, modified and removed.
 */
public class TelephonyMgr {
    private static final String LOG_TAG = "TelephonyMgr";

    /**
     * What the distant asks of the recording of a call (jabber:iq:recordingP2P).
     */
    public enum RecordingType {
        /**
         * UNDEFINED is also the fallback for any text that names no other value.
         */
        UNDEFINED, START, STOP, PAUSE, RESUME;

        /** The type named by the text, in any case; UNDEFINED for any other text. */
        public static RecordingType fromString(String value) {
            // Trims the text and compares it without regard to case, so " pause " gives PAUSE;
            // null, empty or unknown text gives UNDEFINED.
            if (value != null) {
                for (RecordingType type : values()) {
                    if (type.name().equalsIgnoreCase(value.trim()))
                        return type;
                }
            }
            return UNDEFINED;
        }
    }

    static {
        // Registers Smack parsers for the Jingle IQ and its child elements once per class load,
        // before any connection exists. Incoming session-initiate, accept and transport-info
        // stanzas therefore arrive as typed JingleIQ objects, with parsed contents, transports,
        // candidates, fingerprints, subjects and reasons. Content is registered under both the
        // Jingle and the group namespaces.
        ProviderManager.addIQProvider(JingleIQ.ELEMENT, JingleIQ.NAMESPACE, new JingleIQ.Provider());
        ProviderManager.addExtensionProvider(ContentPacketExtension.ELEMENT_NAME, JingleIQ.NAMESPACE, new DefaultPacketExtensionProvider<>(ContentPacketExtension.class));
        ProviderManager.addExtensionProvider(ContentPacketExtension.ELEMENT_NAME, GroupPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(ContentPacketExtension.class));
        ProviderManager.addExtensionProvider(GroupPacketExtension.ELEMENT_NAME, GroupPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(GroupPacketExtension.class));
        ProviderManager.addExtensionProvider(RtpDescriptionPacketExtension.ELEMENT_NAME, RtpDescriptionPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(RtpDescriptionPacketExtension.class));
        ProviderManager.addExtensionProvider(PayloadTypePacketExtension.ELEMENT_NAME, RtpDescriptionPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(PayloadTypePacketExtension.class));
        ProviderManager.addExtensionProvider(RtcpMuxExtension.ELEMENT_NAME, RtpDescriptionPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(RtcpMuxExtension.class));
        ProviderManager.addExtensionProvider(IceUdpTransportPacketExtension.ELEMENT_NAME, IceUdpTransportPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(IceUdpTransportPacketExtension.class));
        ProviderManager.addExtensionProvider(CandidatePacketExtension.ELEMENT_NAME, IceUdpTransportPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(CandidatePacketExtension.class));
        ProviderManager.addExtensionProvider(DtlsFingerprintPacketExtension.ELEMENT_NAME, DtlsFingerprintPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(DtlsFingerprintPacketExtension.class));
        ProviderManager.addExtensionProvider(SubjectPacketExtension.ELEMENT_NAME, SubjectPacketExtension.NAMESPACE, new DefaultPacketExtensionProvider<>(SubjectPacketExtension.class));
        // Reasons are parsed by ReasonPacketExtension's own provider rather than by the default
        // reflective one.
        ProviderManager.addExtensionProvider(ReasonPacketExtension.ELEMENT_NAME, JingleIQ.NAMESPACE, new ReasonPacketExtension.Provider());
    }

    final IMetricsProxy m_metricsProxy;
    private final ISettings m_settings;
    private final IContactCacheMgr m_contactCacheMgr;
    /**
     * Creates each call's peer connection and its local audio and video tracks.
     */
    private final StandInPeerConnectionFactory m_factory = new StandInPeerConnectionFactory();
    /**
     * Copy-on-write, so notification loops can run while listeners are registered or removed
     * without extra locking.
     */
    private final List<ITelephonyListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * Handles only Jingle IQs of type set, in sync mode. Every one is acknowledged with an empty
     * result, even when onJingle ignores it or replies to it with a busy terminate.
     */
    private final AbstractIqRequestHandler m_jingleHandler = new AbstractIqRequestHandler(JingleIQ.ELEMENT, JingleIQ.NAMESPACE, IQ.Type.set, IQRequestHandler.Mode.sync) {
        @Override
        public IQ handleIQRequest(IQ iq) {
            onJingle((JingleIQ) iq);
            return IQ.createResultIQ(iq);
        }
    };
    private XMPPConnection m_connection;
    /**
     * Volatile because getCurrentCall reads it without the monitor; every write happens under the
     * manager's monitor.
     */
    private volatile WebRTCCall m_currentCall;
    /** The current call's peer connection, once made. */
    private PeerSession m_peerSession;
    /** The offer of the ringing incoming call. */
    private JingleIQ m_remoteOffer;
    /** The contents' names of the current call, in m-line order. */
    private final List<String> m_mids = new ArrayList<>();
    /** The distant's candidates that came before the peer connection. */
    private final List<IceCandidate> m_pendingCandidates = new ArrayList<>();
    /**
     * The id of the current call's metrics record. It is set only once record creation succeeds,
     * and it is null before that and after endCall.
     */
    private String m_metricsId;
    /**
     * Compared with call jids by bare jid and without regard to case; null until
     * registerToMediaPillar.
     */
    private String m_mediaPillarJid;

    public TelephonyMgr(ISettings settings, IMetricsProxy metricsProxy, IContactCacheMgr contactCacheMgr) {
        m_settings = settings;
        m_metricsProxy = metricsProxy;
        m_contactCacheMgr = contactCacheMgr;
    }

    /** Takes the Jingle sessions of this XMPP connection (at sign-in). */
    public synchronized void start(XMPPConnection connection) {
        // Without this, makeCall refuses every call and no Jingle IQ reaches onJingle.
        m_connection = connection;
        connection.registerIQRequestHandler(m_jingleHandler);
    }

    /** Ends the current call and leaves the connection (at sign-out). */
    public synchronized void stop() {
        // Hangs up while the connection is still set, so the terminate can still be sent.
        hangupCall();
        if (m_connection != null)
            m_connection.unregisterIQRequestHandler(m_jingleHandler);
        m_connection = null;
    }

    public void registerTelephonyListener(ITelephonyListener listener) {
        // Ignores null and duplicates, so each listener hears each event once.
        if (listener != null && !m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void unregisterTelephonyListener(ITelephonyListener listener) {
        m_listeners.remove(listener);
    }

    /** The call in progress (ringing or active), or null. */
    public WebRTCCall getCurrentCall() {
        return m_currentCall;
    }

    /**
     * Calls the contact, with video or audio only; the subject, when given, goes with the call.
     * Nothing is done while another call is in progress or without a connection. The session goes
     * to the contact's available resource; a contact with none gets it at the bare jid, where the
     * server refuses it and the call ends.
     */
    public synchronized void makeCall(Contact contact, boolean withVideo, String subject) {
        // All four refusals are silent apart from the log line; the caller gets no error back.
        if (contact == null || m_currentCall != null || m_connection == null || !m_connection.isAuthenticated()) {
            RBLog.warn(LOG_TAG, "makeCall refused: no contact, a call in progress or no connection");
            return;
        }
        String jid = contact.getImJabberId();
        Presence presence = Roster.getInstanceFor(m_connection).getPresence(jid);
        if (presence.isAvailable() && presence.getFrom() != null)
            jid = presence.getFrom();
        // A random 16-character string becomes the Jingle sid. The call is outgoing (false) and is
        // flagged as a media pillar call when the target's bare jid matches the registered one.
        WebRTCCall call = new WebRTCCall(StringUtils.randomString(16), contact, jid, false, withVideo, isMediaPillar(jid));
        call.setSubject(subject);
        // The call is current from here, before the ICE servers arrive, so in the meantime a
        // second makeCall is refused and an incoming session-initiate is answered busy.
        m_currentCall = call;
        // Cleared now; the contents of our own offer refill it in SDPObserver.onCreateSuccess.
        m_mids.clear();
        notifyCallAdded(call);
        // The ICE servers may arrive later, so the action takes the monitor again. It drops out if
        // the call was hung up or replaced in between.
        withIceServers(iceServers -> {
            synchronized (TelephonyMgr.this) {
                if (m_currentCall != call)
                    return;
                PeerConnection peerConnection = createPeerSession(call, iceServers, withVideo);
                // The created offer reaches the SDP observer, which sends the session-initiate and
                // sets the offer as the local description.
                peerConnection.createOffer(m_peerSession.getSDPOberver(), constraints(withVideo));
            }
        });
    }

    /** Answers the ringing incoming call, sending video when asked and the call began with it. */
    public synchronized void takeCall(boolean withVideo) {
        WebRTCCall call = m_currentCall;
        // Does nothing without a ringing incoming call, or when a peer session already exists for
        // it.
        if (call == null || call.getState() != MediaState.RINGING_INCOMING || m_peerSession != null)
            return;
        // Captured now because endCall sets m_remoteOffer to null, possibly before the ICE servers
        // arrive.
        JingleIQ offer = m_remoteOffer;
        withIceServers(iceServers -> {
            synchronized (TelephonyMgr.this) {
                if (m_currentCall != call)
                    return;
                // Local video is sent only when the user asks for it and the caller offered video;
                // otherwise the call is audio only.
                PeerConnection peerConnection = createPeerSession(call, iceServers, withVideo && call.wasInitiatedWithVideo());
                peerConnection.setRemoteDescription(m_peerSession.getSDPOberver(),
                        new SessionDescription(SessionDescription.Type.OFFER, JingleSdp.toSdp(offer, JingleSdp.INITIATOR)));
                // Buffered candidates are added only after the remote description is set, which
                // WebRTC needs before it accepts remote candidates.
                for (IceCandidate candidate : m_pendingCandidates)
                    peerConnection.addIceCandidate(candidate);
                m_pendingCandidates.clear();
                // Video reception in the answer follows the offer, not the user's choice, so a
                // video call answered with audio only still receives the caller's video.
                peerConnection.createAnswer(m_peerSession.getSDPOberver(), constraints(call.wasInitiatedWithVideo()));
            }
        });
    }

    /** Refuses the ringing incoming call. */
    public synchronized void rejectCall() {
        WebRTCCall call = m_currentCall;
        if (call == null || call.getState() != MediaState.RINGING_INCOMING)
            return;
        // Tells the caller the call is declined, then tears it down locally without waiting for
        // any reply.
        sendTerminate(call, ReasonPacketExtension.DECLINE);
        endCall(call);
    }

    /** Ends the current call, whatever its state: a ringing outgoing call is cancelled. */
    public synchronized void hangupCall() {
        WebRTCCall call = m_currentCall;
        if (call == null)
            return;
        // The reason depends on the state: a ringing outgoing call is cancelled, a ringing
        // incoming call is declined, and any other state ends with success.
        sendTerminate(call, call.getState() == MediaState.RINGING_OUTGOING ? ReasonPacketExtension.CANCEL
                : call.getState() == MediaState.RINGING_INCOMING ? ReasonPacketExtension.DECLINE : ReasonPacketExtension.SUCCESS);
        endCall(call);
    }

    /**
     * Registers this user at the company's media pillar (its SIP gateway) under the number; calls
     * from that jid are then media pillar calls.
     */
    public synchronized void registerToMediaPillar(String mediaPillarJid, String number, String displayName, String secret) {
        RBLog.info(LOG_TAG, ">registerToMediaPillar " + mediaPillarJid);
        // Stored even without a connection, so calls from that jid are still marked as media
        // pillar calls.
        m_mediaPillarJid = mediaPillarJid;
        if (m_connection == null)
            return;
        // Registers our bare jid, taken from the connection's full user jid; the second argument
        // is left null.
        MediaPillarRegisterRequestIQ iq = new MediaPillarRegisterRequestIQ(XmppStringUtils.parseBareJid(m_connection.getUser()), null, number, displayName, secret);
        iq.setTo(mediaPillarJid);
        iq.setType(IQ.Type.set);
        send(iq);
    }

    private boolean isMediaPillar(String jid) {
        // Reduces the jid to its bare form and compares it without regard to case, so a full or a
        // bare media pillar jid both match. It is false until registration.
        return m_mediaPillarJid != null && m_mediaPillarJid.equalsIgnoreCase(XmppStringUtils.parseBareJid(jid));
    }

    /** Runs the action with the ICE servers of the settings (none when they cannot be read). */
    private void withIceServers(IceServersAction action) {
        // A failure still runs the action, with an empty list, so the call setup goes on instead
        // of stalling.
        m_settings.getIceServers(new ISettings.IIceServersListener() {
            @Override
            public void onGetIceServersSuccess(List<PeerConnection.IceServer> iceServers) {
                action.run(iceServers);
            }

            @Override
            public void onGetIceServersFailure() {
                RBLog.warn(LOG_TAG, "no ICE servers: the call goes on with host candidates only");
                action.run(new ArrayList<>());
            }
        });
    }

    private interface IceServersAction {
        void run(List<PeerConnection.IceServer> iceServers);
    }

    /** The peer connection of the call with the microphone's track, and the camera's when sending video. */
    private PeerConnection createPeerSession(WebRTCCall call, List<PeerConnection.IceServer> iceServers, boolean sendVideo) {
        // Each session gets fresh observers; the callbacks compare these instances with
        // m_peerSession's to ignore events from a replaced or closed session.
        PCObserver pcObserver = new PCObserver();
        PeerConnection peerConnection = m_factory.createPeerConnection(iceServers, pcObserver);
        // Stored before the tracks are added and before any offer or answer, since the SDP and ICE
        // callbacks look it up.
        m_peerSession = new PeerSession(peerConnection, PeerSession.PeerSessionType.AUDIO_VIDEO_SHARING, call.getJid(), call.getId(),
                pcObserver, new SDPObserver());
        // Audio is always sent.
        peerConnection.addTrack(m_factory.createAudioTrack("audio0"));
        if (sendVideo)
            peerConnection.addTrack(m_factory.createVideoTrack("video0"));
        return peerConnection;
    }

    private static MediaConstraints constraints(boolean withVideo) {
        MediaConstraints constraints = new MediaConstraints();
        // Audio is always received, and video reception follows withVideo: constraints(false) sets
        // OfferToReceiveVideo to "false".
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(withVideo)));
        return constraints;
    }

    /** A Jingle action of the distant (on the connection's IQ thread, in order). */
    private synchronized void onJingle(JingleIQ iq) {
        WebRTCCall call = m_currentCall;
        // A stanza belongs to the current call only when its sid equals the call id; apart from
        // session-initiate, other stanzas are ignored.
        boolean ours = call != null && call.getId().equals(iq.getSid());
        switch (iq.getAction()) {
            case JingleIQ.SESSION_INITIATE:
                // While any call exists, ringing or active, a new session-initiate gets a busy
                // terminate and creates no call.
                if (call != null) {
                    JingleIQ busy = new JingleIQ(JingleIQ.SESSION_TERMINATE, iq.getSid());
                    busy.setTo(iq.getFrom());
                    busy.addChild(new ReasonPacketExtension(ReasonPacketExtension.BUSY));
                    send(busy);
                    return;
                }
                String bareJid = XmppStringUtils.parseBareJid(iq.getFrom());
                // An unknown caller gets a bare contact that holds only its jid, so listeners
                // always receive a contact.
                Contact contact = m_contactCacheMgr.getContactFromJid(bareJid);
                if (contact == null) {
                    contact = new Contact();
                    contact.setImJabberId(bareJid);
                }
                WebRTCCall incoming = new WebRTCCall(iq.getSid(), contact, iq.getFrom(), true,
                        JingleSdp.media(iq).contains("video"), isMediaPillar(iq.getFrom()));
                // With several subject children, the last one wins.
                for (SubjectPacketExtension subject : iq.getChildren(SubjectPacketExtension.class))
                    incoming.setSubject(subject.getSubject());
                // Kept for takeCall, which needs the offer once the ICE servers are known.
                m_remoteOffer = iq;
                m_mids.clear();
                // The mids come from the offer's contents in order, so the distant's candidates
                // can be mapped before we answer.
                for (ContentPacketExtension content : iq.getChildren(ContentPacketExtension.class))
                    m_mids.add(content.getName());
                // Drops candidates left from any earlier call before this call's transport-info
                // arrives.
                m_pendingCandidates.clear();
                m_currentCall = incoming;
                notifyCallAdded(incoming);
                break;
            case JingleIQ.SESSION_ACCEPT:
                // Applied only to our own outgoing call once its peer session exists; an accept
                // with another sid, or for an incoming call, is ignored.
                if (ours && !call.isIncoming() && m_peerSession != null)
                    m_peerSession.getPeerConnection().setRemoteDescription(m_peerSession.getSDPOberver(),
                            new SessionDescription(SessionDescription.Type.ANSWER, JingleSdp.toSdp(iq, JingleSdp.RESPONDER)));
                break;
            case JingleIQ.TRANSPORT_INFO:
                if (!ours)
                    break;
                // While the incoming call rings, candidates are buffered; once the peer connection
                // exists, they go straight in.
                for (IceCandidate candidate : JingleSdp.iceCandidates(iq, m_mids)) {
                    if (m_peerSession == null)
                        m_pendingCandidates.add(candidate);
                    else
                        m_peerSession.getPeerConnection().addIceCandidate(candidate);
                }
                break;
            case JingleIQ.SESSION_TERMINATE:
                // When the distant ends the call, it is torn down here only; no terminate is sent
                // back.
                if (ours)
                    endCall(call);
                break;
            default:
                // Other actions are only logged; the handler still acknowledges them.
                RBLog.debug(LOG_TAG, "Jingle action not handled: " + iq.getAction());
        }
    }

    private void sendTerminate(WebRTCCall call, String reason) {
        // Addressed to the call's jid, which is the full jid when one was resolved, under the
        // call's sid.
        JingleIQ terminate = new JingleIQ(JingleIQ.SESSION_TERMINATE, call.getId());
        terminate.setTo(call.getJid());
        terminate.addChild(new ReasonPacketExtension(reason));
        send(terminate);
    }

    private void send(Stanza stanza) {
        try {
            // With no connection nothing is sent, and a dropped connection is logged, not thrown,
            // so callers always go on to endCall.
            if (m_connection != null)
                m_connection.sendStanza(stanza);
        } catch (SmackException.NotConnectedException e) {
            RBLog.error(LOG_TAG, "not connected: " + stanza.toXML());
        }
    }

    private synchronized void setCallState(WebRTCCall call, MediaState state) {
        // Does nothing for a call that is no longer current or a state that is unchanged, so
        // listeners hear only real changes.
        if (m_currentCall != call || call.getState() == state)
            return;
        call.setState(state);
        for (ITelephonyListener listener : m_listeners)
            listener.onCallModified(call);
    }

    /** Ends the call here: its statistics go to the metrics, its peer connection closes, the listeners hear of it. */
    private synchronized void endCall(WebRTCCall call) {
        // Stops a second end, for example a hangup after the distant's terminate has already ended
        // the call.
        if (m_currentCall != call)
            return;
        call.setState(MediaState.IDLE);
        m_currentCall = null;
        m_remoteOffer = null;
        m_pendingCandidates.clear();
        PeerSession session = m_peerSession;
        // Cleared before the close, so observer callbacks raised during close find no matching
        // session and return.
        m_peerSession = null;
        if (session != null) {
            // A local copy, because m_metricsId is reset below while the stats report arrives
            // later.
            String metricsId = m_metricsId;
            if (metricsId != null)
                session.getPeerConnection().getStats(report -> m_metricsProxy.addWebRtcMetric(metricsId, session.getSid(), report,
                        new TelephonyWebRtcMetricListener(this, metricsId)));
            // The stats are requested before close and dispose; the session is not used again.
            session.getPeerConnection().close();
            session.getPeerConnection().dispose();
        }
        m_metricsId = null;
        // Listeners receive the call already in the IDLE state, and no longer current.
        for (ITelephonyListener listener : m_listeners)
            listener.onCallRemoved(call);
    }

    /**
     * Called only from methods that hold the monitor, so the added call is current when listeners
     * hear of it.
     */
    private void notifyCallAdded(WebRTCCall call) {
        for (ITelephonyListener listener : m_listeners)
            listener.onCallAdded(call);
    }

    /**
     * Observes the peer connection of a call.
     */
    public class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            RBLog.debug(LOG_TAG, "signaling " + signalingState);
        }

        /** Connected: the call is in progress and its metrics record opens; failed: the call ends. */
        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            RBLog.debug(LOG_TAG, "ice connection " + iceConnectionState);
            WebRTCCall call;
            synchronized (TelephonyMgr.this) {
                call = m_currentCall;
                // Ignores events from a peer connection that is no longer the current session's.
                if (call == null || m_peerSession == null || m_peerSession.getPCObserver() != this)
                    return;
            }
            // The monitor is released before the state change and the metrics call; setCallState
            // checks the call again under the monitor.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                // Only CONNECTED makes the call active; other states except FAILED are only
                // logged.
                setCallState(call, MediaState.ACTIVE);
                m_metricsProxy.createWebRtcMetrics(call.getId(), call.getJid(), new IMetricsProxy.ICreateWebrtcMetricListener() {
                    @Override
                    public void onSuccess(String webRtcMetricId) {
                        // A call that ended before its record was made closes the record at once.
                        synchronized (TelephonyMgr.this) {
                            if (m_currentCall == call) {
                                m_metricsId = webRtcMetricId;
                                return;
                            }
                        }
                        // Reached only when the call ended or was replaced before the record
                        // existed.
                        m_metricsProxy.updateWebRtcMetric(webRtcMetricId, null);
                    }

                    @Override
                    public void onFailure(RainbowServiceException e) {
                        RBLog.warn(LOG_TAG, "no metrics for the call: " + e.getMessage());
                    }
                });
            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                // Hangs up with the reason set by the call's state, so a failure while ringing
                // outgoing sends cancel.
                hangupCall();
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        /** Each candidate found goes to the distant in a transport-info. */
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            synchronized (TelephonyMgr.this) {
                // Candidates from a session that is no longer current are dropped.
                if (m_peerSession == null || m_peerSession.getPCObserver() != this)
                    return;
                JingleIQ transportInfo = new JingleIQ(JingleIQ.TRANSPORT_INFO, m_peerSession.getSid());
                transportInfo.setTo(m_peerSession.getJid());
                // Each candidate is sent on its own as soon as it is found, rather than gathered
                // into the offer or answer.
                transportInfo.addChild(JingleSdp.transportInfo(iceCandidate));
                send(transportInfo);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /**
     * Observes the creation and setting of a call's session descriptions.
     */
    public class SDPObserver implements SdpObserver {
        /**
         * The offer goes in a session-initiate (a refusal of it ends the call), the answer in a
         * session-accept; then it becomes the local description.
         */
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            synchronized (TelephonyMgr.this) {
                WebRTCCall call = m_currentCall;
                // Ignores descriptions from a session that is no longer current.
                if (call == null || m_peerSession == null || m_peerSession.getSDPOberver() != this)
                    return;
                boolean offer = sessionDescription.type == SessionDescription.Type.OFFER;
                String me = m_connection.getUser();
                JingleIQ iq = new JingleIQ(offer ? JingleIQ.SESSION_INITIATE : JingleIQ.SESSION_ACCEPT, call.getId());
                iq.setTo(call.getJid());
                // For an offer the initiator is us; for an answer it is the caller's jid. Only the
                // answer carries a responder.
                iq.setInitiator(offer ? me : call.getJid());
                if (!offer)
                    iq.setResponder(me);
                // The SDP is split into Jingle contents from the creator's side.
                JingleSdp.addContents(iq, sessionDescription.description, offer ? JingleSdp.INITIATOR : JingleSdp.RESPONDER);
                if (offer) {
                    // Mids are taken from the contents just built, in order, so the distant's
                    // candidates can be mapped later.
                    for (ContentPacketExtension content : iq.getChildren(ContentPacketExtension.class))
                        m_mids.add(content.getName());
                    if (!StringsUtil.isNullOrEmpty(call.getSubject())) {
                        SubjectPacketExtension subject = new SubjectPacketExtension();
                        subject.setText(call.getSubject());
                        iq.addChild(subject);
                    }
                    try {
                        // Unlike the answer, the session-initiate waits for the IQ result, and an
                        // error reply ends the call.
                        m_connection.sendIqWithResponseCallback(iq, result -> RBLog.info(LOG_TAG, "session-initiate taken"), error -> {
                            RBLog.warn(LOG_TAG, "session-initiate refused: " + error.getMessage());
                            endCall(call);
                        });
                    } catch (SmackException.NotConnectedException e) {
                        endCall(call);
                        return;
                    }
                } else {
                    send(iq);
                }
                // The local description is set only after the IQ is sent; its outcome comes back
                // to this same observer.
                m_peerSession.getPeerConnection().setLocalDescription(this, sessionDescription);
            }
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            RBLog.error(LOG_TAG, "SDP creation failed: " + error);
            // Any creation failure hangs up the current call, with the reason set by its state.
            hangupCall();
        }

        @Override
        public void onSetFailure(String error) {
            RBLog.error(LOG_TAG, "SDP setting failed: " + error);
            // A failure to set the remote or local description also ends the call.
            hangupCall();
        }
    }
}
