/*
 * Keeps the ordered list of sessions shown on screen and a separate pending queue, and notifies
 * registered listeners as the shown list changes. Sessions are queued with
 * addAudioSessionWithoutDisplayingIt and moved into the shown list by addPendingSessionToTheList,
 * which shows each one in queue order. Showing a session removes any other shown session with the
 * same call reference. List methods lock this object, while listener registration locks the
 * listener set. Every notification holds the listener set's lock, and those fired from
 * synchronized list methods also hold this object's lock.
 */
package com.torvitec.rainbow.phone.session;

import com.torvitec.rainbow.RBLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Manage the list of sessions to display on screen.
 *
 */
public class SessionsToDisplay implements ISessionsToDisplay {

	private static final String LOG_TAG = "SessionsToDisplay";
	/**
	 * Guarded by its own monitor, not by this object's.
	 */
	private final Set<ISessionsToDisplayChangeListener> m_changeListeners = new HashSet<ISessionsToDisplayChangeListener>();
	private List<ISession> m_audioSessions;
	/**
	 * Sessions queued but not yet shown; removeAudioSession and removeAllAudioSessions also drop
	 * entries here without notifying anyone.
	 */
	private List<ISession> m_pendingSessionsToAdd;

	public SessionsToDisplay() {
		m_audioSessions = Collections.synchronizedList(new LinkedList<ISession>());
		m_pendingSessionsToAdd = Collections.synchronizedList(new LinkedList<ISession>());
	}

	@Override
	public synchronized int getAudioSessionsCount() {
		return m_audioSessions.size();
	}

	@Override
	public synchronized void displayAudioSession(ISession session) {
		if (session == null) {
			RBLog.error(LOG_TAG, " > addAudioSession, trying to add null session!");
		} else {
			// A session already shown is not re-added; listeners only get an update, and its
			// position is unchanged.
			if (m_audioSessions.contains(session)) {
				fireAudioSessionUpdated(session);
			} else {
				// A different shown session with the same reference (call ids "abc#1" and "abc#2"
				// both give "abc") is dropped silently. Listeners therefore see only the new
				// session being added at the end of the list.
				ISession callReferenceSession = getAudioSessionByCallReference(session.getCallReference());
				if (callReferenceSession != null) {
					removeAudioSessionWithoutNotification(callReferenceSession);
				}
				m_audioSessions.add(session);
				fireAudioSessionAdded(session);
			}
		}
	}

	@Override
	public synchronized boolean removeAudioSession(ISession session) {
		// Shown sessions are checked first, and only they trigger sessionRemoved; a pending one is
		// dropped quietly. Returns false when the session is in neither list.
		if (m_audioSessions.contains(session)) {
			m_audioSessions.remove(session);
			fireAudioSessionRemoved(session);
			return true;
		} else if (m_pendingSessionsToAdd.contains(session)) {
			m_pendingSessionsToAdd.remove(session);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public synchronized boolean contains(ISession session) {
		return m_audioSessions.contains(session);
	}

	@Override
	public synchronized ISession getAudioSessionByPosition(int position) {
		// Any out-of-range position, negative included, yields null instead of an exception; the
		// first/second getters test for that null.
		try {
			return m_audioSessions.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public synchronized ISession getAudioSessionByCallReference(String callReference) {
		for (ISession session : m_audioSessions) {
			// A null argument matches nothing, so the method returns null.
			if (session.getCallReference().equals(callReference)) {
				return session;
			}
		}
		return null;
	}

	@Override
	public void registerChangeListener(ISessionsToDisplayChangeListener listener) {
		synchronized (m_changeListeners) {
			m_changeListeners.add(listener);
		}
	}

	@Override
	public void unregisterChangeListener(ISessionsToDisplayChangeListener listener) {
		synchronized (m_changeListeners) {
			m_changeListeners.remove(listener);
		}
	}

	@Override
	public synchronized void removeAllAudioSessions() {
		m_audioSessions.clear();
		m_pendingSessionsToAdd.clear();
		// Listeners get a single allSessionsRemoved call, not one sessionRemoved per session;
		// pending sessions are cleared without notification.
		fireAudioSessionsChanged();
	}

	@Override
	public ISession getFirstAudioSession(boolean includePending) {
		ISession session = getAudioSessionByPosition(0);
		// Falls back to the pending queue only when nothing is shown at all.
		if (session == null && includePending) {
			session = getPendingSessionByPosition(0);
		}
		return session;
	}

	private synchronized ISession getPendingSessionByPosition(int position) {
		try {
			return m_pendingSessionsToAdd.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public ISession getFirstHeldAudioSession() {
		return getFirstAudioSessionByState(MediaState.HELD);
	}

	@Override
	public ISession getActiveAudioSession() {
		return getFirstAudioSessionByState(MediaState.ACTIVE);
	}

	@Override
	public ISession getFirstIncomingRingingAudioSession() {
		return getFirstAudioSessionByState(MediaState.RINGING_INCOMING);
	}

	@Override
	public ISession getHeldAudioSessionIfPassedOneIsNot(ISession session) {
		if (session == null || session.getState() != MediaState.HELD) {
			return getFirstAudioSessionByState(MediaState.HELD);
		}
		return session;
	}

	@Override
	public ISession getActiveAudioSessionIfPassedOneIsNot(ISession session) {
		if (session == null || session.getState() != MediaState.ACTIVE) {
			return getFirstAudioSessionByState(MediaState.ACTIVE);
		}
		return session;
	}

	@Override
	public ISession getActiveOrOutgoingAudioSessionIfPassedOneIsNot(ISession session) {
		// Keeps the argument when it is ACTIVE or RINGING_OUTGOING. Otherwise it prefers the first
		// shown ACTIVE session over the first RINGING_OUTGOING one, and returns null if neither
		// exists.
		if (session == null || (session.getState() != MediaState.ACTIVE && session.getState() != MediaState.RINGING_OUTGOING)) {
			ISession activeSession  = getFirstAudioSessionByState(MediaState.ACTIVE);
			if (activeSession != null) {
				return activeSession;
			} else {
				activeSession  =getFirstAudioSessionByState(MediaState.RINGING_OUTGOING);
				return activeSession;
			}
		}
		return session;
	}

	@Override
	public ISession getSecondAudioSession(boolean includePending) {
		ISession secondSession = getAudioSessionByPosition(1);
		// Reads index 1 of the pending queue, not its first entry, so with one shown session and
		// one pending session this returns null.
		if (secondSession == null && includePending) {
			secondSession = getPendingSessionByPosition(1);
		}
		return secondSession;
	}

	/**
	 * Iterates under the listener lock, so registration from another thread waits until every
	 * listener has been called.
	 */
	private void fireAudioSessionAdded(ISession session) {
		synchronized (m_changeListeners) {
			dumpAudioSessionIds();
			for (ISessionsToDisplayChangeListener sessionsChangeListener : m_changeListeners) {
				sessionsChangeListener.sessionAdded(session);
			}
		}
	}

	private void fireAudioSessionRemoved(ISession session) {
		synchronized (m_changeListeners) {
			dumpAudioSessionIds();
			for (ISessionsToDisplayChangeListener sessionsChangeListener : m_changeListeners) {
				sessionsChangeListener.sessionRemoved(session);
			}
		}
	}

	private void fireAudioSessionUpdated(ISession session) {
		synchronized (m_changeListeners) {
			dumpAudioSessionIds();
			for (ISessionsToDisplayChangeListener sessionsChangeListener : m_changeListeners) {
				sessionsChangeListener.sessionUpdated(session);
			}
		}
	}

	private void fireAudioSessionsChanged() {
		synchronized (m_changeListeners) {
			dumpAudioSessionIds();
			for (ISessionsToDisplayChangeListener sessionsChangeListener : m_changeListeners) {
				sessionsChangeListener.allSessionsRemoved();
			}
		}
	}

	private synchronized void dumpAudioSessionIds() {
		StringBuilder stringBuilder = new StringBuilder("SessionIdsTODISPLAY = [ ");
		for (ISession session : m_audioSessions) {
			stringBuilder.append(session.getCallReference());
			stringBuilder.append(" ");
		}
		stringBuilder.append("]");
		RBLog.debug(LOG_TAG, stringBuilder.toString());
	}

	@Override
	public synchronized void addPendingSessionToTheList() {
		if (m_pendingSessionsToAdd.size() == 0) {
			return;
		}
		// Each displayAudioSession call may replace a shown session with the same reference, so
		// among queued sessions sharing a reference, the last one queued stays shown. The queue is
		// cleared only after all of them have been shown.
		for (ISession session : m_pendingSessionsToAdd) {
			displayAudioSession(session);
		}
		m_pendingSessionsToAdd.clear();
	}

	@Override
	public synchronized void addAudioSessionWithoutDisplayingIt(ISession session) {
		// Queueing the same session twice keeps a single entry.
		if (!m_pendingSessionsToAdd.contains(session)) {
			m_pendingSessionsToAdd.add(session);
		}
	}

	/**
	 * Scans in display order, so the earliest shown session in the state wins.
	 */
	private synchronized ISession getFirstAudioSessionByState(MediaState state) {
		for (ISession session : m_audioSessions) {
			if (session.getState() == state) {
				return session;
			}
		}
		return null;
	}

	@Override
	public synchronized void removeAudioSessionWithoutNotification(ISession session) {
		// Listeners are not told; displayAudioSession uses this when replacing a session that has
		// the same reference.
		if (m_audioSessions.contains(session)) {
			m_audioSessions.remove(session);
		}
	}

	@Override
	public synchronized ISession[] getSessionsToDisplay() {
		// Snapshot in display order.
		return m_audioSessions.toArray(new ISession[m_audioSessions.size()]);
	}


    /**
     * Not part of the interface; clears every listener under the listener lock.
     */
    public void  removeAllListeners(){
        synchronized (m_changeListeners) {
            m_changeListeners.clear();
        }
    }

}
