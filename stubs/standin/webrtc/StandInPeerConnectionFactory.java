// Stand-in for the WebRTC media engine (the native library of io.github.webrtc-sdk:android, which does
// not load under Robolectric): its peer connection factory, the microphone and camera tracks, and the
// peer connection itself. It writes and reads real SDP (one m-line per medium, BUNDLE, ICE credentials,
// a DTLS fingerprint, opus and VP8), trickles one loopback host candidate, reports ICE connected once it
// holds both descriptions and a remote candidate, and hands out candidate-pair statistics. No media flow.
package standin.webrtc;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Makes peer connections and the local tracks (the microphone, the camera). */
public class StandInPeerConnectionFactory {
    private static final SecureRandom RANDOM = new SecureRandom();

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new StandInPeerConnection(iceServers, observer);
    }

    /** The microphone's track (only its kind is read here). */
    public AudioTrack createAudioTrack(String id) {
        // The library's createAudioTrack and createVideoTrack also take a source and wrap a native
        // track, while here the id is ignored and the handle is a fixed 1.
        return new AudioTrack(1L) {
            @Override
            public String kind() {
                return AUDIO_TRACK_KIND;
            }
        };
    }

    /** The camera's track (only its kind is read here). */
    public VideoTrack createVideoTrack(String id) {
        return new VideoTrack(1L) {
            @Override
            public String kind() {
                return VIDEO_TRACK_KIND;
            }
        };
    }

    private static String random(int bytes, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++)
            text.append(i == 0 ? "" : separator).append(String.format("%02X", RANDOM.nextInt(256)));
        return text.toString();
    }

    /** A peer connection: its callbacks come on its own thread, in order, as the engine's do. */
    static class StandInPeerConnection extends PeerConnection {
        private final ExecutorService m_thread = Executors.newSingleThreadExecutor();
        private final List<IceServer> m_iceServers;
        private final Observer m_observer;
        private final List<String> m_localKinds = new ArrayList<>();
        private final List<IceCandidate> m_remoteCandidates = new ArrayList<>();
        private final String m_ufrag = random(4, "");
        private final String m_pwd = random(12, "");
        private final String m_fingerprint = random(32, ":");
        private SessionDescription m_local;
        private SessionDescription m_remote;
        private IceConnectionState m_iceState = IceConnectionState.NEW;
        private long m_connectedAt;

        StandInPeerConnection(List<IceServer> iceServers, Observer observer) {
            super(() -> 1L);
            m_iceServers = iceServers;
            m_observer = observer;
        }

        @Override
        public RtpSender addTrack(MediaStreamTrack track) {
            // Only the kind is kept and null comes back, where the library returns the RtpSender
            // it creates.
            m_localKinds.add(track.kind());
            return null;
        }

        @Override
        public void createOffer(SdpObserver observer, MediaConstraints constraints) {
            m_thread.execute(() -> {
                StringBuilder sdp = header();
                int mid = 0;
                for (String kind : new String[]{MediaStreamTrack.AUDIO_TRACK_KIND, MediaStreamTrack.VIDEO_TRACK_KIND}) {
                    // Only mandatory constraints are read, while the library also honours
                    // OfferToReceiveAudio/Video given as optional ones.
                    boolean receive = wants(constraints, kind);
                    boolean send = m_localKinds.contains(kind);
                    if (send || receive)
                        media(sdp, kind, String.valueOf(mid++), send ? (receive ? "sendrecv" : "sendonly") : "recvonly", "actpass");
                }
                observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, bundle(sdp, mid)));
            });
        }

        @Override
        public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
            m_thread.execute(() -> {
                if (m_remote == null) {
                    observer.onCreateFailure("no remote offer");
                    return;
                }
                StringBuilder sdp = header();
                int mids = 0;
                String kind = null;
                for (String line : m_remote.description.split("\r?\n")) {
                    if (line.startsWith("m="))
                        kind = line.substring(2, line.indexOf(' '));
                    else if (line.startsWith("a=mid:")) {
                        String remoteDirection = direction(m_remote.description, mids);
                        boolean send = m_localKinds.contains(kind) && !remoteDirection.equals("sendonly") && !remoteDirection.equals("inactive");
                        boolean receive = remoteDirection.equals("sendrecv") || remoteDirection.equals("sendonly");
                        media(sdp, kind, line.substring(6), send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive"), "active");
                        mids++;
                    }
                }
                observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, bundle(sdp, mids)));
            });
        }

        @Override
        public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
            m_thread.execute(() -> {
                m_local = sdp;
                observer.onSetSuccess();
                m_observer.onSignalingChange(m_remote == null ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                m_observer.onIceGatheringChange(IceGatheringState.GATHERING);
                // One loopback host candidate with mid 0 and a random port comes every time a
                // local description is set. The ICE servers are only counted in getStats, while
                // the library gathers per network interface and through STUN/TURN.
                m_observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                        + (50000 + RANDOM.nextInt(10000)) + " typ host generation 0"));
                m_observer.onIceGatheringChange(IceGatheringState.COMPLETE);
                checkConnected();
            });
        }

        @Override
        public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
            m_thread.execute(() -> {
                // Only the presence of ICE credentials and an m-line is checked, while the library
                // parses the whole SDP and fails on malformed text.
                if (!sdp.description.contains("a=ice-ufrag:") || !sdp.description.contains("m=")) {
                    observer.onSetFailure("no media or ICE credentials");
                    return;
                }
                m_remote = sdp;
                observer.onSetSuccess();
                m_observer.onSignalingChange(m_local == null ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                checkConnected();
            });
        }

        @Override
        public boolean addIceCandidate(IceCandidate candidate) {
            m_thread.execute(() -> {
                m_remoteCandidates.add(candidate);
                checkConnected();
            });
            return true;
        }

        @Override
        public void getStats(RTCStatsCollectorCallback callback) {
            m_thread.execute(() -> {
                long now = System.currentTimeMillis();
                // Byte counts are invented from the time since connecting: 64 per millisecond with
                // video, 4 without. requestsSent and responsesReceived are the number of remote
                // candidates, and iceServers is not a member of standard candidate-pair stats.
                long bytes = m_connectedAt == 0 ? 0 : (now - m_connectedAt) * (m_localKinds.contains(MediaStreamTrack.VIDEO_TRACK_KIND) ? 64 : 4);
                Map<String, Object> members = new HashMap<>();
                members.put("state", m_iceState == IceConnectionState.CONNECTED ? "succeeded" : "waiting");
                members.put("bytesSent", bytes);
                members.put("bytesReceived", bytes);
                members.put("requestsSent", m_remoteCandidates.size());
                members.put("responsesReceived", m_remoteCandidates.size());
                members.put("iceServers", m_iceServers.size());
                Map<String, RTCStats> stats = new HashMap<>();
                stats.put("CP1", new RTCStats(now * 1000, "candidate-pair", "CP1", members));
                callback.onStatsDelivered(new RTCStatsReport(now * 1000, stats));
            });
        }

        @Override
        public IceConnectionState iceConnectionState() {
            return m_iceState;
        }

        @Override
        public void close() {
            m_thread.execute(() -> {
                iceState(IceConnectionState.CLOSED);
                m_observer.onSignalingChange(SignalingState.CLOSED);
            });
        }

        @Override
        public void dispose() {
            m_thread.shutdown();
        }

        private void checkConnected() {
            // The state goes to CONNECTED at once, with no connectivity checks, and never to
            // DISCONNECTED or FAILED. onConnectionChange is never called, though the library
            // reports the peer connection state through it.
            if (m_iceState == IceConnectionState.NEW && m_local != null && m_remote != null && !m_remoteCandidates.isEmpty()) {
                iceState(IceConnectionState.CHECKING);
                m_connectedAt = System.currentTimeMillis();
                iceState(IceConnectionState.CONNECTED);
            }
        }

        private void iceState(IceConnectionState state) {
            m_iceState = state;
            m_observer.onIceConnectionChange(state);
        }

        private StringBuilder header() {
            return new StringBuilder("v=0\r\no=- ").append(Math.abs(RANDOM.nextLong())).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        }

        private static String bundle(StringBuilder sdp, int mids) {
            StringBuilder group = new StringBuilder("a=group:BUNDLE");
            for (int mid = 0; mid < mids; mid++)
                group.append(' ').append(mid);
            int at = sdp.indexOf("m=");
            return at < 0 ? sdp.toString() : sdp.insert(at, group + "\r\n").toString();
        }

        private void media(StringBuilder sdp, String kind, String mid, String direction, String setup) {
            boolean audio = kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND);
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? 111 : 96).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:").append(m_ufrag).append("\r\n")
                    .append("a=ice-pwd:").append(m_pwd).append("\r\n")
                    .append("a=fingerprint:sha-256 ").append(m_fingerprint).append("\r\n")
                    .append("a=setup:").append(setup).append("\r\n")
                    .append("a=mid:").append(mid).append("\r\n")
                    .append("a=").append(direction).append("\r\n")
                    .append("a=rtcp-mux\r\n")
                    .append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }

        /** The direction of the m-line of the given rank in an SDP. */
        private static String direction(String sdp, int rank) {
            String[] sections = sdp.split("\r?\nm=");
            for (String line : sections[Math.min(rank + 1, sections.length - 1)].split("\r?\n"))
                if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive"))
                    return line.substring(2);
            return "sendrecv";
        }

        /** Whether the constraints ask to receive the kind (OfferToReceiveAudio / OfferToReceiveVideo). */
        private static boolean wants(MediaConstraints constraints, String kind) {
            String key = kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? "OfferToReceiveAudio" : "OfferToReceiveVideo";
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory)
                if (pair.getKey().equals(key))
                    return pair.getValue().equals("true");
            return false;
        }
    }
}
