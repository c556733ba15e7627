/*
 * Builds REST GET URLs for company listings, name searches, single-company lookups and company
 * banner images, and hands them to the injected async request object. The three data methods
 * follow one path. A null or empty argument, where one is taken, is reported through the listener.
 * Otherwise the URL is assembled from the configured server base and a GET is sent whose callback
 * either forwards the transport exception or parses the body with GetCompanyResponse and passes
 * its company list on. The banner method uses the CDN base URL and an avatar file download and
 * reports a bitmap. Every listener call is skipped when the listener is null.
 */
package com.torvitec.infra.proxy.company;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.avatar.GetAvatarResponse;
import com.torvitec.infra.proxy.avatar.IAvatarProxy;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.net.URLEncoder;

public class CompanyProxy implements ICompanyProxy {

    private final static String LOG_TAG = "CompanyProxy";

    /**
     * Request sender supplied by the constructor. Every method dereferences it without a null
     * check to send its request.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public CompanyProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        this.m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Falls back to an empty base when no server URL is configured, so the result is a path-only
     * URL such as "/api/rainbow/enduser/v1.0/companies?format=medium" rather than one starting
     * with "null".
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (url == null) url = "";
        return url;
    }

    /**
     * Requests every company in the medium format. The listener gets the parsed list on success,
     * the raw exception when the request fails, or a wrapped exception when the body cannot be
     * parsed.
     */
    public void getAllCompanies(final IGetCompanyDataListener listener) {
        RBLog.info(LOG_TAG, ">getCompanies");
        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/enduser/v1.0/companies");
        try {
            urlBuilder.append("?format=medium");
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "getAllCompanies Error while filling JSON Object");
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> processedResult) {
                // A transport-level failure is forwarded unchanged, and no parsing is attempted.
                if (processedResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getAllCompanies failed" + processedResult.getException());
                    if (listener != null) {
                        listener.onFailure(processedResult.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "getAllCompanies success");
                        // Parsing happens inside the try so that a body that cannot be read
                        // reaches the listener as onFailure instead of escaping the callback.
                        GetCompanyResponse response = new GetCompanyResponse(processedResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onSuccess(response.getCompanyList());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "getAllCompanies Impossible to parse REST Company result" + e);
                        if (listener != null) {
                            listener.onFailure(new RainbowServiceException(e));
                        }
                    }
                }
            }
        };

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), callback);

    }

    /**
     * Searches companies by name in the full format. A null or empty name is reported as a failure
     * at once, and no request is sent.
     */
    public void searchByName(String companyName, final IGetCompanyDataListener listener) {
        RBLog.info(LOG_TAG, ">searchByName");

        if (StringsUtil.isNullOrEmpty(companyName)) {
            RBLog.warn(LOG_TAG, "searchByName: name is Empty");
            if (listener != null) {
                listener.onFailure(new RainbowServiceException("searchByName: name is Empty"));
            }
            return;
        }
        RBLog.trace(LOG_TAG, ">searchByName");

        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/enduser/v1.0/companies");

        try {
            urlBuilder.append("?format=full");
            urlBuilder.append("&name=");
            // Encodes the name as UTF-8 form data so spaces and reserved characters survive in the
            // query, e.g. "Acme & Co" becomes "Acme+%26+Co".
            urlBuilder.append(URLEncoder.encode(companyName, "UTF-8"));
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "searchByName Error while filling JSON Object");
            if (listener != null) {
                listener.onFailure(new RainbowServiceException(e));
            }
        }

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> processedResult) {
                if (processedResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "searchByName failed" + processedResult.getException());
                    if (listener != null) {
                        listener.onFailure(processedResult.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "searchByName success");
                        GetCompanyResponse response = new GetCompanyResponse(processedResult.getResult().getResponse());
                        if (listener != null) {
                            listener.onSuccess(response.getCompanyList());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "searchByName Impossible to parse REST Company result" + e);
                        if (listener != null) {
                            listener.onFailure(new RainbowServiceException(e));
                        }
                    }
                }
            }
        };

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), callback);

    }

    /**
     * Fetches one company by id in the full format. The id is appended to the path as is, and a
     * null or empty id fails at once without a request.
     */
    public void getCompany(String companyId, final IGetCompanyDataListener listener) {
        RBLog.info(LOG_TAG, ">getCompany");

        if (StringsUtil.isNullOrEmpty(companyId)) {
            RBLog.warn(LOG_TAG, "getCompany: companyId is Empty");
            if (listener != null) {
                listener.onFailure(new RainbowServiceException("getCompany: companyId is Empty"));
            }
            return;
        }


        StringBuilder urlBuilder = new StringBuilder(getUrl());
        urlBuilder.append("/api/rainbow/enduser/v1.0/companies/");
        urlBuilder.append(companyId);
        urlBuilder.append("?format=full");

        IAsyncServiceResultCallback<RESTResult> callback = new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> processedResult) {
                if (processedResult.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "getCompany failed" + processedResult.getException());
                    if (listener != null) {
                        listener.onFailure(processedResult.getException());
                    }
                } else {
                    try {
                        RBLog.trace(LOG_TAG, "getCompany success");
                        GetCompanyResponse response = new GetCompanyResponse(processedResult.getResult().getResponse());
                        if (listener != null) {
                            // The single-company response goes through the same list parsing as
                            // the other lookups, so the listener receives a list here too.
                            listener.onSuccess(response.getCompanyList());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "getCompany Impossible to parse REST Company result" + e);
                        if (listener != null) {
                            listener.onFailure(new RainbowServiceException(e));
                        }
                    }
                }
            }
        };

        m_restAsyncRequest.sendGetRequest(urlBuilder.toString(), callback);

    }

    /**
     * Downloads a company banner at the requested size from the CDN base URL. The listener
     * receives the bitmap or an exception through the avatar callbacks rather than the company
     * listener.
     */
    public void getCompanyBanner(String companyId, String updateKey, int bannerSize, final IAvatarProxy.IAvatarListener listener) {
        RBLog.info(LOG_TAG, ">getCompanyBanner");

        if (StringsUtil.isNullOrEmpty(companyId)) {
            RBLog.warn(LOG_TAG, "getCompanyBanner: companyId is Empty");
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException("getCompanyBanner: companyId is Empty"));
            }
            return;
        }

        StringBuilder urlBuilder = new StringBuilder(RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN());
        urlBuilder.append("/api/banner/");
        urlBuilder.append(companyId);

        try {
            urlBuilder.append("?size=");
            urlBuilder.append(String.valueOf(bannerSize));

            // The update parameter is the MD5 hash of updateKey and is added only when the key is
            // non-empty, so a changed key produces a different URL. For example, with size 200 the
            // URL ends "?size=200&update=" followed by the hash, and without a key it ends
            // "?size=200".
            String md5 = null;
            if (!StringsUtil.isNullOrEmpty(updateKey)) {
                md5 = StringsUtil.getMD5Hash(updateKey);
            }
            if (md5 != null) {
                urlBuilder.append("&update=");
                urlBuilder.append(md5);
            }

        } catch (Exception e) {
            RBLog.error(LOG_TAG, "getCompanyBanner Error while filling JSON Object" + e);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(e));
            }
        }

        try {
            m_restAsyncRequest.getAvatarFile(urlBuilder.toString(), new IAsyncServiceResultCallback<GetAvatarResponse>() {

                @Override
                public void handleResult(AsyncServiceResponseResult<GetAvatarResponse> processedResult) {
                    if (processedResult.exceptionRaised()) {
                        // A 404 response is still passed to the listener as a failure but is not
                        // logged as an error; other status codes are logged.
                        if (processedResult.getException().getStatusCode() != 404)
                            RBLog.error(LOG_TAG, "getCompanyBanner FAILURE ", processedResult.getException());
                        if (listener != null) {
                            listener.onAvatarFailure(processedResult.getException());
                        }
                    } else {
                        RBLog.trace(LOG_TAG, "getCompanyBanner success");
                        if (listener != null) {
                            listener.onAvatarSuccess(processedResult.getResult().getBitmap());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception thrown while starting the download is wrapped and reported through the
            // same failure callback as a failed download.
            RBLog.error(LOG_TAG, "Impossible to parse REST Banner result" + e.toString());
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
    }
}
