/*
 * Declares the sign-in and sign-out operations for a server, each taking a listener that receives
 * the outcome through onSuccess or onFailure, with failures carried as RainbowServiceException.
 */
package com.torvitec.infra.proxy.authentication;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

public interface IAuthentication {

    interface IGetAuthenticationUrlsListener {
        void onSuccess(AuthenticationType type, String url);
        void onFailure(RainbowServiceException exception);
    }

    interface IAuthenticationListener {
        void onSuccess(AuthenticationResponse authenticationResponse);
        void onFailure(RainbowServiceException exception);
    }

    interface IAuthenticationErrorListener {
        void onAuthenticationError(RainbowServiceException e);
    }

    /**
     * Unlike the other listeners, failure here carries no exception, so callers learn only that
     * disconnection did not succeed.
     */
    interface IDisconnectionListener {
        void onSuccess();
        void onFailure();
    }

    void setRelogInListener(IAuthenticationErrorListener listener);

    void getAuthenticationUrlsFromServer(String domainName, IGetAuthenticationUrlsListener listener);

    void authenticate(final String login, final String password, IAuthenticationListener listener);

    void authenticateWithToken(String accessToken, IAuthenticationListener listener);

    String getToken();

    void disconnectOfRainbowServer(IDisconnectionListener listener);

    void authenticateWithOidcClient(final String jwtToken, final String xmppPassword, IAuthenticationListener listener);

    /**
     * Values passed to IGetAuthenticationUrlsListener.onSuccess to say which kind of
     * authentication the returned URL belongs to.
     */
    enum AuthenticationType {
        RAINBOW, SAML, OIDC
    }
}
