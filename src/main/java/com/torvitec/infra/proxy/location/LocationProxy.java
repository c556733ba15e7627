/*
 * Sends a location preview request to the server and turns the reply into a callback.
 * getLocationPreview builds a JSON body with longitude, latitude and zoom and posts it through the
 * injected asynchronous REST sender. In the response lambda it either forwards the transport
 * exception or parses the body with GetLocationDataResponse. Every listener call is null-checked,
 * so a null listener simply drops the result.
 */
package com.torvitec.infra.proxy.location;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the Location REST access using a REST sender.
 */
public class LocationProxy implements ILocationProxy {
    /**
     * Injected sender that performs the HTTP call and invokes the response callback; every request
     * of this proxy goes through it.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;
    private static final String LOG_TAG = "LocationProxy";

    public LocationProxy ( IRESTAsyncRequest aRestAsync) {
            m_restAsyncRequest = aRestAsync;
    }

    /**
     * Reads the server base URL from platform application data on each call, so a change there
     * applies to the next request; a null URL becomes empty, leaving only the path.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null) {
            url = "";
        }
        return url;
    }



    @Override
    public void getLocationPreview(double longitude, double latitude, int zoom, ILocationProxyListener aLocationProxyListener) {
        RBLog.info(LOG_TAG, "getLocationPreview");
        StringBuilder url = new StringBuilder(getUrl()).append("/api/rainbow/location/v1.0/locations/notify");

        JSONObject jo = new JSONObject();
        try {
            if(!StringsUtil.isNullOrEmpty(String.valueOf(longitude))) {
                jo.put("longitude", longitude);
            }
            if(!StringsUtil.isNullOrEmpty(String.valueOf(latitude))) {
                jo.put("latitude", latitude);
            }
            if(!StringsUtil.isNullOrEmpty(String.valueOf(zoom))) {
                jo.put("zoom", zoom);
            }
        } catch (JSONException jsonException) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object"+ jsonException);
            if (aLocationProxyListener != null) {
                aLocationProxyListener.onLocationPreviewRetrievedFailed(new RainbowServiceException(jsonException));
            }
        }

        // The callback runs when the POST completes; an exception flag on the response selects the
        // failure branch, otherwise the raw response text is parsed.
        m_restAsyncRequest.sendPostRequest(url.toString(), jo, response -> {
                    if (response.exceptionRaised()) {
                        RBLog.error(LOG_TAG, "shareMyLocation failed" + response.getException());
                        if (aLocationProxyListener != null) {
                            aLocationProxyListener.onLocationPreviewRetrievedFailed(response.getException());
                        }
                    } else {
                        RBLog.trace(LOG_TAG, "shareMyLocation success");
                        try {
                            // Parsing can throw on malformed JSON or wrong-typed fields; the catch
                            // below turns that into a failure callback instead of letting it
                            // escape the lambda.
                            GetLocationDataResponse preview =
                                    new GetLocationDataResponse(response.getResult().getResponse());
                            if (aLocationProxyListener != null) {
                                aLocationProxyListener.onLocationPreviewRetrievedSuccess(preview.getLocation());
                            }

                        } catch (Exception e) {
                            // A parse failure is logged and reported to the listener as a failure.
                            RBLog.error(LOG_TAG, "Impossible to parse REST ");
                            if (aLocationProxyListener != null) {
                                aLocationProxyListener.onLocationPreviewRetrievedFailed(new RainbowServiceException(e));
                            }
                        }
                    }
                });
    }
}
