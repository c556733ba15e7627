/*
 * Fetches a user's profiles and enabled features over REST and hands the parsed results to
 * caller-supplied listeners. Each public method builds a URL from the configured server address
 * plus the user id and sends an asynchronous GET through the injected request object. Its callback
 * then either reports failure or parses the response body. Transport errors and parse errors both
 * end in the same listener failure method. A null listener is allowed; the outcome is then only
 * logged.
 */
package com.torvitec.infra.proxy.profile;

import android.annotation.SuppressLint;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Profile;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.proxy.authentication.ProfileResponse;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileProxy implements IProfileProxy {

    private final static String LOG_TAG = "ProfileProxy";

    /**
     * Request sender used for every call; set once by the constructor.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    @SuppressLint("LongLogTag")
    public ProfileProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Returns the configured server base address, or an empty string when none is set, so the
     * concatenations below never contain the text "null".
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return url == null ? "" : url;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void getUserProfiles(String userId, final IGetProfileListener listener) {
        RBLog.trace(LOG_TAG, ">getUserProfiles");

        // For base S and user id 42 this yields S/api/rainbow/enduser/v1.0/users/42/profiles.
        StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/users/").append(userId).append("/profiles");

        // The callback runs later, after this method has returned, which is why the listener is
        // captured as a final parameter.
        m_restAsyncRequest.sendGetRequest(url.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> asyncServiceResponseResult) {
                // Network or server failure: nothing is parsed and the listener only learns that
                // the call failed.
                if (asyncServiceResponseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getUserProfiles failure: " + asyncServiceResponseResult.getException());
                    if(listener != null) {
                        listener.onGetProfileFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getUserProfiles SUCCESS");
                    try {
                        List<Profile> profileList = new ArrayList<>();
                        // Expects a body shaped like {"data":[...]}; a missing "data" key makes
                        // getJSONArray throw, which is handled by the catch below.
                        JSONObject jsobj = new JSONObject(asyncServiceResponseResult.getResult().getResponse());
                        JSONArray profilesArray = jsobj.getJSONArray("data");
                        if(profilesArray != null) {
                            // Each array element is turned back into text and parsed on its own by
                            // ProfileResponse, keeping the server's order; one bad element aborts
                            // the whole list.
                            for (int i = 0; i < profilesArray.length(); i++) {
                                ProfileResponse res =  new ProfileResponse(profilesArray.get(i).toString());
                                profileList.add(res.getProfile());
                            }
                        }
                        // An empty "data" array still counts as success and delivers an empty
                        // list.
                        if(listener != null) {
                            listener.onGetProfileSuccess(profileList);
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST profiles result" + e);
                        if(listener != null) {
                            listener.onGetProfileFailed();
                        }
                    }
                }
            }
        });
    }

    @Override
    @SuppressLint("LongLogTag")
    public void getUserFeatures(String userId, final IGetFeatureListener listener) {
        RBLog.trace(LOG_TAG, ">getUserFeatures");

        // Same base as the profile URL with /features added, e.g.
        // S/api/rainbow/enduser/v1.0/users/42/profiles/features.
        StringBuilder url = new StringBuilder(getUrl());
        url.append("/api/rainbow/enduser/v1.0/users/").append(userId).append("/profiles/features");

        m_restAsyncRequest.sendGetRequest(url.toString(), new IAsyncServiceResultCallback<RESTResult>() {

            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> asyncServiceResponseResult) {
                if (asyncServiceResponseResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, ">getUserFeatures failure: " + asyncServiceResponseResult.getException().getDetailsMessage());
                    if (listener != null) {
                        listener.onGetFeatureFailed();
                    }
                } else {
                    RBLog.trace(LOG_TAG, "getUserFeatures SUCCESS");
                    try {
                        // Unlike the profile list, the whole body goes to FeatureResponse, which
                        // does its own parsing; any exception it throws is reported as a failure.
                        FeatureResponse res = new FeatureResponse(asyncServiceResponseResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onGetFeatureSuccess(res.getFeatures());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST PgiConferenceResponse result" + e);
                        if (listener != null) {
                            listener.onGetFeatureFailed();
                        }
                    }
                }
            }
        });
    }
}
