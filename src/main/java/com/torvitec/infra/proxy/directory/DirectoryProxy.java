/*
 * Sends the directory searches as GET requests and turns each JSON answer into a contact list for
 * the caller's listener. All user searches share one result handler, users(). It accepts the three
 * answer shapes and converts each entry with RestResponse.parseDirectoryContact. The company
 * directory search reads its answer with SearchCompanyDirectoryResponse instead. A failed request
 * or a failed parse reaches the listener's onFailure as a RainbowServiceException.
 */
package com.torvitec.infra.proxy.directory;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.util.StringsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The directory searches over REST: users by name or several criteria
 * (/api/rainbow/enduser/v1.0/users/search, answers {"data": {"users": [...]}}), by jid
 * (/users/jids/{jid}), the user's network (/users/networks) and the company directory
 * (/api/rainbow/directory/v1.0/entries/search).
 */
public class DirectoryProxy implements IDirectoryProxy {
    /**
     * Sender for every search; it is set once in the constructor.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;

    public DirectoryProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Puts the server URL before path; with no server URL configured the bare path is returned.
     */
    private static String url(String path) {
        String serverUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return (serverUrl == null ? "" : serverUrl) + path;
    }

    /**
     * UTF-8 form encoding; null encodes as the empty string, so a null search text sends an empty
     * value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * criterion names the query parameter, e.g. "displayName" with "Ann Lee" gives
     * ".../users/search?displayName=Ann+Lee". The company filters are appended only when
     * non-empty, so null and "" behave alike.
     */
    private void search(String criterion, String text, String companyId, String excludeCompanyId, IDirectoryListener listener) {
        StringBuilder url = new StringBuilder(url("/api/rainbow/enduser/v1.0/users/search?")).append(criterion).append('=').append(encode(text));
        if (!StringsUtil.isNullOrEmpty(companyId))
            url.append("&companyId=").append(encode(companyId));
        if (!StringsUtil.isNullOrEmpty(excludeCompanyId))
            url.append("&excludeCompanyId=").append(encode(excludeCompanyId));
        // users(listener) builds a fresh callback bound to this one request's listener.
        m_restAsyncRequest.sendGetRequest(url.toString(), users(listener));
    }

    @Override
    public void searchByName(String name, String companyId, String excludeCompanyId, IDirectoryListener listener) {
        search("displayName", name, companyId, excludeCompanyId, listener);
    }

    @Override
    public void searchByMultiCriteria(String text, String companyId, String excludeCompanyId, IDirectoryListener listener) {
        search("multiCriterion", text, companyId, excludeCompanyId, listener);
    }

    @Override
    public void searchByJid(String jid, IDirectoryListener listener) {
        // The jid is encoded as a path segment; the answer goes through the same handler as the
        // searches.
        m_restAsyncRequest.sendGetRequest(url("/api/rainbow/enduser/v1.0/users/jids/" + encode(jid)), users(listener));
    }

    @Override
    public void searchNetwork(IDirectoryListener listener) {
        m_restAsyncRequest.sendGetRequest(url("/api/rainbow/enduser/v1.0/users/networks"), users(listener));
    }

    @Override
    public void searchByNameOnCompanyDirectory(String name, String companyId, ICompanyDirectoryListener listener) {
        // The companyId parameter is appended only when it is non-empty.
        String url = url("/api/rainbow/directory/v1.0/entries/search?name=" + encode(name))
                + (StringsUtil.isNullOrEmpty(companyId) ? "" : "&companyId=" + encode(companyId));
        m_restAsyncRequest.sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            // The listener's success call is inside the try, so an exception it throws is also
            // reported through onFailure.
            try {
                listener.onCorporateSearchSuccess(new SearchCompanyDirectoryResponse(result.getResult().getResponse()).getContacts());
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }

    /** The users of an answer: {"data": {"users": [...]}}, {"data": [...]} or {"data": {user}}. */
    private static IAsyncServiceResultCallback<RESTResult> users(IDirectoryListener listener) {
        // Each call returns a new handler bound to one listener.
        return result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            List<DirectoryContact> contacts = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(result.getResult().getResponse());
                // An array under "data" is used as it is. Otherwise an object with a "users" array
                // gives that array, and any other object is treated as one user and wrapped in a
                // one-element array.
                JSONArray users = json.optJSONArray("data");
                if (users == null) {
                    JSONObject data = json.getJSONObject("data");
                    users = data.has("users") ? data.getJSONArray("users") : new JSONArray().put(data);
                }
                // A single entry that is not an object aborts the whole parse, and the listener
                // gets onFailure instead of a partial list.
                for (int i = 0; i < users.length(); i++)
                    contacts.add(RestResponse.parseDirectoryContact(users.getJSONObject(i)));
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
                return;
            }
            // Called outside the try, so an exception thrown by the listener is not turned into a
            // second, failure callback.
            listener.onCorporateSearchSuccess(contacts);
        };
    }
}
