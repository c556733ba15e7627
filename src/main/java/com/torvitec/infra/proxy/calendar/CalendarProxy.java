/*
 * Fetches a user's calendar presence or automatic-reply settings from the server's calendar REST
 * API and reports the result asynchronously to a listener. Both public methods follow the same
 * path: check the user id, build a GET URL from the configured server URL, a fixed path and the
 * URL-encoded id, then hand it to the injected async request object. Its callback either forwards
 * the transport exception or parses the body with the matching response class and passes the
 * parsed object to onSuccess, turning a parse error into onFailure. A null listener is accepted at
 * every step and simply receives nothing.
 */
package com.torvitec.infra.proxy.calendar;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.net.URLEncoder;

public class CalendarProxy implements ICalendarProxy {
    private static final String LOG_TAG = "CalendarProxy";
    /**
     * The only state the proxy holds; both requests go out through its sendGetRequest.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public CalendarProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Falls back to an empty string when no server URL is set, because the StringBuilder
     * constructor below throws on a null argument; the request path then becomes relative.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return url != null ? url : "";
    }

    @Override
    public void getCalendarState(String userId, final IGetCalendarListener listener) {
        RBLog.info(LOG_TAG, ">getCalendarState");
        // A null or empty id fails through the listener and returns before any request is sent.
        if (StringsUtil.isNullOrEmpty(userId)) {
            RBLog.warn(LOG_TAG, "getCalendarState: userId is Empty");
            if (listener != null) {
                listener.onFailure(new RainbowServiceException("getCalendarState: userId is Empty"));
            }
            return;
        }

        StringBuilder sb = new StringBuilder(getUrl());
        sb.append("/api/rainbow/calendar/v1.0");
        try {
            sb.append("?userid=");
            // URLEncoder applies form encoding, so an id such as x@y is sent as userid=x%40y and a
            // space becomes a plus sign.
            sb.append(URLEncoder.encode(userId,"UTF-8"));
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "getCalendarState Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onFailure(new RainbowServiceException(e));
            }
        }

        m_restAsyncRequest.sendGetRequest(sb.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                // Transport errors already arrive as a RainbowServiceException and reach the
                // listener unchanged.
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getCalendarState failed" + result.getException());
                    if (listener != null) {
                        listener.onFailure(result.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "getCalendarState success" + result.getResult().getResponse().toString());
                        // Construction parses the JSON body and can throw; the catch below wraps
                        // that in a RainbowServiceException so a malformed body ends in onFailure
                        // rather than escaping the callback.
                        GetCalendarStateResponse getCalendarStateResponse = new GetCalendarStateResponse(result.getResult().getResponse());
                        if (listener != null) {
                            // The listener receives the CalendarPresence built by the response
                            // class, not the wrapper itself.
                            listener.onSuccess(getCalendarStateResponse.getCalendarResponse());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "getCalendarState Impossible to parse REST result" + e);
                        if (listener != null) {
                            listener.onFailure(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getUserAutomaticReplyStatus(String userId, final IGetCalendarListener listener) {
        RBLog.info(LOG_TAG, ">GetUserAutomaticReplyStatus");
        if (StringsUtil.isNullOrEmpty(userId)) {
            RBLog.warn(LOG_TAG, "GetUserAutomaticReplyStatus: userId is Empty");
            if (listener != null) {
                listener.onFailure(new RainbowServiceException("GetUserAutomaticReplyStatus: userId is Empty"));
            }
            return;
        }

        StringBuilder sb = new StringBuilder(getUrl());
        // Same base path as getCalendarState with an automatic_reply segment, giving
        // /api/rainbow/calendar/v1.0/automatic_reply?userid=...
        sb.append("/api/rainbow/calendar/v1.0/");
        sb.append("automatic_reply");
        try {
            sb.append("?userid=");
            sb.append(URLEncoder.encode(userId,"UTF-8"));
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "GetUserAutomaticReplyStatus Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onFailure(new RainbowServiceException(e));
            }
        }

        m_restAsyncRequest.sendGetRequest(sb.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "GetUserAutomaticReplyStatus failed" + result.getException());
                    if (listener != null) {
                        listener.onFailure(result.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "GetUserAutomaticReplyStatus success" + result.getResult().getResponse().toString());
                        GetCalendarAutomaticReplyStatusResponse getCalendarAutomaticReplyStatusResponse = new GetCalendarAutomaticReplyStatusResponse(result.getResult().getResponse());
                        if (listener != null) {
                            // Here the object passed on is the CalendarAutomaticReply parsed from
                            // the body; failures are handled exactly as in getCalendarState.
                            listener.onSuccess(getCalendarAutomaticReplyStatusResponse.getCalendarResponse());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "GetUserAutomaticReplyStatus Impossible to parse REST result" + e);
                        if (listener != null) {
                            listener.onFailure(new RainbowServiceException(e));
                        }
                    }
                }
            }
        });
    }
}
