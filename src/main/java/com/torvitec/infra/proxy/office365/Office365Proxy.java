/*
 * Looks up Office 365 contacts through the server: a name search sent as a POST, and a full-detail
 * lookup by OID sent as a GET. Both first pass through isSearchAvailable. When REST is not
 * connected, the listener receives an empty list as a success and no request is sent. Response
 * text is handed to SearchOffice365Response or SearchOffice365DetailsResponse, which build the
 * Contact lists. Any request error or parsing exception ends in onFailure(), which carries no
 * detail. The listener may be null throughout.
 */
package com.torvitec.infra.proxy.office365;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy to get information of users from Office365
 */

public class Office365Proxy implements IOffice365 {

    private final static String LOG_TAG = "Office365Proxy";
    /**
     * This is the single channel for both searches; the callbacks it later invokes are the only
     * place the listener hears of results.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public Office365Proxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }


    /**
     * The base URL is re-read on every search; null becomes "", so only the relative path is
     * requested.
     */
    private String getUrl() {
        String theUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (theUrl == null) {
            theUrl = "";
        }
        return theUrl;
    }


    /**
     * Search in Office365 with a name
     *
     * @param name:     the name of the contact for search
     * @param listener: the callback define be the caller
     */
    public void searchByName(String name, final IOffice365Listener listener) {
        RBLog.trace(LOG_TAG, "office365 searchByName with : " + name);

        // When REST is disconnected, the helper has already reported an empty success, so
        // returning here keeps the listener from being called a second time.
        if (!isSearchAvailable(listener)) {
            return;
        }

        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/office365/v1.0/users/search");

        // The search term travels in the JSON body as {"name": name}, not in the URL.
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("name", name);
        } catch (JSONException e) {
            RBLog.error(LOG_TAG, "Error while filling JSON Object"+e);
            if(listener != null) {
                listener.onFailure();
            }
        }

        m_restAsyncRequest.sendPostRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
               if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "office365 searchByName failed." + result.getException());
                    if(listener != null) {
                        listener.onFailure();
                    }
                }
                else {
                   try {
                        RBLog.info(LOG_TAG, "office365 searchByName success.");
                        // The constructor parses the whole response and can throw any Exception.
                        // The broad catch below turns every such error into onFailure().
                        SearchOffice365Response response = new SearchOffice365Response(result.getResult().getResponse());
                        RBLog.trace(LOG_TAG, "office365 searchByName success:" + response.toString());
                        if(listener != null) {
                            listener.onSuccess(response.getContacts());
                        }
                    } catch (Exception e) {
                        RBLog.error(LOG_TAG, "Impossible to parse REST office365 result" +e);
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            }
        });
    }


    /**
     * Search full details of one Office365 contact with a OID
     *
     * @param oid:      the OID of the contact for search
     * @param listener: the callback define be the caller
     */
    public void searchByOid(String oid, final IOffice365Listener listener) {
        RBLog.trace(LOG_TAG, "office365 searchByOid with : " + oid);

        if (!isSearchAvailable(listener)) {
            return;
        }


        // The OID is appended to the path exactly as given; oid "abc" requests
        // ".../users/details/abc".
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/office365/v1.0/users/details/").append(oid);

        // A GET with no body, since the OID in the path identifies the contact.
        m_restAsyncRequest.sendGetRequest(builder.toString(), new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if (result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "office365 searchByOid failed." + result.getException());
                    if(listener != null) {
                       listener.onFailure();
                    }
                }
                else {
                    try {
                        RBLog.info(LOG_TAG, "office365 searchByOid success.");
                        // The details parser always yields a list holding exactly one contact,
                        // even when the JSON object lacks every known key.
                        SearchOffice365DetailsResponse response = new SearchOffice365DetailsResponse(result.getResult().getResponse());
                        RBLog.trace(LOG_TAG, "office365 searchByOid success:" + response.toString());

                        if(listener != null) {
                            listener.onSuccess(response.getContacts());
                        }
                    } catch (Exception e) {
                            RBLog.error(LOG_TAG, "Impossible to parse REST office365 result" +e);
                            if(listener != null) {
                                listener.onFailure();
                            }
                    }

                }
            }
        });
    }


    /**
     * Returns true when REST is connected. Otherwise it sends the listener a new empty list
     * through onSuccess and returns false, so each caller must stop without sending a request.
     */
    private boolean isSearchAvailable(final IOffice365Listener listener) {
        if (!RainbowContext.getInfrastructure().isRestConnected()) {
            RBLog.warn(LOG_TAG, "Search not possible Rest not connected ");
            List<Contact> contactList = new ArrayList<>();
            if(listener != null) {
                listener.onSuccess(contactList);
            }
            return false;
        }

        return true;
    }



}
