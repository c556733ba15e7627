/*
 * Implemented by ApplicationData. The user id is the only value set through this interface, and
 * the server URL comes from the implementation.
 */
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

    /** The number calls to the PBX line go to when nomadic, when the SIM does not tell the line's number. */
    String getNomadicNumber();

    /** Whether VoIP calls are left unanswered (deflected to voicemail while in DND). */
    boolean areVoipCallsIgnored();
}
