/*
 * Exposes only the session count and a way to drop every session at once.
 */
package com.torvitec.rainbow.phone.session;

/**
 * The sessions of the PBX calls, by call id, as the phone states see them.
 */
public interface ISessionManager {
    int getSessionCount();

    void removeAllSessions();
}
