package com.torvitec.infra.manager.call;

import com.torvitec.infra.manager.TelephonyMgr;

import org.webrtc.PeerConnection;

/**
 * Class that contains the different elements related to a single Peer connection session.
 *
 */
public class PeerSession {
	
	/**
	 * Stays null until setPublisherId is called; the constructor never sets it.
	 */
	private String m_publisherId;
	
	/**
	 * Enumeration PeerSessionType
	 * Describes the types of Peer streams that can be connected
	 */
	public enum PeerSessionType {
			AUDIO_VIDEO_SHARING,
			SHARING,
			LOCAL_VIDEO,
			DISTANT_VIDEO
	}
	
	
	// All members private
	
	private PeerConnection m_peerConnection;
	/**
	 * The only field with a setter, so the type can change after construction while the
	 * connection, jid, sid and observers stay fixed.
	 */
	private PeerSessionType m_peerSessionType;
	private String m_jid;
	private String m_sid;
	private TelephonyMgr.PCObserver m_PCObserver;
	private TelephonyMgr.SDPObserver m_SDPOberver;
	
	/**
	 * Default Contructor
	 * @param peerConnection
	 * @param peerSessionType
	 * @param jid
	 * @param sid
	 * @param pcObserver
	 * @param sdpObserver
	 */
	public PeerSession (PeerConnection peerConnection, PeerSessionType peerSessionType, String jid, String sid,
			TelephonyMgr.PCObserver pcObserver, TelephonyMgr.SDPObserver sdpObserver){
		// Every argument is stored as given, with no null checks.
		m_peerConnection = peerConnection;
		m_peerSessionType = peerSessionType;
		m_jid = jid;
		m_sid = sid;
		m_PCObserver = pcObserver;
		m_SDPOberver = sdpObserver;
	}

	/**
	 * Get the Peer session type: Audio/video/sharing/capture/remote video
	 * @return PeerSessionType an enumeration @see PeerSession.PeerSessionType
	 */
	public PeerSessionType getPeerSessionType() {
		return m_peerSessionType;
	}
	
	public void setPeerSessionType(PeerSessionType peerSessionType) {
		m_peerSessionType = peerSessionType;
	}
	
	public PeerConnection getPeerConnection() {
		return m_peerConnection;
	}

	public String getJid() {
		return m_jid;
	}

	public String getSid() {
		return m_sid;
	}

	public TelephonyMgr.PCObserver getPCObserver() {
		return m_PCObserver;
	}

	public TelephonyMgr.SDPObserver getSDPOberver() {
		return m_SDPOberver;
	}

	public void setPublisherId(String publisherId) {
		m_publisherId = publisherId;
	}

	public String getPublisherId() {
		return m_publisherId;
	}
}
