/*
 * Fetches call-related settings from the configured server over REST: ICE server entries for peer
 * connections, the media pillar's jid, phone number and prefix, and the media pillar jid that
 * serves a given number. Each public method builds a URL from the server base URL and sends an
 * asynchronous GET through the injected request object. It then parses the response's "data"
 * member inside the callback and reports the outcome to the caller's listener. The request object
 * is the only shared state, and the methods need no particular call order.
 */
package com.torvitec.infra.proxy.admin;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class SettingsProxy implements ISettings {
    private static final String LOG_TAG = "SettingsProxy";

    /**
     * Injected sender used by all three requests; results come back only through the callbacks
     * passed to it.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public SettingsProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Turns a missing server URL into an empty string, so the request URL becomes just the path
     * rather than one starting with the text "null".
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null)
            url = "";
        return url;
    }

    /**
     * The query asks the server for two servers. A null listener is allowed here: the request is
     * still sent, but its outcome is only logged.
     */
    @Override
    public void getIceServers(final IIceServersListener listener) {
        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/geolocation/v1.0/settings/iceservers").append("?nbServers=2");

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getIceServers failed" + result.getException());
                    if (listener != null) {
                        listener.onGetIceServersFailure();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getIceServers success");
                    List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                    try {
                        // Expects a JSON object whose "data" member is an array. A missing array,
                        // a non-object entry or a non-string field throws JSONException, which is
                        // reported as a failure.
                        JSONArray iceServersJSON = new JSONObject(result.getResult().getResponse()).getJSONArray("data");
                        for (int idx = 0; idx < iceServersJSON.length(); idx++) {
                            JSONObject iceServerJSON = iceServersJSON.getJSONObject(idx);

                            // Absent fields default to empty strings, so an entry without
                            // credentials is still kept.
                            String credential = "";
                            if (iceServerJSON.has("credential"))
                                credential = iceServerJSON.getString("credential");

                            String url = "";
                            if (iceServerJSON.has("urls"))
                                url = iceServerJSON.getString("urls");

                            String username = "";
                            if (iceServerJSON.has("username"))
                                username = iceServerJSON.getString("username");


                            // Entries without a URL are dropped silently, so success can deliver
                            // an empty list when every entry lacks "urls".
                            if (!StringsUtil.isNullOrEmpty(url))
                                iceServers.add(new PeerConnection.IceServer(url, username, credential));
                        }
                    } catch (JSONException e) {
                        RBLog.error(LOG_TAG, "Error while parsing Ice Servers: ", e);
                        if (listener != null) {
                            listener.onGetIceServersFailure();
                        }
                        return;
                    }

                    // Success is reported only after every entry has been parsed; the catch above
                    // returns early, so failure and success are never both called.
                    if (listener != null)
                        listener.onGetIceServersSuccess(iceServers);
                }
            }
        });
    }

    /**
     * Unlike getIceServers, a null listener stops the method before any request is sent.
     */
    @Override
    public void getMediaPillarData(final IGetMediaPillarDataListener listener) {
        RBLog.info(LOG_TAG, ">getMediaPillarData");
        if (listener == null) {
            RBLog.error(LOG_TAG, "getMediaPillarData without listener");
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/mediapillar/v1.0/mediapillars").append("/data");

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getMediaPillarData failed" + result.getException());
                    listener.onGetMediaPillarDataFailure(result.getException());
                } else {
                    RBLog.trace(LOG_TAG, "getMediaPillarData success");
                    try {
                        // If "data" or any of "jid_im", "rainbowPhoneNumber" or "prefix" is
                        // missing, getJSONObject or getString throws. The catch below then reports
                        // it as a failure carrying the exception text.
                        JSONObject jObj = new JSONObject(result.getResult().getResponse()).getJSONObject("data");
                        if (jObj != null) {
                            String jid = jObj.getString("jid_im");
                            String number = jObj.getString("rainbowPhoneNumber");
                            String prefix = jObj.getString("prefix");

                            listener.onGetMediaPillarDataSuccess(jid, number, prefix);
                        }
                        else {
                            listener.onGetMediaPillarDataFailure(new RainbowServiceException("There is no jid_im found."));
                        }
                    } catch (JSONException e) {
                        RBLog.error(LOG_TAG, "JSONException: " + e.toString());
                        listener.onGetMediaPillarDataFailure(new RainbowServiceException(e.toString()));
                    }
                }
            }
        });
    }

    /**
     * A null listener returns without a request. A null or empty number fails at once, on the
     * caller's thread, before any network call.
     */
    @Override
    public void getMediaPillarJid(final String number, IGetMediaPillarJidListener listener) {
        RBLog.info(LOG_TAG, ">getMediaPillarJid");
        if (listener == null) {
            RBLog.error(LOG_TAG, "getMediaPillarJid without listener");
            return;
        }

        if (StringsUtil.isNullOrEmpty(number)) {
            RBLog.error(LOG_TAG, "getMediaPillarJid without number");
            listener.onGetMediaPillarJidFailure(new RainbowServiceException("Number is null"));
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/mediapillarnumbering/v1.0/mediapillars").append("?number=");

        try {
            // Encodes the number as a form-style query value; for example "+33 1" becomes
            // "%2B33+1", so a leading plus is not read as a space by the server.
            urlBuilder.append(URLEncoder.encode(number, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI " + e);
            // This failure is also reported synchronously, and no request is sent.
            listener.onGetMediaPillarJidFailure(new RainbowServiceException(e));
            return;
        }

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getMediaPillarJid failed" + result.getException());
                    listener.onGetMediaPillarJidFailure(result.getException());
                } else {
                    RBLog.trace(LOG_TAG, "getMediaPillarJid success");
                    try {
                        // Only "jid_im" is read from "data". A missing member ends in the catch,
                        // which wraps the exception text in a RainbowServiceException.
                        JSONObject jObj = new JSONObject(result.getResult().getResponse()).getJSONObject("data");
                        if (jObj != null) {
                            String jid = jObj.getString("jid_im");
                            listener.onGetMediaPillarJidSuccess(jid);
                        }
                        else {
                            listener.onGetMediaPillarJidFailure(new RainbowServiceException("There is no jid_im found."));
                        }
                    } catch (JSONException e) {
                        RBLog.error(LOG_TAG, "JSONException: " + e.toString());
                        listener.onGetMediaPillarJidFailure(new RainbowServiceException(e.toString()));
                    }
                }
            }
        });
    }

}
