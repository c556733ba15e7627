/*
 * Sends the authentication requests through RESTAsyncRequest and keeps the session token. Each
 * answer goes to a listener. Basic login, token renewal and OIDC login share loginCallback, which
 * parses the answer, stores the token here and on the request object so later requests carry it,
 * and records the user id. Logout clears the token in both places whatever the server answers.
 */
package com.torvitec.infra.proxy.authentication;

import com.torvitec.infra.application.IApplicationData;
import com.torvitec.infra.http.RESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Credentials;

/**
 * IAuthentication over the server's REST authentication API
 * (/api/rainbow/authentication/v1.0: login, renew, logout, urls).
 */
public class AuthenticationProxy implements IAuthentication {
    private static final String PATH = "/api/rainbow/authentication/v1.0";

    private final IApplicationData m_applicationData;
    private final RESTAsyncRequest m_restAsyncRequest;
    /**
     * Volatile because request callbacks write it while getToken may read it from other threads.
     */
    private volatile String m_token;
    /**
     * Optional: while null, renewal failures reach only the caller's listener.
     */
    private volatile IAuthenticationErrorListener m_relogInListener;

    public AuthenticationProxy(IApplicationData applicationData, RESTAsyncRequest restAsyncRequest) {
        m_applicationData = applicationData;
        m_restAsyncRequest = restAsyncRequest;
    }

    @Override
    public void setRelogInListener(IAuthenticationErrorListener listener) {
        m_relogInListener = listener;
    }

    @Override
    public void getAuthenticationUrlsFromServer(String domainName, final IGetAuthenticationUrlsListener listener) {
        // URL-encoded so a domain containing spaces or ampersands cannot break the query string.
        String url = m_applicationData.getServerUrl() + PATH + "/urls?domain=" + encode(domainName);
        m_restAsyncRequest.sendGetRequest(url, result -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResult().getResponse());
                // Upper-cased in Locale.ROOT so a lowercase server word matches the constant name
                // on any device locale. An unknown type makes valueOf throw, which the catch
                // reports as a failure. A missing "url" gives null.
                listener.onSuccess(AuthenticationType.valueOf(json.getString("type").toUpperCase(Locale.ROOT)), json.optString("url", null));
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
            }
        });
    }

    @Override
    public void authenticate(String login, String password, IAuthenticationListener listener) {
        // Login and password go as an HTTP Basic value encoded in UTF-8. The null override keeps
        // the answer's own jid_password.
        m_restAsyncRequest.sendGetRequest(m_applicationData.getServerUrl() + PATH + "/login",
                Credentials.basic(login, password, StandardCharsets.UTF_8), loginCallback(null, listener));
    }

    /**
     * Renews the session from a token of an earlier one; an error goes to the relog-in listener too.
     */
    @Override
    public void authenticateWithToken(String accessToken, final IAuthenticationListener listener) {
        m_restAsyncRequest.sendGetRequest(m_applicationData.getServerUrl() + PATH + "/renew", "Bearer " + accessToken,
                loginCallback(null, new IAuthenticationListener() {
                    @Override
                    public void onSuccess(AuthenticationResponse authenticationResponse) {
                        listener.onSuccess(authenticationResponse);
                    }

                    @Override
                    public void onFailure(RainbowServiceException exception) {
                        // Read once into a local, so a concurrent setRelogInListener(null) cannot
                        // clear it between the check and the call.
                        IAuthenticationErrorListener relogIn = m_relogInListener;
                        if (relogIn != null)
                            relogIn.onAuthenticationError(exception);
                        listener.onFailure(exception);
                    }
                }));
    }

    @Override
    public void authenticateWithOidcClient(String jwtToken, String xmppPassword, IAuthenticationListener listener) {
        // The JWT goes as a Bearer value to the same login endpoint, and the given xmppPassword
        // replaces any jid_password in the answer.
        m_restAsyncRequest.sendGetRequest(m_applicationData.getServerUrl() + PATH + "/login", "Bearer " + jwtToken,
                loginCallback(xmppPassword, listener));
    }

    @Override
    public String getToken() {
        return m_token;
    }

    /**
     * Ends the server session; the token is dropped whatever the answer.
     */
    @Override
    public void disconnectOfRainbowServer(final IDisconnectionListener listener) {
        m_restAsyncRequest.sendGetRequest(m_applicationData.getServerUrl() + PATH + "/logout", result -> {
            // Cleared before the result is checked, so even a failed logout leaves no token for
            // later requests.
            m_token = null;
            m_restAsyncRequest.setToken(null);
            if (result.exceptionRaised())
                listener.onFailure();
            else
                listener.onSuccess();
        });
    }

    /**
     * A transport error or an unparsable body reports failure and leaves the stored token
     * unchanged.
     */
    private IAsyncServiceResultCallback<RESTResult> loginCallback(final String xmppPassword, final IAuthenticationListener listener) {
        return (AsyncServiceResponseResult<RESTResult> result) -> {
            if (result.exceptionRaised()) {
                listener.onFailure(result.getException());
                return;
            }
            AuthenticationResponse response;
            try {
                response = new AuthenticationResponse(result.getResult().getResponse());
            } catch (Exception e) {
                listener.onFailure(new RainbowServiceException(e));
                return;
            }
            if (xmppPassword != null)
                response.setJidPassword(xmppPassword);
            // Stored before onSuccess, so requests the listener sends already carry the new token.
            m_token = response.getToken();
            m_restAsyncRequest.setToken(m_token);
            m_applicationData.setUserId(response.getUser().getCorporateId());
            listener.onSuccess(response);
        };
    }

    /**
     * Every JVM supports UTF-8, so the checked exception cannot occur and is rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
