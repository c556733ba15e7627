/*
 * Registry of mutable call sessions keyed by call id, kept in insertion order by a linked map.
 * Every public method is synchronized on the manager, so creation, lookup and removal from several
 * threads see one consistent map. Each change (create, add, remove, clear) is followed by a debug
 * log of the current ids.
 */
package com.torvitec.rainbow.phone.session;

import com.torvitec.rainbow.RBLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manage the list of sessions updated
 *
 */
public class SessionManager implements IMutableSessionManager {

	private static final String LOG_TAG = "SessionManager";

	private Map<String, IMutableSession> m_sessions;

	public SessionManager() {
		m_sessions = Collections.synchronizedMap(new LinkedHashMap<String, IMutableSession>());
	}

	@Override
	public synchronized IMutableSession createSession(String callId) {
		RBLog.debug(LOG_TAG, "Create session " + callId);
		CallSession session = new CallSession(callId);
		// A second createSession with the same id replaces the earlier session under that key.
		m_sessions.put(callId, session);
		dumpSessionIds();
		return session;
	}

	@Override
	public synchronized IMutableSession getSession(String callId) {
		return m_sessions.get(callId);
	}

	@Override
	public synchronized void removeSession(String callId) {
		RBLog.debug(LOG_TAG, "Remove session " + callId);
		m_sessions.remove(callId);
		dumpSessionIds();
	}

	@Override
	public synchronized int getSessionCount() {
		return m_sessions.size();
	}

	@Override
	public synchronized String[] getArrayOfSessionIds() {
		// Returns a snapshot in insertion order; later changes to the map do not alter it.
		return m_sessions.keySet().toArray(new String[0]);
	}

	@Override
	public synchronized void removeAllSessions() {
		RBLog.debug(LOG_TAG, "Remove all sessions");
		m_sessions.clear();
		dumpSessionIds();
	}

	private synchronized void dumpSessionIds(){
		StringBuilder result = new StringBuilder("SessionIds = [ ");
		Set<String> keys= m_sessions.keySet();
		for (String key:keys) {
			result.append(",");
			result.append(key);
		}
		result.append(" ]");

		RBLog.debug(LOG_TAG, result.toString());

	}

	@Override
	public synchronized void addSession(IMutableSession session) {
		RBLog.debug(LOG_TAG, "add session " + session.getCallId());
		// The key is the session's id at this moment; if updateCallId later changes the id, the
		// map still holds the old key.
		m_sessions.put(session.getCallId(), session);
		dumpSessionIds();
	}
}
