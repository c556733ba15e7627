/*
 * Callback contracts for ICE servers and the company's media pillar. ICE success hands over
 * PeerConnection.IceServer objects ready for WebRTC, and pillar data arrives as jid, number and
 * prefix. getMediaPillarJid resolves a jid from a number. Both pillar failures carry a
 * RainbowServiceException, while the ICE failure carries nothing.
 */
package com.torvitec.infra.proxy.admin;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import java.util.List;

import org.webrtc.PeerConnection;

/**
 * The server settings that calls need: the ICE servers and the media pillar of the company.
 */
public interface ISettings {
    interface IIceServersListener {
        void onGetIceServersSuccess(List<PeerConnection.IceServer> iceServers);

        void onGetIceServersFailure();
    }

    interface IGetMediaPillarDataListener {
        void onGetMediaPillarDataSuccess(String jid, String number, String prefix);

        void onGetMediaPillarDataFailure(RainbowServiceException exception);
    }

    interface IGetMediaPillarJidListener {
        void onGetMediaPillarJidSuccess(String jid);

        void onGetMediaPillarJidFailure(RainbowServiceException exception);
    }

    void getIceServers(IIceServersListener listener);

    void getMediaPillarData(IGetMediaPillarDataListener listener);

    void getMediaPillarJid(String number, IGetMediaPillarJidListener listener);
}
