/*
 * Fetches end-user records over REST and turns each JSON answer into a cached contact. Every
 * request URL is built from the platform's server URL, the users path, an optional sub-path and
 * the UTF-8 URL-encoded value. The GET runs through the shared IRESTAsyncRequest, and its callback
 * hands the JSON to the contact cache manager, which creates or updates the contact passed to the
 * listener. The cache manager is not a constructor argument, so setContactCacheMgr must have been
 * called before any answer arrives. Every failure, whether from encoding, transport or parsing,
 * reaches the listener as onFailure.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserProxy implements IUserProxy {
    private final IRESTAsyncRequest m_restAsyncRequest;
    /**
     * Not final: it is set by setContactCacheMgr after construction and read only inside the
     * response callbacks.
     */
    private IContactCacheMgr m_contactCacheMgr;

    public UserProxy(IRESTAsyncRequest restAsyncRequest) {
        m_restAsyncRequest = restAsyncRequest;
    }

    public void setContactCacheMgr(IContactCacheMgr contactCacheMgr) {
        m_contactCacheMgr = contactCacheMgr;
    }

    /**
     * The path is appended raw and only the value is encoded: path "jids/" with value "a b@x"
     * gives <server>/api/rainbow/enduser/v1.0/users/jids/a+b%40x, and a query marker held in the
     * path, as in searchByName, stays unencoded.
     */
    private static String url(String path, String value) throws UnsupportedEncodingException {
        return RainbowContext.getPlatformServices().getApplicationData().getServerUrl()
                + "/api/rainbow/enduser/v1.0/users/" + path + URLEncoder.encode(value, "UTF-8");
    }

    @Override
    public void getUserData(String userId, final IGetUserDataListener listener) {
        try {
            getUser(url("", userId), listener);
        } catch (UnsupportedEncodingException e) {
            listener.onFailure(new RainbowServiceException(e));
        }
    }

    @Override
    public void getUserDataFromJid(String jid, final IGetUserDataListener listener) {
        try {
            // The jid is encoded as one value, so its '@' becomes %40 in the path.
            getUser(url("jids/", jid), listener);
        } catch (UnsupportedEncodingException e) {
            listener.onFailure(new RainbowServiceException(e));
        }
    }

    @Override
    public void searchByName(String name, final IGetUsersListener listener) {
        String url;
        try {
            // The search term becomes the displayName query parameter and is encoded like any
            // other value.
            url = url("search?displayName=", name);
        } catch (UnsupportedEncodingException e) {
            listener.onFailure(new RainbowServiceException(e));
            return;
        }
        m_restAsyncRequest.sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                // Expects a body of the form {data:{users:[...]}}; a missing key throws a
                // JSONException, which is reported as onFailure instead of an empty list.
                org.json.JSONArray users = new JSONObject(result.getResult().getResponse()).getJSONObject("data").getJSONArray("users");
                java.util.List<com.torvitec.infra.contact.Contact> contacts = new java.util.ArrayList<>();
                for (int i = 0; i < users.length(); i++)
                    contacts.add(m_contactCacheMgr.createContactIfNotExistOrUpdate(users.getJSONObject(i)));
                listener.onSuccess(contacts);
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }

    /**
     * Shared by both single-user lookups: each call sends one GET and ends in either one contact
     * or one failure.
     */
    private void getUser(String url, final IGetUserDataListener listener) {
        m_restAsyncRequest.sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResult().getResponse());
                // Accepts both a wrapped {data:{...}} body and a bare user object: optJSONObject
                // returns null when data is absent or is not an object, and the whole body is then
                // taken as the user.
                listener.onSuccess(m_contactCacheMgr.createContactIfNotExistOrUpdate(json.optJSONObject("data") != null ? json.getJSONObject("data") : json));
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }
}
