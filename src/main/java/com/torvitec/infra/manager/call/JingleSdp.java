/*
 * Converts a WebRTC session description into Jingle content extensions and back, and carries
 * single trickle-ICE candidates both ways. addContents walks the SDP lines in order and keeps
 * session-level ICE credentials and the DTLS fingerprint, so each new m-line's content inherits
 * them. It then adds the contents and, when present, a bundle group to the IQ. toSdp rebuilds SDP
 * from those contents. Directions are always mapped through the role whose SDP is being read or
 * written, so callers must pass that side's role.
 */
package com.torvitec.infra.manager.call;

import net.java.sip.communicator.impl.protocol.jabber.extensions.AbstractPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.CandidatePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.ContentPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.DtlsFingerprintPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.GroupPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.IceUdpTransportPacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.JingleIQ;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.PayloadTypePacketExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.RtcpMuxExtension;
import net.java.sip.communicator.impl.protocol.jabber.extensions.jingle.RtpDescriptionPacketExtension;

import org.webrtc.IceCandidate;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates between the SDP of the WebRTC engine and Jingle (XEP-0167 RTP, XEP-0176 ICE-UDP,
 * XEP-0320 DTLS, XEP-0338 bundle group): one content per m-line, named after its mid.
 */
public final class JingleSdp {
    public static final String INITIATOR = "initiator";
    public static final String RESPONDER = "responder";

    private JingleSdp() {
    }

    /** Adds to the IQ the contents (and the bundle group) of an SDP written by the given role. */
    public static void addContents(JingleIQ iq, String sdp, String role) {
        // These values are seen before or between m-lines. Each content created later copies them,
        // and a media-level value overwrites them for the current and all following contents.
        String ufrag = null, pwd = null, hash = null, fingerprint = null, setup = null;
        List<ContentPacketExtension> contents = new ArrayList<>();
        ContentPacketExtension content = null;
        RtpDescriptionPacketExtension description = null;
        IceUdpTransportPacketExtension transport = null;
        // Accepts both CRLF and bare LF line endings.
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                content = new ContentPacketExtension();
                // Every content is marked as created by the initiator, whatever role wrote the
                // SDP.
                content.setAttribute("creator", INITIATOR);
                description = new RtpDescriptionPacketExtension();
                // The media name is the text between m= and the first space, e.g. m=audio 9
                // UDP/TLS/RTP/SAVPF 111 gives audio.
                description.setAttribute("media", line.substring(2, line.indexOf(' ')));
                transport = new IceUdpTransportPacketExtension();
                transport.setAttribute("ufrag", ufrag);
                transport.setAttribute("pwd", pwd);
                content.addChildExtension(description);
                content.addChildExtension(transport);
                contents.add(content);
                // A fingerprint already known is attached now with the setup known so far; a later
                // a=setup replaces it.
                if (fingerprint != null)
                    transport.addChildExtension(fingerprint(hash, fingerprint, setup));
            }
            // Everything after the first colon, e.g. a=ice-pwd:xyz gives xyz. A line with no colon
            // yields the whole line, which only the exact-match branches below use.
            String value = line.substring(line.indexOf(':') + 1);
            if (line.startsWith("a=ice-ufrag:")) {
                ufrag = value;
                if (transport != null)
                    transport.setAttribute("ufrag", value);
            } else if (line.startsWith("a=ice-pwd:")) {
                pwd = value;
                if (transport != null)
                    transport.setAttribute("pwd", value);
            } else if (line.startsWith("a=fingerprint:")) {
                // Split at the first space: a value of "sha-256 <hex>" gives hash sha-256 and the
                // hex as the fingerprint. The fingerprint is only remembered here and is attached
                // at the next a=setup or m-line.
                hash = value.substring(0, value.indexOf(' '));
                fingerprint = value.substring(value.indexOf(' ') + 1);
            } else if (line.startsWith("a=setup:")) {
                setup = value;
                // Removes any fingerprint already attached, so the transport ends up with exactly
                // one, carrying the latest setup.
                if (transport != null && fingerprint != null) {
                    transport.getChildExtensions().removeIf(child -> child instanceof DtlsFingerprintPacketExtension);
                    transport.addChildExtension(fingerprint(hash, fingerprint, setup));
                }
            } else if (content == null) {
                // The remaining branches describe a media section, so lines before the first
                // m-line are skipped.
                continue;
            } else if (line.startsWith("a=mid:")) {
                content.setName(value);
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                // The direction is converted relative to the role that wrote the SDP (see
                // senders).
                content.setAttribute("senders", senders(line.substring(2), role));
            } else if (line.equals("a=rtcp-mux")) {
                description.addChildExtension(new RtcpMuxExtension());
            } else if (line.startsWith("a=rtpmap:")) {
                // Splits on space and slash. 111 opus/48000/2 gives id 111, name opus, clockrate
                // 48000 and channels 2; 96 VP8/90000 has three fields, so channels stays null.
                String[] codec = value.split("[ /]");
                PayloadTypePacketExtension payloadType = new PayloadTypePacketExtension();
                payloadType.setAttribute("id", codec[0]);
                payloadType.setAttribute("name", codec[1]);
                payloadType.setAttribute("clockrate", codec[2]);
                payloadType.setAttribute("channels", codec.length > 3 ? codec[3] : null);
                description.addChildExtension(payloadType);
            } else if (line.startsWith("a=candidate:")) {
                // Dropping the a= prefix lets candidate parse from candidate: onward.
                transport.addChildExtension(candidate(line.substring(2)));
            }
        }
        for (ContentPacketExtension each : contents)
            iq.addChild(each);
        // The group lists every content built here and is added whenever the SDP mentions a BUNDLE
        // group anywhere.
        if (sdp.contains("a=group:BUNDLE"))
            iq.addChild(GroupPacketExtension.createBundleGroup(contents));
    }

    /** The SDP of the contents of an IQ sent by the given role. */
    public static String toSdp(JingleIQ iq, String role) {
        // The origin session id comes from the Jingle sid, so the same session always yields the
        // same o= line. The version 2 and the loopback address are fixed.
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs(iq.getSid().hashCode()))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        List<ContentPacketExtension> contents = iq.getChildren(ContentPacketExtension.class);
        // Group lines are written at session level, before any m-line.
        for (GroupPacketExtension group : iq.getChildren(GroupPacketExtension.class)) {
            sdp.append("a=group:").append(group.getSemantics());
            for (ContentPacketExtension content : group.getContents())
                sdp.append(' ').append(content.getName());
            sdp.append("\r\n");
        }
        for (ContentPacketExtension content : contents) {
            RtpDescriptionPacketExtension description = content.getFirstChildOfType(RtpDescriptionPacketExtension.class);
            IceUdpTransportPacketExtension transport = content.getFirstChildOfType(IceUdpTransportPacketExtension.class);
            List<PayloadTypePacketExtension> payloadTypes = description.getChildExtensionsOfType(PayloadTypePacketExtension.class);
            sdp.append("m=").append(description.getAttributeAsString("media")).append(" 9 UDP/TLS/RTP/SAVPF");
            for (PayloadTypePacketExtension payloadType : payloadTypes)
                sdp.append(' ').append(payloadType.getAttributeAsString("id"));
            sdp.append("\r\nc=IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(transport.getAttributeAsString("ufrag")).append("\r\n");
            sdp.append("a=ice-pwd:").append(transport.getAttributeAsString("pwd")).append("\r\n");
            DtlsFingerprintPacketExtension fingerprint = transport.getFirstChildOfType(DtlsFingerprintPacketExtension.class);
            // With no fingerprint, neither the fingerprint nor the setup line is written.
            if (fingerprint != null) {
                sdp.append("a=fingerprint:").append(fingerprint.getAttributeAsString("hash")).append(' ').append(fingerprint.getText()).append("\r\n");
                sdp.append("a=setup:").append(fingerprint.getAttributeAsString("setup")).append("\r\n");
            }
            sdp.append("a=mid:").append(content.getName()).append("\r\n");
            // The senders attribute is turned back into a direction as seen from role; an absent
            // attribute reads as sendrecv.
            sdp.append("a=").append(direction(content.getAttributeAsString("senders"), role)).append("\r\n");
            if (description.getFirstChildOfType(RtcpMuxExtension.class) != null)
                sdp.append("a=rtcp-mux\r\n");
            for (PayloadTypePacketExtension payloadType : payloadTypes) {
                sdp.append("a=rtpmap:").append(payloadType.getAttributeAsString("id")).append(' ')
                        .append(payloadType.getAttributeAsString("name")).append('/').append(payloadType.getAttributeAsString("clockrate"));
                if (payloadType.getAttributeAsString("channels") != null)
                    sdp.append('/').append(payloadType.getAttributeAsString("channels"));
                sdp.append("\r\n");
            }
            // Every candidate line carries a generation, which candidate sets to 0 when the SDP
            // had none.
            for (CandidatePacketExtension candidate : transport.getChildExtensionsOfType(CandidatePacketExtension.class))
                sdp.append("a=").append(candidateSdp(candidate)).append("\r\n");
        }
        return sdp.toString();
    }

    /** A transport-info content carrying the engine's candidate of the content named by its mid. */
    public static ContentPacketExtension transportInfo(IceCandidate iceCandidate) {
        // For trickle ICE: the content is named after the candidate's mid, so the peer can match
        // it to one of its contents.
        ContentPacketExtension content = new ContentPacketExtension();
        content.setAttribute("creator", INITIATOR);
        content.setName(iceCandidate.sdpMid);
        IceUdpTransportPacketExtension transport = new IceUdpTransportPacketExtension();
        transport.addChildExtension(candidate(iceCandidate.sdp));
        content.addChildExtension(transport);
        return content;
    }

    /** The engine's candidates carried by the contents (of a transport-info); the m-line is the content's rank in mids. */
    public static List<IceCandidate> iceCandidates(JingleIQ iq, List<String> mids) {
        List<IceCandidate> candidates = new ArrayList<>();
        for (ContentPacketExtension content : iq.getChildren(ContentPacketExtension.class)) {
            IceUdpTransportPacketExtension transport = content.getFirstChildOfType(IceUdpTransportPacketExtension.class);
            // Contents without a transport carry no candidates and are skipped.
            if (transport == null)
                continue;
            for (CandidatePacketExtension candidate : transport.getChildExtensionsOfType(CandidatePacketExtension.class))
                candidates.add(new IceCandidate(content.getName(), Math.max(0, mids.indexOf(content.getName())), candidateSdp(candidate)));
        }
        return candidates;
    }

    /** The media of the contents: "audio", "video". */
    public static List<String> media(JingleIQ iq) {
        List<String> media = new ArrayList<>();
        for (ContentPacketExtension content : iq.getChildren(ContentPacketExtension.class)) {
            RtpDescriptionPacketExtension description = content.getFirstChildOfType(RtpDescriptionPacketExtension.class);
            // Contents without an RTP description are skipped, so the list can be shorter than the
            // content count.
            if (description != null)
                media.add(description.getAttributeAsString("media"));
        }
        return media;
    }

    private static DtlsFingerprintPacketExtension fingerprint(String hash, String value, String setup) {
        DtlsFingerprintPacketExtension fingerprint = new DtlsFingerprintPacketExtension();
        fingerprint.setAttribute("hash", hash);
        fingerprint.setAttribute("setup", setup);
        fingerprint.setText(value);
        return fingerprint;
    }

    /** "candidate:foundation component protocol priority ip port typ type [generation n]" as a Jingle candidate. */
    private static CandidatePacketExtension candidate(String sdp) {
        // Fields after the colon, by position. For candidate:1 1 UDP 2122 ip 54400 typ host
        // generation 0, field 0 is the foundation, 5 the port, 6 the word typ and 7 the type.
        String[] field = sdp.substring(sdp.indexOf(':') + 1).split(" ");
        CandidatePacketExtension candidate = new CandidatePacketExtension();
        candidate.setAttribute("foundation", field[0]);
        candidate.setAttribute("component", field[1]);
        // UDP in SDP becomes udp in Jingle.
        candidate.setAttribute("protocol", field[2].toLowerCase());
        candidate.setAttribute("priority", field[3]);
        candidate.setAttribute("ip", field[4]);
        candidate.setAttribute("port", field[5]);
        candidate.setAttribute("type", field[7]);
        // The word generation is searched for. Index 0 would be the foundation, so only a positive
        // index counts, and an absent one gives 0.
        int generation = java.util.Arrays.asList(field).indexOf("generation");
        candidate.setAttribute("generation", generation > 0 ? field[generation + 1] : "0");
        return candidate;
    }

    private static String candidateSdp(AbstractPacketExtension candidate) {
        return "candidate:" + candidate.getAttributeAsString("foundation") + " " + candidate.getAttributeAsString("component")
                + " " + candidate.getAttributeAsString("protocol") + " " + candidate.getAttributeAsString("priority")
                + " " + candidate.getAttributeAsString("ip") + " " + candidate.getAttributeAsString("port")
                + " typ " + candidate.getAttributeAsString("type") + " generation " + candidate.getAttributeAsString("generation");
    }

    /** The Jingle senders of an SDP direction written by the role. */
    private static String senders(String direction, String role) {
        // The peer's role.
        String other = INITIATOR.equals(role) ? RESPONDER : INITIATOR;
        // A responder's sendonly means only the responder sends, so senders is responder; its
        // recvonly means the initiator sends. sendrecv and any unknown value become both.
        switch (direction) {
            case "sendonly":
                return role;
            case "recvonly":
                return other;
            case "inactive":
                return "none";
            default:
                return "both";
        }
    }

    /** The SDP direction, for the role's SDP, of Jingle senders. */
    private static String direction(String senders, String role) {
        // The inverse of senders: in the responder's SDP, senders responder gives sendonly and
        // senders initiator gives recvonly.
        if (senders == null || senders.equals("both"))
            return "sendrecv";
        if (senders.equals("none"))
            return "inactive";
        return senders.equals(role) ? "sendonly" : "recvonly";
    }
}
