/*
 * Wraps a set of conference operations as asynchronous REST calls: one group of endpoints under
 * confprovisioning manages conference records, user lookups and dial-in numbers, and another group
 * under conference acts on a running conference (start and stop, join, mute, hang up, recording,
 * snapshot, video subscription). Each method builds a URI from the server URL, URL-encodes most
 * ids, and may fill a JSON body. It then hands the request to the injected IRESTAsyncRequest with
 * an anonymous callback. That callback turns the async result into a success or failure call on
 * the caller's listener, and parses the response through a response class where one is expected.
 * The only shared state is the request object, which is set once in the constructor.
 */
package com.torvitec.infra.proxy.pgiconference;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Every public method returns before the server answers, so callers learn the outcome only through
 * the listener they pass; every listener call is guarded, so a null listener turns the call into
 * fire-and-forget.
 */
public class PgiConferenceProxy implements IPgiConferenceProxy {

    private final static String LOG_TAG = "PgiConferenceProxy";

    /**
     * Carries every request this proxy sends; it is final and assigned only in the constructor, so
     * all methods share the one instance and none replaces it.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    /**
     * The caller supplies the transport, so this class never opens connections itself; passing
     * null would surface only later, as a NullPointerException on the first request.
     */
    public PgiConferenceProxy(IRESTAsyncRequest pRESTAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = pRESTAsyncRequest;
    }

    /**
     * Reads the server URL fresh on every call, so a change to the application data takes effect
     * on the next request. A null URL becomes "", which leaves a relative path such as
     * "/api/rainbow/confprovisioning/v1.0/conferences".
     */
    private String getUrl() {
        String serverUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return (serverUrl == null ? "" : serverUrl);
    }

    /**
     * Lists the current user's conferences; on success the listener receives the list parsed by
     * PgiGetAllConferencesResponse, and a transport failure or a parse failure both end in
     * onGetAllConfFailed.
     */
    @Override
    public void getAllMyConferences(final String pRainbowUserId, final IPgiConferenceProxy.IGetAllConferencesListener listener) {
        RBLog.trace(LOG_TAG, ">getAllMyConferences");

        StringBuilder requestURI = new StringBuilder(getUrl()).append("/api/rainbow/confprovisioning/v1.0/conferences");
        try {
            requestURI.append("?format=medium");
            // The user id is appended without URL encoding, unlike the ids in the other methods.
            // With id "u1" the URI ends in "/conferences?format=medium&userId=u1".
            requestURI.append("&userId=").append(pRainbowUserId);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "getAllMyConferences Error while filling JSON Object" + e);

            if (listener != null) {
                listener.onGetAllConfFailed();
            }
        }

        // The callback runs once the transport finishes, so everything after this line happens
        // later, outside this method's stack.
        m_restAsyncRequest.sendGetRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                // exceptionRaised covers transport and server errors alike; both details are
                // logged before the single failure callback fires.
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getAllMyConferences failure: " + result.getException());
                    RBLog.debug(LOG_TAG, "getAllMyConferences FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null)
                        listener.onGetAllConfFailed();
                }
                else {
                    RBLog.trace(LOG_TAG, "getAllMyConferences SUCCESS");

                    try {
                        // The raw response string is parsed here, and any exception it throws,
                        // such as a missing field, is routed to onGetAllConfFailed in the catch
                        // below rather than escaping into the transport's callback thread.
                        PgiGetAllConferencesResponse response = new PgiGetAllConferencesResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetAllConfSuccess(response.getConferenceList());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST getAllMyConferences result" + e);
                        if (listener != null) {
                            listener.onGetAllConfFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one conference by id from the provisioning API and returns it through
     * onGetConferenceSuccess after PgiConferenceResponse parses it.
     */
    @Override
    public void retrieveConference(String confConfereceId, final IGetConferenceListener listener) {
        RBLog.trace(LOG_TAG, ">retrieveConference");
        StringBuilder requestURI = new StringBuilder(getUrl()).append("/api/rainbow/confprovisioning/v1.0/conferences");
        try {
            // URLEncoder encodes form-style, so the id "a b/c" becomes "a+b%2Fc". Only
            // UnsupportedEncodingException is caught, so a null id throws out of this method
            // instead of reaching the listener.
            requestURI.append("/").append(URLEncoder.encode(confConfereceId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to retrieveConference" + e);
            if (listener != null) {
                listener.onGetConferenceFailed();
            }
            // Returning here keeps a half-built URI from being sent once the failure callback has
            // already fired.
            return;
        }

        m_restAsyncRequest.sendGetRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">retrieveConference failure: " + result.getException());
                    RBLog.debug(LOG_TAG, "retrieveConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null)
                        listener.onGetConferenceFailed();
                }
                else {
                    RBLog.trace(LOG_TAG, "retrieveConference SUCCESS");

                    try {
                        // The same response class also parses the results of createConference and
                        // updateConference, so a change to its expected fields affects all three
                        // calls.
                        PgiConferenceResponse response = new PgiConferenceResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetConferenceSuccess(response.getConference());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST retrieveConference result" + e);
                        if (listener != null) {
                            listener.onGetConferenceFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Searches conference users by one query parameter whose name is given by participant and
     * whose value is searchedValue; the listener gets the list from
     * ConferenceUserResponse.getConferences.
     */
    @Override
    public void retrieveConferenceUser(String participant, String searchedValue, final IRetrieveConferenceUserListener listener) {
        RBLog.trace(LOG_TAG, ">retrieveConferenceUser");
        StringBuilder requestURI = new StringBuilder(getUrl());
        JSONObject searchConferenceParameters = new JSONObject();
        requestURI.append("/api/rainbow/confprovisioning/v1.0/users");
        // The parameter name is inserted raw and only the value is encoded. For participant
        // "email" and value "a b@x" the query becomes "?email=a+b%40x".
        requestURI.append("?" + participant + "=");
        try {
            requestURI.append(URLEncoder.encode(searchedValue, "UTF-8"));
            searchConferenceParameters.put(participant, searchedValue);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);

            if (listener != null) {
                listener.onRetrieveFailed();
            }
        }
        m_restAsyncRequest.sendGetRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.info(LOG_TAG, ">retrieveUser  FAILURE: " + result.getException());
                    RBLog.debug(LOG_TAG, "retrieveUser FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onRetrieveFailed();
                    }
                } else {
                    RBLog.info(LOG_TAG, "retrieveUser SUCCESS");
                    try {
                        // Failures here are logged at info level rather than error, but they still
                        // reach onRetrieveFailed exactly as in the other methods.
                        ConferenceUserResponse response = new ConferenceUserResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onRetrieveSuccess(response.getConferences());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST ConferenceUserResponse result" + e);
                        if (listener != null) {
                            listener.onRetrieveFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates a conference with a POST whose body carries only the fields that were supplied; the
     * created conference comes back through onCreateSuccess, and every failure uses
     * ConferenceError.UNKNOWN.
     */
    @Override
    public void createConference(final String conferenceUserId, String conferenceName, String startDate, String endDate, String timeZone, final ICreateConferenceListener listener) {
        RBLog.trace(LOG_TAG, ">createConference");
        StringBuilder requestURI = new StringBuilder(getUrl()).append("/api/rainbow/confprovisioning/v1.0/conferences");
        JSONObject conferenceElements = new JSONObject();

        try {
            // confUserId is put on every call whatever its value; in org.json, putting a null
            // value removes the key instead of storing JSON null.
            conferenceElements.put("confUserId", conferenceUserId);
            // The name passes through the stricter StringsUtil check, while the dates below use
            // plain isNullOrEmpty, so a name made only of spaces is left out but a date made of
            // spaces is sent.
            if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(conferenceName))
                conferenceElements.put("name", conferenceName);
            if (!StringsUtil.isNullOrEmpty(startDate))
                conferenceElements.put("startDate", startDate);
            if (!StringsUtil.isNullOrEmpty(endDate))
                conferenceElements.put("endDate", endDate);
            // timeZone is gated on startDate, not on itself, so it travels with the start date:
            // startDate "x" with timeZone null adds no key, since org.json drops null values,
            // while an empty startDate leaves out any timeZone.
            if (!StringsUtil.isNullOrEmpty(startDate))
                conferenceElements.put("timeZone", timeZone);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onCreateFailed(ConferenceError.UNKNOWN);
            }
        }

        // The body is sent as built even when some optional keys are absent; a body holding only
        // confUserId is valid input to this call.
        m_restAsyncRequest.sendPostRequest(requestURI.toString(), conferenceElements, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">createConference failure: " + result.getException());
                    RBLog.debug(LOG_TAG, "createConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onCreateFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "createConference SUCCESS");
                    try {
                        // A response that parses but lacks a conference field still goes to
                        // onCreateFailed through the catch, never to onCreateSuccess.
                        PgiConferenceResponse response = new PgiConferenceResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onCreateSuccess(response.getConference());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST createConference result" + e);
                        if (listener != null) {
                            listener.onCreateFailed(ConferenceError.UNKNOWN);
                        }
                    }
                }
            }

        });
    }

    /**
     * Starts the audio part of a conference with a PUT to conferences/{id}/start; success carries
     * no payload, and every failure uses ConferenceError.UNKNOWN.
     */
    @Override
    public void startAudioConference(String conferenceId, String roomJid, boolean isWebRTC, final IStartAudioConfListener listener) {
        RBLog.trace(LOG_TAG, ">startAudioConference");

        StringBuilder requestURI = new StringBuilder(getUrl());
        // Stays null for non-WebRTC calls, so the PUT then goes out with no JSON body at all.
        JSONObject jsonBody = null;

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8"));
            requestURI.append("/");
            requestURI.append("start");

            // For WebRTC with conferenceId "c1" and roomJid "r@x", the body is
            // {"mediaType":"webrtc","roomId":"r@x"}; roomId is added only when conferenceId is
            // non-empty.
            if (isWebRTC) {
                jsonBody = new JSONObject();
                jsonBody.put("mediaType", "webrtc");
                if (!StringsUtil.isNullOrEmpty(conferenceId)) {
                    jsonBody.put("roomId", roomJid);
                }
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to startAudioConference" + e);
            if (listener != null) {
                listener.onStartAudioConfFailed(ConferenceError.UNKNOWN);
            }
        }

        // Uses the long-timeout variant of PUT, as stopAudioConference and joinCallConference also
        // do, while the mute calls use the regular one.
        m_restAsyncRequest.sendPutRequestWithHugeTimeout(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">startAudioConference failure : " + result.getException());
                    RBLog.debug(LOG_TAG, "startAudioConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onStartAudioConfFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "startAudioConference SUCCESS");
                    // The response body is not read on success; reaching this branch is enough to
                    // report the start as done.
                    if (listener != null) {
                        listener.onStartAudioConfSuccess();
                    }
                }
            }
        });
    }

    /**
     * Mirrors startAudioConference with the path ending in "/stop", the same optional WebRTC body
     * and the same long-timeout PUT, reporting through the stop listener.
     */
    @Override
    public void stopAudioConference(String conferenceId, String roomJid, boolean isWebRTC, final IStopAudioConfListener listener) {
        RBLog.trace(LOG_TAG, ">stopAudioConference");

        StringBuilder requestURI = new StringBuilder(getUrl());
        JSONObject jsonBody = null;

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            // For conferenceId "c 1" the path becomes
            // "/api/rainbow/conference/v1.0/conferences/c+1/stop".
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            requestURI.append("stop");

            if (isWebRTC){
                jsonBody = new JSONObject();
                jsonBody.put("mediaType", "webrtc");
                if(!StringsUtil.isNullOrEmpty(conferenceId)){
                    jsonBody.put("roomId", roomJid);
                }
            }



        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to stopAudioConference" + e);
            if (listener != null) {
                listener.onStopAudioConfFailed(ConferenceError.UNKNOWN);
            }
        }

        // jsonBody is null here unless isWebRTC was set.
        m_restAsyncRequest.sendPutRequestWithHugeTimeout(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "stopAudioConference FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "stopAudioConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onStopAudioConfFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "stopAudioConference SUCCESS");

                    if (listener != null) {
                        listener.onStopAudioConfSuccess();
                    }
                }
            }
        });
    }


    /**
     * Fetches the current state of a running conference; unlike the enum-based listeners, this one
     * receives a RainbowServiceException on failure, which keeps the server's error details.
     */
    @Override
    public void getConferenceSnapshot(String confId, boolean isWebRTC,final IGetConferenceSnapshotListener listener) {

        RBLog.trace(LOG_TAG, ">getConferenceSnapshot");
        // This is the only method here that checks its id before building the URI; a null or empty
        // confId fails at once, without a request and with a locally made exception.
        if(StringsUtil.isNullOrEmpty(confId)){
            RBLog.warn(LOG_TAG, "getConferenceSnapshot FAILURE: no ConfId given");
            if(listener != null)
            listener.onGetConferenceSnapshotFailed(new RainbowServiceException("no ConfId given"));
            return;
        }

        StringBuilder requestURI = new StringBuilder(getUrl());


        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(confId, "UTF-8")).append("/");
            requestURI.append("snapshot");

            if(isWebRTC){
                // The media type goes into the query string because this is a GET with no body,
                // giving ".../conferences/c1/snapshot?mediaType=webrtc".
                requestURI.append("?mediaType=webrtc");
            }
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getConferenceSnapshot");
            if(listener != null) {
               listener.onGetConferenceSnapshotFailed(new RainbowServiceException(e));
            }
        }



        m_restAsyncRequest.sendGetRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getConferenceSnapshot FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "getConferenceSnapshot FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        // The transport's exception is passed on unchanged, so the listener can
                        // read its detail code and message.
                        listener.onGetConferenceSnapshotFailed(result.getException());
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getConferenceSnapshot SUCCESS");
                    try {
                        // A parse error is wrapped in a new RainbowServiceException, so the
                        // listener cannot tell a parse failure from a transport failure by type.
                        PgiGetConferenceSnapshotResponse response = new PgiGetConferenceSnapshotResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetConferenceSnapshotSuccess(response.getConferenceSnapshot());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST getConferenceSnapshot result" + e);
                        if (listener != null) {
                            listener.onGetConferenceSnapshotFailed(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });

    }

    /**
     * Joins the caller to a conference with a POST to conferences/{id}/join; on success the
     * listener gets the jingle JID taken from the response, and a known server detail code is
     * mapped to a specific error.
     */
    @Override
    public void joinCallConference(String conferenceId, boolean isWebRTC, boolean isModerator, String rainbowId, final IJoinAudioCallListener listener) {
        RBLog.trace(LOG_TAG, ">joinCallConference: " + rainbowId);
        StringBuilder requestURI = new StringBuilder(getUrl());

        // Created up front because every join carries a body, unlike start and stop, whose body is
        // null for non-WebRTC calls.
        JSONObject jsonBody = new JSONObject();

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");
        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            requestURI.append("join");

            // Exactly one of the two keys is sent: WebRTC joins send mediaType, and other joins
            // send rainbowId under participantPhoneNumber for the server to dial.
            if (isWebRTC) {
                jsonBody.put("mediaType", "webrtc");
            } else {
                jsonBody.put("participantPhoneNumber", rainbowId);
            }

            // Non-WebRTC, moderator call with rainbowId "X" gives
            // {"participantPhoneNumber":"X","participant":{"role":"moderator","type":"unmuted"},"country":"FRA"};
            // every join asks to enter unmuted.
            JSONObject paticipantInfo = new JSONObject();
            if (isModerator)
                paticipantInfo.put("role", "moderator");
            else
                paticipantInfo.put("role", "member");

            paticipantInfo.put("type", "unmuted");

            jsonBody.put("participant", paticipantInfo);

            // The country is fixed here and does not depend on any argument.
            jsonBody.put("country", "FRA");

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to joinCallConference" + e);
            if (listener != null) {
                listener.onJoinAudioCallFailed(ConferenceError.UNKNOWN);
            }
        }

        // Uses the long-timeout POST, matching the start and stop calls.
        m_restAsyncRequest.sendPostRequestWithHugeTimeout(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "joinCallConference FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "joinCallConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        // Only the detail code 403300 maps to USER_ALREADY_CONNECTED; any other
                        // failure, including a missing detail code, becomes UNKNOWN.
                        if (result.getException().getDetailsCode() == 403300) {
                            listener.onJoinAudioCallFailed(ConferenceError.USER_ALREADY_CONNECTED);
                        }
                        else {
                            listener.onJoinAudioCallFailed(ConferenceError.UNKNOWN);
                        }
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "joinCallConference SUCCESS");
                        // The success callback fires only after getJingleJid has been read, so a
                        // response without that field is reported as a failure.
                        JoinCallConferenceResponse response = new JoinCallConferenceResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onJoinAudioCallSuccess(response.getJingleJid());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST joinCallConference result" + e);
                        if (listener != null) {
                            listener.onJoinAudioCallFailed(ConferenceError.UNKNOWN);
                        }
                    }
                }
            }
        });
    }

    /**
     * Mutes or unmutes one participant with a PUT to
     * conferences/{id}/participants/{participantID}; it shares its listener type with
     * muteAllParticipant.
     */
    @Override
    public void muteParticipant(String conferenceId, boolean isWebRTC, final String participantID, final boolean mute, final IToggleMuteStateParticipantListener listener) {
        RBLog.trace(LOG_TAG, ">toggleMuteStateParticipant: " + mute);
        StringBuilder requestURI = new StringBuilder(getUrl());

        JSONObject jsonBody = new JSONObject();

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");
        try {
            // Both ids are encoded separately, so conference "c1" and participant "p 2" give
            // ".../conferences/c1/participants/p+2".
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            requestURI.append("participants").append("/");
            requestURI.append(URLEncoder.encode(participantID, "UTF-8"));

            if (isWebRTC)
                jsonBody.put("mediaType", "webrtc");

            // The flag chooses between the only two option values sent, "mute" and "unmute"; a
            // WebRTC call also carries mediaType, for example
            // {"mediaType":"webrtc","option":"mute"}.
            if (mute)
                jsonBody.put("option", "mute");
            else
                jsonBody.put("option", "unmute");
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to toggleMuteStateParticipant" + e);
            if (listener != null) {
                listener.onToggleMuteStateParticipantFailed(ConferenceError.UNKNOWN);
            }
        }

        // Regular-timeout PUT, unlike the start and stop calls; success carries no payload.
        m_restAsyncRequest.sendPutRequest(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "toggleMuteStateParticipant FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "toggleMuteStateParticipant FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onToggleMuteStateParticipantFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "toggleMuteStateParticipant SUCCESS");
                    if (listener != null) {
                        listener.onToggleMuteStateParticipantSuccess();
                    }
                }
            }
        });
    }

    /**
     * Applies mute or unmute to the whole conference through conferences/{id}/update, with the
     * same body shape as muteParticipant and the same listener callbacks.
     */
    @Override
    public void muteAllParticipant(String conferenceId, boolean isWebRTC, final boolean mute, final IToggleMuteStateParticipantListener listener) {
        RBLog.trace(LOG_TAG, ">toggleAllMuteStateParticipant: " + mute);
        StringBuilder requestURI = new StringBuilder(getUrl());

        JSONObject jsonBody = new JSONObject();

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");
        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            // The path ends in "update" rather than naming a participant, which is what makes this
            // call cover the whole conference.
            requestURI.append("update");

            if (isWebRTC)
                jsonBody.put("mediaType", "webrtc");

            if (mute)
                jsonBody.put("option", "mute");
            else
                jsonBody.put("option", "unmute");

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to muteAllParticipant" + e);
            if (listener != null) {
                listener.onToggleMuteStateParticipantFailed(ConferenceError.UNKNOWN);
            }
        }

        // Reports through onToggleMuteStateParticipant callbacks, so a listener shared with
        // muteParticipant cannot tell which of the two calls finished.
        m_restAsyncRequest.sendPutRequest(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "muteAllParticipant FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "muteAllParticipant FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onToggleMuteStateParticipantFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "muteAllParticipant SUCCESS");
                    if (listener != null) {
                        listener.onToggleMuteStateParticipantSuccess();
                    }
                }
            }
        });
    }

    /**
     * Removes one participant with a DELETE on conferences/{id}/participants/{participantID};
     * failures use ConferenceError.UNKNOWN.
     */
    @Override
    public void hangUpParticipant(String conferenceId, boolean isWebRTC, final String participantID, final IHangUpParticipantListener listener) {
        RBLog.trace(LOG_TAG, ">HangUpParticipant");
        StringBuilder requestURI = new StringBuilder(getUrl());

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            requestURI.append("participants").append("/");
            requestURI.append(URLEncoder.encode(participantID, "UTF-8"));

            if (isWebRTC){
                // With no body on this DELETE, the media type goes into the query string, as in
                // getConferenceSnapshot.
                requestURI.append("?mediaType=webrtc");
            }

        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to HangUpParticipant" + e);
            if (listener != null) {
                listener.onHangUpParticipantFailed(ConferenceError.UNKNOWN);
            }
        }


        // The response body is ignored; reaching the success branch is enough to report the
        // hang-up as done.
        m_restAsyncRequest.sendDeleteRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "hangUpParticipant FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "hangUpParticipant FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onHangUpParticipantFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "hangUpParticipant SUCCESS");
                    if (listener != null) {
                        listener.onHangUpParticipantSuccess();
                    }
                }
            }
        });
    }

    /**
     * Starts recording by POSTing to the "resume-recording" action; stopRecording uses
     * "pause-recording" on the same path.
     */
    @Override
    public void startRecording(String conferenceId, final IStartRecordListener listener) {

        RBLog.trace(LOG_TAG, ">startRecording");
        StringBuilder requestURI = new StringBuilder(getUrl());

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            // For conference "c1" the URI ends in ".../conferences/c1/resume-recording".
            requestURI.append("resume-recording");
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to startRecording" + e);
            if (listener != null) {
                listener.onStartRecordFailed(ConferenceError.UNKNOWN);
            }
        }

        // Posts with a null body, since the action is named entirely by the path.
        m_restAsyncRequest.sendPostRequest(requestURI.toString(), null, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "startRecording FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "startRecording FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onStartRecordFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "startRecording SUCCESS");
                    if (listener != null) {
                        listener.onStartRecordSuccess();
                    }
                }
            }
        });
    }

    /**
     * Counterpart of startRecording: it POSTs with a null body to "pause-recording" and reports
     * through the stop listener.
     */
    @Override
    public void stopRecording(String conferenceId, final IStopRecordListener listener) {

        RBLog.trace(LOG_TAG, ">stopRecording");
        StringBuilder requestURI = new StringBuilder(getUrl());

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            // For conference "c1" the URI ends in ".../conferences/c1/pause-recording".
            requestURI.append("pause-recording");
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to startRecording" + e);
            if (listener != null) {
                listener.onStopRecordFailed(ConferenceError.UNKNOWN);
            }
        }

        m_restAsyncRequest.sendPostRequest(requestURI.toString(), null, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "stopRecording FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "stopRecording FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onStopRecordFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "startRecording SUCCESS");
                    if (listener != null) {
                        listener.onStopRecordSuccess();
                    }
                }
            }
        });
    }


    /**
     * Deletes a conference record through the provisioning API; this listener receives a
     * RainbowServiceException on failure instead of an error enum.
     */
    @Override
    public void deleteConference(String confConferenceId, final IDeleteConferenceListener listener) {
        RBLog.trace(LOG_TAG, ">deleteConference");
        StringBuilder requestURI = new StringBuilder(getUrl());
        requestURI.append("/api/rainbow/confprovisioning/v1.0/conferences");
        try {
            requestURI.append("/").append(URLEncoder.encode(confConferenceId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to deleteConference" + e);
            if (listener != null) {
                // The encoding error is wrapped so that it reaches the listener through the same
                // onFailed signature as a server failure.
                listener.onFailed(new RainbowServiceException(e));
            }
        }

        m_restAsyncRequest.sendDeleteRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "deleteConference FAILURE");
                    RBLog.debug(LOG_TAG, "deleteConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        // The server's exception is forwarded unchanged so the listener can
                        // inspect its details.
                        listener.onFailed(result.getException());
                    }
                } else {

                    RBLog.trace(LOG_TAG, "deleteConference SUCCESS");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Updates a conference's schedule with a PUT carrying only the supplied fields; the updated
     * conference comes back through onSuccess, parsed like the result of retrieveConference.
     */
    @Override
    public void updateConference(final String confId, String startDate, String endDate, String timeZone, boolean resetPassword, final IUpdateConferenceListener listener) {
        RBLog.trace(LOG_TAG, ">updateConference");
        // confId is appended without URL encoding, unlike retrieveConference and deleteConference
        // on the same endpoint.
        StringBuilder requestURI = new StringBuilder(getUrl()).append("/api/rainbow/confprovisioning/v1.0/conferences").append("/").append(confId);
        JSONObject conferenceElements = new JSONObject();
        try {
            // Unlike createConference, each field here is gated on its own value, so timeZone can
            // be sent without startDate; with no fields set the body is {}.
            if (!StringsUtil.isNullOrEmpty(startDate))
                conferenceElements.put("startDate", startDate);
            if (!StringsUtil.isNullOrEmpty(endDate))
                conferenceElements.put("endDate", endDate);
            if (!StringsUtil.isNullOrEmpty(timeZone))
                conferenceElements.put("timeZone", timeZone);

            // The flag is sent only when true, as {"resetPasswords":true}; false is never sent, so
            // the server sees no key at all.
            if(resetPassword){
                conferenceElements.put("resetPasswords", resetPassword);
            }


        } catch (Exception e) {
            RBLog.error(LOG_TAG, "updateConference Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onFailed();
            }
        }

        // Regular-timeout PUT; the response must parse as a conference for the call to count as a
        // success.
        m_restAsyncRequest.sendPutRequest(requestURI.toString(), conferenceElements, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">updateConference failure: " + result.getException());
                    RBLog.debug(LOG_TAG, "updateConference FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "updateConference SUCCESS");
                    try {
                        // A body that fails to parse turns into onFailed even though the server
                        // accepted the update.
                        PgiConferenceResponse response = new PgiConferenceResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onSuccess(response.getConference());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST updateConference result" + e);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }
            }

        });
    }

    /**
     * Asks the server to subscribe to one participant's video with a POST to
     * conferences/{id}/participants/{participantID}/subscribe.
     */
    @Override
    public void subscribeParticipantVideo(String conferenceId, boolean isWebRTC, String participantID, final ISubscribeParticipantVideoListener listener) {

        RBLog.trace(LOG_TAG, ">subscribeParticipantVideo");
        StringBuilder requestURI = new StringBuilder(getUrl());

        JSONObject jsonBody = new JSONObject();

        requestURI.append("/api/rainbow/conference/v1.0/conferences/");

        try {
            requestURI.append(URLEncoder.encode(conferenceId, "UTF-8")).append("/");
            requestURI.append("participants").append("/");
            requestURI.append(URLEncoder.encode(participantID, "UTF-8")).append("/");
            // For conference "c1" and participant "p1" the path ends in
            // "/conferences/c1/participants/p1/subscribe"; a non-WebRTC call sends an empty body
            // {}.
            requestURI.append("subscribe");

            if (isWebRTC){
                jsonBody.put("mediaType", "webrtc");
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to subscribeParticipantVideo" + e);
            if (listener != null) {
                listener.onFailed(ConferenceError.UNKNOWN);
            }
        }

        // Success carries no payload; every failure maps to ConferenceError.UNKNOWN.
        m_restAsyncRequest.sendPostRequest(requestURI.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "subscribeParticipantVideo FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "subscribeParticipantVideo FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onFailed(ConferenceError.UNKNOWN);
                    }
                } else {
                    RBLog.trace(LOG_TAG, "subscribeParticipantVideo SUCCESS");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Fetches the dial-in phone numbers; there is no input to encode, so the request is sent right
     * away with no try block before it.
     */
    @Override
    public void getPgiDialInPhoneNumbers(final IgetPGIDialInPhoneNumbers listener) {
        RBLog.trace(LOG_TAG, ">getPgiDialInPhoneNumbers");
        StringBuilder requestURI = new StringBuilder(getUrl());
        JSONObject searchConferenceParameters = new JSONObject();

        // The resulting path is
        // "/api/rainbow/confprovisioning/v1.0/conferences/audio/phonenumbers" after the server
        // URL.
        requestURI.append("/api/rainbow/confprovisioning/v1.0/conferences").append("/audio/phonenumbers");

        m_restAsyncRequest.sendGetRequest(requestURI.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getPgiDialInPhoneNumbers FAILURE" + result.getException());
                    RBLog.debug(LOG_TAG, "getPgiDialInPhoneNumbers FAILURE" + result.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onFailed(result.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "getPgiDialInPhoneNumbers SUCCESS");
                        // Both the full list and the short list come from one parse, and both are
                        // handed to the listener in a single onSuccess call.
                        PgiDialInPhoneNumbersResponse response = new PgiDialInPhoneNumbersResponse(result.getResult().getResponse());
                        if (listener != null) {
                            listener.onSuccess(response.getPhoneNumbers(), response.getShortList());
                        }
                    } catch (Exception e) {
                        // can happens if some fields of the json response are absent
                        RBLog.error(LOG_TAG, "Impossible to parse REST getPgiDialInPhoneNumbers result" + e);
                        if (listener != null) {
                            // A parse error is wrapped so that the listener sees the same
                            // exception type as on a transport failure.
                            listener.onFailed(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }
}
