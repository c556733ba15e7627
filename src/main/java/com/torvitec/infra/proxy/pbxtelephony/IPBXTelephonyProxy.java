/*
 * Declares the operations a PBX telephony proxy offers for call control, forwarding and nomadic
 * mode, with nested callback interfaces that receive the outcomes. Methods that take a listener
 * report success or failure through it instead of returning a value. Several call-control methods
 * take no listener and return void, so callers get no result from them through this interface.
 */
package com.torvitec.infra.proxy.pbxtelephony;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.phone.session.CallEvent;
import com.torvitec.rainbow.routing.NomadicStatus;

import java.util.List;

public interface IPBXTelephonyProxy {

    /**
     * Shared by hold and forwardToDevice, which only signal success or failure with no payload.
     */
    interface IPBXTelephonyListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    /**
     * Used by both makeCall and consultationCall; on success the listener receives a call id
     * string.
     */
    interface IMakecallListener {
        void onMakecallSuccess(String callId);

        void onMakecallFailed();
    }

    /**
     * Used by both getTelephononicState overloads; success delivers a list of CallEvent.
     */
    interface IGetTelephonicStateListener {
        void onGetTelephonicStateSuccess(List<CallEvent> callLegList);

        void onGetTelephonicStateFailed();
    }

    /**
     * Shared by activateNomadic and deactivateNomadic; unlike the call listeners, failure carries
     * a RainbowServiceException.
     */
    interface INomadicListener {
        void onSuccess(boolean forced);

        void onFailure(RainbowServiceException e);
    }

    interface INomadicStatusListener {
        void onSuccess(NomadicStatus status);

        void onFailure(RainbowServiceException e);
    }

    void hold(String callId, IPBXTelephonyListener listener);

    void retrieve(String callId);

    void transfer(String callId, String destination);

    void conference(String callId1, String callId2);

    void deflect(String callId, String destination);

    void answerCall(String callId);

    void endCall(String callId);

    void makeCall(String destination, IMakecallListener listener);

    void consultationCall(String callId, String destination, IMakecallListener listener);

    void forwardToDevice(boolean enable, String deviceName, IPBXTelephonyListener listener);
    void getForwardStatus();

    void getTelephononicState(IGetTelephonicStateListener listener);

    void getTelephononicState(String callId, IGetTelephonicStateListener listener);

    void activateNomadic(String phoneNumber, boolean cancelDelay, INomadicListener listener);

    void deactivateNomadic(INomadicListener listener);

    void getNomadicStatus(INomadicStatusListener listener);
}
