package com.torvitec.infra.application;

/**
 * What the SDK keeps of the session: the server it signed in to and the signed-in user.
 */
public interface IApplicationData {
    String getServerUrl();

    String getServerUrlForCDN();

    boolean isPrivateLogEnable();

    String getUserId();

    void setUserId(String userId);
}
