/*
 * Turns each telephony action into one REST request to the PBX service and hands the answer to a
 * listener. url() builds every address from the current server URL, and callee() builds the bodies
 * that name a destination. The answer goes to one of four callback factories: outcome() for plain
 * success or failure, callId() for requests that start a call, calls() for the call list and
 * nomadic() for nomadic routing; the nomadic status has its own inline callback. The only state is
 * the request sender given at construction, and no call order is required.
 */
package com.torvitec.infra.proxy.pbxtelephony;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbow.phone.session.CallEvent;
import com.torvitec.rainbow.phone.session.CallParticipant;
import com.torvitec.rainbow.phone.session.MediaState;
import com.torvitec.rainbow.routing.NomadicStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The PBX's telephony service over REST (/api/rainbow/telephony/v1.0): calls by id (make, answer,
 * hold, retrieve, transfer, conference, deflect, end), the forwarding and the nomadic routing.
 * What the calls become is told by the PBX agent's callservice messages, not by these answers.
 */
public class PBXTelephonyProxy implements IPBXTelephonyProxy {
    private static final String LOG_TAG = "PBXTelephonyProxy";

    /**
     * Sends every request; each method passes it one of the callbacks below, which reads the
     * RESTResult.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public PBXTelephonyProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * The server URL is read again on every request, so a changed address applies to the next
     * call. A null URL gives a relative path: for server "S" and path "/calls/42/hold" the result
     * is "S/api/rainbow/telephony/v1.0/calls/42/hold", and for null it is
     * "/api/rainbow/telephony/v1.0/calls/42/hold".
     */
    private static String url(String path) {
        String serverUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return (serverUrl == null ? "" : serverUrl) + "/api/rainbow/telephony/v1.0" + path;
    }

    /**
     * Builds {"calleeNumber": number}. A checked JSONException is rethrown unchecked, so the
     * public methods need no try block.
     */
    private static JSONObject callee(String number) {
        try {
            return new JSONObject().put("calleeNumber", number);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A callback that only tells a listener (if any) whether the request went through. */
    private static IAsyncServiceResultCallback<RESTResult> outcome(String request, IPBXTelephonyListener listener) {
        // The failure is logged even when nobody listens, because for the fire-and-forget calls
        // this log is the only trace. The response body is never read.
        return result -> {
            if (result.exceptionRaised())
                RBLog.warn(LOG_TAG, request + " failed: " + result.getException().getMessage());
            // A null listener marks a fire-and-forget request, as used by retrieve, transfer,
            // conference, deflect, answerCall, endCall and getForwardStatus.
            if (listener == null)
                return;
            if (result.exceptionRaised())
                listener.onRequestFailed();
            else
                listener.onRequestSuccess();
        };
    }

    private static IAsyncServiceResultCallback<RESTResult> callId(String request, IMakecallListener listener) {
        // callId stays null on a transport error or an unreadable answer. Both cases therefore
        // reach the listener as the same onMakecallFailed.
        return result -> {
            String callId = null;
            if (!result.exceptionRaised()) {
                try {
                    // Expects {"data": {"callId": ...}}. A body that is not JSON, or one missing
                    // "data" or "callId", throws here; only this case is logged, since transport
                    // errors are not.
                    callId = new JSONObject(result.getResult().getResponse()).getJSONObject("data").getString("callId");
                } catch (JSONException e) {
                    RBLog.warn(LOG_TAG, request + ": no call id in the answer");
                }
            }
            if (listener == null)
                return;
            if (callId != null)
                listener.onMakecallSuccess(callId);
            else
                listener.onMakecallFailed();
        };
    }

    @Override
    public void hold(String callId, IPBXTelephonyListener listener) {
        // hold is the only per-call action that can report back; the other call actions pass a
        // null listener.
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId + "/hold"), new JSONObject(), outcome("hold", listener));
    }

    @Override
    public void retrieve(String callId) {
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId + "/retrieve"), new JSONObject(), outcome("retrieve", null));
    }

    @Override
    public void transfer(String callId, String destination) {
        // Both callId and destination go into the path as given, so they must already be valid
        // path segments.
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId + "/transfer/" + destination), new JSONObject(), outcome("transfer", null));
    }

    @Override
    public void conference(String callId1, String callId2) {
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId1 + "/conference/" + callId2), new JSONObject(), outcome("conference", null));
    }

    @Override
    public void deflect(String callId, String destination) {
        // Unlike transfer, the destination travels in the body as calleeNumber.
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId + "/deflect"), callee(destination), outcome("deflect", null));
    }

    @Override
    public void answerCall(String callId) {
        m_restAsyncRequest.sendPutRequest(url("/calls/" + callId + "/answer"), new JSONObject(), outcome("answer", null));
    }

    @Override
    public void endCall(String callId) {
        // Ending a call is a DELETE on the call resource and has no body.
        m_restAsyncRequest.sendDeleteRequest(url("/calls/" + callId), outcome("endCall", null));
    }

    @Override
    public void makeCall(String destination, IMakecallListener listener) {
        // A POST with calleeNumber; the new call's id comes back through callId() into
        // IMakecallListener.
        m_restAsyncRequest.sendPostRequest(url("/calls"), callee(destination), callId("makeCall", listener));
    }

    @Override
    public void consultationCall(String callId, String destination, IMakecallListener listener) {
        // Same answer shape as makeCall. The consultation hangs off the existing callId, and the
        // listener gets the consultation's own id.
        m_restAsyncRequest.sendPostRequest(url("/calls/" + callId + "/consultation"), callee(destination), callId("consultationCall", listener));
    }

    /** Immediate forwarding to the given number, or none. */
    @Override
    public void forwardToDevice(boolean enable, String deviceName, IPBXTelephonyListener listener) {
        JSONObject body = new JSONObject();
        try {
            // When disabled, deviceName is ignored and calleeNumber is sent as JSONObject.NULL,
            // which org.json keeps as an explicit null. A plain Java null would remove the key
            // instead. Example: enable=false gives
            // {"forwardType":"Deactivation","calleeNumber":null}.
            body.put("forwardType", enable ? "Immediate" : "Deactivation").put("calleeNumber", enable ? deviceName : JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        m_restAsyncRequest.sendPutRequest(url("/forward"), body, outcome("forwardToDevice", listener));
    }

    /** Asks for the forwarding; the agent tells it in a callservice "forwarded" message. */
    @Override
    public void getForwardStatus() {
        // The answer is only checked for failure and logged; the status itself arrives through the
        // agent.
        m_restAsyncRequest.sendGetRequest(url("/forward"), outcome("getForwardStatus", null));
    }

    @Override
    public void getTelephononicState(IGetTelephonicStateListener listener) {
        m_restAsyncRequest.sendGetRequest(url("/calls"), calls(listener));
    }

    @Override
    public void getTelephononicState(String callId, IGetTelephonicStateListener listener) {
        // Asks for a single call; calls() accepts "data" either as an array or as one object.
        m_restAsyncRequest.sendGetRequest(url("/calls/" + callId), calls(listener));
    }

    /**
     * The calls in progress: {"data": [{"callId", "state": "ringing_incoming|ringing_outgoing|active|held",
     * "deviceType", "participants": [{"jid", "number", "firstName", "lastName"}]}]} (or one call).
     */
    private static IAsyncServiceResultCallback<RESTResult> calls(IGetTelephonicStateListener listener) {
        // Unlike outcome(), this callback calls the listener without a null check, so a listener
        // must be given.
        return result -> {
            if (result.exceptionRaised()) {
                listener.onGetTelephonicStateFailed();
                return;
            }
            List<CallEvent> callEvents = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(result.getResult().getResponse());
                // optJSONArray returns null when "data" is an object, and that one call is wrapped
                // in a one-element array. If "data" is missing, getJSONObject throws and the whole
                // request fails.
                JSONArray calls = json.optJSONArray("data");
                if (calls == null)
                    calls = new JSONArray().put(json.getJSONObject("data"));
                for (int i = 0; i < calls.length(); i++) {
                    JSONObject call = calls.getJSONObject(i);
                    CallEvent callEvent = new CallEvent();
                    callEvent.setCallRef(call.getString("callId"));
                    // Example: "ringing_incoming" becomes RINGING_INCOMING before valueOf. A
                    // missing state is looked up as "UNKNOWN". Locale.ROOT keeps upper-casing
                    // independent of the device language. A name with no MediaState constant
                    // throws IllegalArgumentException, which is caught below and fails the whole
                    // answer, not just that call.
                    callEvent.setState(MediaState.valueOf(call.optString("state", "unknown").toUpperCase(Locale.ROOT)));
                    callEvent.setDeviceType(call.optString("deviceType", null));
                    JSONArray participants = call.optJSONArray("participants");
                    // The null check in the condition lets a call without "participants" keep an
                    // empty list.
                    for (int j = 0; participants != null && j < participants.length(); j++) {
                        JSONObject participant = participants.getJSONObject(j);
                        CallParticipant callParticipant = new CallParticipant();
                        // Each participant takes the event's call id, which setCallRef set at the
                        // top of the loop.
                        callParticipant.setCallRef(callEvent.getCallId());
                        callParticipant.setJid(participant.optString("jid", null));
                        callParticipant.setNumber(participant.optString("number", null));
                        callParticipant.setFirstName(participant.optString("firstName", null));
                        callParticipant.setLastName(participant.optString("lastName", null));
                        callEvent.getParticipants().add(callParticipant);
                    }
                    callEvents.add(callEvent);
                }
            } catch (JSONException | IllegalArgumentException e) {
                RBLog.warn(LOG_TAG, "calls: unreadable answer " + e);
                listener.onGetTelephonicStateFailed();
                return;
            }
            // An empty "data" array gives success with an empty list.
            listener.onGetTelephonicStateSuccess(callEvents);
        };
    }

    /** Calls to the PBX line go to the given number; the answer tells whether it was forced. */
    @Override
    public void activateNomadic(String phoneNumber, boolean cancelDelay, INomadicListener listener) {
        JSONObject body = new JSONObject();
        try {
            // The body is {"destination", "cancelDelay"}; deactivateNomadic instead sends an empty
            // body to /nomadic/logout.
            body.put("destination", phoneNumber).put("cancelDelay", cancelDelay);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        m_restAsyncRequest.sendPutRequest(url("/nomadic/login"), body, nomadic(listener));
    }

    @Override
    public void deactivateNomadic(INomadicListener listener) {
        m_restAsyncRequest.sendPutRequest(url("/nomadic/logout"), new JSONObject(), nomadic(listener));
    }

    private static IAsyncServiceResultCallback<RESTResult> nomadic(INomadicListener listener) {
        return result -> {
            // The listener is called without a null check. Transport errors pass their own
            // exception, and parse errors are wrapped in a new RainbowServiceException.
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                // A missing "forced" reads as false, but a missing "data" is a failure.
                listener.onSuccess(new JSONObject(result.getResult().getResponse()).getJSONObject("data").optBoolean("forced"));
            } catch (JSONException e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        };
    }

    /** {"data": {"featureActivated", "modeActivated", "destination"}}. */
    @Override
    public void getNomadicStatus(INomadicStatusListener listener) {
        m_restAsyncRequest.sendGetRequest(url("/nomadicstatus"), result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                JSONObject data = new JSONObject(result.getResult().getResponse()).getJSONObject("data");
                NomadicStatus status = new NomadicStatus();
                // A missing flag reads as false and a missing destination as null; only a missing
                // "data" fails.
                status.setFeatureActivated(data.optBoolean("featureActivated"));
                status.setModeActivated(data.optBoolean("modeActivated"));
                status.setDestination(data.optString("destination", null));
                listener.onSuccess(status);
            } catch (JSONException e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }
}
