package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.call.ITelephonyListener;
import com.torvitec.infra.manager.call.WebRTCCall;
import com.torvitec.infra.proxy.admin.ISettings;
import com.torvitec.infra.proxy.metrics.IMetricsProxy;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.session.MediaState;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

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
        UNDEFINED, START, STOP, PAUSE, RESUME;

        /** The type named by the text, in any case; UNDEFINED for any other text. */
        public static RecordingType fromString(String value) {
            if (value != null) {
                for (RecordingType type : values()) {
                    if (type.name().equalsIgnoreCase(value.trim()))
                        return type;
                }
            }
            return UNDEFINED;
        }
    }

    final IMetricsProxy m_metricsProxy;
    private final ISettings m_settings;
    private final List<ITelephonyListener> m_listeners = new CopyOnWriteArrayList<>();
    private volatile WebRTCCall m_currentCall;

    public TelephonyMgr(ISettings settings, IMetricsProxy metricsProxy) {
        m_settings = settings;
        m_metricsProxy = metricsProxy;
    }

    public void registerTelephonyListener(ITelephonyListener listener) {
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
     * Nothing is done while another call is in progress.
     */
    public void makeCall(Contact contact, boolean withVideo, String subject) {
        if (contact == null || m_currentCall != null) {
            RBLog.warn(LOG_TAG, "makeCall refused: no contact or a call in progress");
            return;
        }
        WebRTCCall call = new WebRTCCall(UUID.randomUUID().toString(), contact, contact.getImJabberId(), false, withVideo, false);
        call.setSubject(subject);
        m_currentCall = call;
        notifyCallAdded(call);
    }

    /** Answers the ringing incoming call. */
    public void takeCall(boolean withVideo) {
        WebRTCCall call = m_currentCall;
        if (call == null || call.getState() != MediaState.RINGING_INCOMING)
            return;
        setCallState(call, MediaState.ACTIVE);
    }

    /** Refuses the ringing incoming call. */
    public void rejectCall() {
        WebRTCCall call = m_currentCall;
        if (call == null || call.getState() != MediaState.RINGING_INCOMING)
            return;
        endCall(call);
    }

    /** Ends the current call, whatever its state. */
    public void hangupCall() {
        WebRTCCall call = m_currentCall;
        if (call != null)
            endCall(call);
    }

    /**
     * Registers this user at the company's media pillar (its SIP gateway) under the number.
     */
    public void registerToMediaPillar(String mediaPillarJid, String number, String displayName, String secret) {
        RBLog.info(LOG_TAG, ">registerToMediaPillar " + mediaPillarJid);
    }

    private void setCallState(WebRTCCall call, MediaState state) {
        call.setState(state);
        for (ITelephonyListener listener : m_listeners)
            listener.onCallModified(call);
    }

    private void endCall(WebRTCCall call) {
        call.setState(MediaState.IDLE);
        if (m_currentCall == call)
            m_currentCall = null;
        for (ITelephonyListener listener : m_listeners)
            listener.onCallRemoved(call);
    }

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

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            RBLog.debug(LOG_TAG, "ice connection " + iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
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
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            RBLog.error(LOG_TAG, "SDP creation failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            RBLog.error(LOG_TAG, "SDP setting failed: " + error);
        }
    }
}
