/*
 * Adds to the session manager the calls that create sessions, look them up by call id, add and
 * remove them, and give a snapshot of all current ids.
 */
package com.torvitec.rainbow.phone.session;

/**
 * The sessions of the PBX calls as the phone state machine creates, finds and removes them.
 */
public interface IMutableSessionManager extends ISessionManager {
    IMutableSession createSession(String callId);

    IMutableSession getSession(String callId);

    void removeSession(String callId);

    String[] getArrayOfSessionIds();

    void addSession(IMutableSession session);
}
