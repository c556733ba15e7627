/*
 * Wraps the end-user bots REST endpoints. Each public method builds a URL from the configured
 * server address, sends an asynchronous GET through the injected request object, and reports the
 * outcome through the given listener. In the callback, a request that raised an exception is
 * reported as a failure. Otherwise the body is parsed by a response class and the resulting
 * contacts are passed on, and any exception during that step also becomes a failure. Listeners may
 * be null, in which case outcomes are only logged. The request object is the only state, so calls
 * do not depend on each other.
 */
package com.torvitec.infra.proxy.EnduserBots;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.rainbow.RBLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class connects to the end-user Bots server API, to call the services related to bots
 */
public class EnduserBotsProxy implements IEnduserBotsProxy {

    private final static String LOG_TAG = "EnduserBotsProxy";
    /**
     * Injected sender used for every GET this proxy issues.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    /**
     * When no server URL is configured this returns an empty string, so the StringBuilder seeded
     * with it below always gets a non-null value.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null) {
            url = "";
        }
        return url;
    }

    public EnduserBotsProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Send a REST request to retrieve the bots list of the logged user
     *
     * @param limit    maximum number of bots to retrieve, 0 for no limit
     * @param offset   index of the first bot to retrieve
     * @param listener listener result
     */
    @Override
    public void getAllBots(int limit, int offset, final IEnduserBotsProxy.IGetAllBotsListener listener) {
        RBLog.info(LOG_TAG, ">getAllBots");

        StringBuilder url = new StringBuilder(getUrl());

        url.append("/api/rainbow/enduser/v1.0/bots");
        try {
            // The medium format is always requested. Paging parameters follow it with '&' because
            // '?' has already been appended.
            url.append("?format=medium");

            // A limit of 0 omits the parameter, while offset is always sent. For example, limit 0
            // and offset 20 give .../bots?format=medium&offset=20, and limit 10 with offset 0
            // gives .../bots?format=medium&limit=10&offset=0.
            if (limit != 0)
                url.append("&limit=" + limit);

            url.append("&offset=" + offset);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "getAllBots Error while filling JSON Object" + e);

            if (listener != null) {
                listener.onGetAllBotsFailure();
            }
        }

        m_restAsyncRequest.sendGetRequest(url.toString(),

                new IAsyncServiceResultCallback<RESTResult>() {
                    @Override
                    public void handleResult(AsyncServiceResponseResult<RESTResult> result) {

                        // Transport or server errors arrive here as a raised exception rather than
                        // as a result, and are reported as a failure.
                        if (result.exceptionRaised()) {
                            RBLog.error(LOG_TAG, "getAllBots failed" + result.getException());

                            if (listener != null) {
                                listener.onGetAllBotsFailure();
                            }
                        } else {
                            try {
                                RBLog.trace(LOG_TAG, "getAllBots success");

                                // The raw response body is handed to GetAllBotsResponse, which
                                // turns it into the directory contacts given to the listener.
                                String response = result.getResult().getResponse();
                                GetAllBotsResponse getAllBotsResponse = new GetAllBotsResponse(response);

                                if (listener != null) {
                                    listener.onGetAllBotsSuccess(getAllBotsResponse.getDirContacts());
                                }
                            } catch (Exception e) {
                                RBLog.error(LOG_TAG, "Impossible to parse REST bots result" + e);
                                if (listener != null) {
                                    listener.onGetAllBotsFailure();
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Retrieve bot data for a given id
     *
     * @param botId    id of the bot
     * @param listener listener result
     */
    @Override
    public void getBotData(String botId, final IEnduserBotsProxy.IGetBotDataListener listener) {
        RBLog.info(LOG_TAG, ">getBotData for id: " + botId);

        StringBuilder url = new StringBuilder(getUrl());

        url.append("/api/rainbow/enduser/v1.0/bots");
        // The bot id becomes a single path segment after the bots collection.
        url.append("/");

        try {
            // URLEncoder uses form encoding, so for example an id "a b" becomes "a+b" and a slash
            // becomes "%2F" instead of adding a path level.
            url.append(URLEncoder.encode(botId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getBotData" + e);

            if (listener != null) {
                listener.onGetBotDataFailure();
            }
        }

        m_restAsyncRequest.sendGetRequest(url.toString(),

                new IAsyncServiceResultCallback<RESTResult>() {
                    @Override
                    public void handleResult(AsyncServiceResponseResult<RESTResult> result) {

                        if (result.exceptionRaised()) {
                            RBLog.error(LOG_TAG, "getBotData failed" + result.getException());

                            if (listener != null) {
                                listener.onGetBotDataFailure();
                            }
                        } else {
                            try {
                                RBLog.trace(LOG_TAG, "getBotData success");

                                String response = result.getResult().getResponse();
                                // The parser throws when the body is not JSON or lacks a required
                                // key, and the catch below turns that into a failure.
                                GetBotDataResponse getBotDataResponse = new GetBotDataResponse(response);

                                if (listener != null) {
                                    listener.onGetBotDataSuccess(getBotDataResponse.getContact());
                                }
                            } catch (Exception e) {
                                RBLog.error(LOG_TAG, "Impossible to parse REST getBotData result" + e);
                                if (listener != null) {
                                    listener.onGetBotDataFailure();
                                }
                            }
                        }
                    }
                });
    }


}
