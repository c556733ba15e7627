/*
 * Contract for the ordered list of call sessions shown on screen, plus a pending queue of sessions
 * held back until they are shown. Observers register a change listener to hear of each addition,
 * removal, update or full clear of the shown list.
 */
package com.torvitec.rainbow.phone.session;

/**
 * Provide methods to manage the audio sessions displayed on screen.
 *
 */
public interface ISessionsToDisplay {

	/**
	 * Callbacks fired as the shown list changes; allSessionsRemoved reports a full clear rather
	 * than the removal of one session.
	 */
	interface ISessionsToDisplayChangeListener {
		void sessionAdded(ISession session);

		void sessionRemoved(ISession session);

		void sessionUpdated(ISession session);

		void allSessionsRemoved();
	}

	int getAudioSessionsCount();

	void displayAudioSession(ISession session);

	boolean removeAudioSession(ISession session);

	void removeAllAudioSessions();

	boolean contains(ISession session);

	ISession getAudioSessionByPosition(int index);

	ISession getAudioSessionByCallReference(String callReference);

	ISession getFirstAudioSession(boolean includePending);

	ISession getFirstHeldAudioSession();

	ISession getActiveAudioSession();

	/**
	 * These return the passed session when it is already in the named state, otherwise the first
	 * shown session in that state, or null if there is none.
	 */
	ISession getHeldAudioSessionIfPassedOneIsNot(ISession session);

	ISession getActiveAudioSessionIfPassedOneIsNot(ISession session);

	ISession getActiveOrOutgoingAudioSessionIfPassedOneIsNot(ISession session);

	ISession getFirstIncomingRingingAudioSession();

	void registerChangeListener(ISessionsToDisplayChangeListener listener);

	void unregisterChangeListener(ISessionsToDisplayChangeListener listener);

	ISession getSecondAudioSession(boolean includePending);

	/**
	 * Queues a session as pending; addPendingSessionToTheList later shows every queued one.
	 */
	void addAudioSessionWithoutDisplayingIt(ISession mutableSession);

	void addPendingSessionToTheList();

	void removeAudioSessionWithoutNotification(ISession session);



	ISession[] getSessionsToDisplay();

}
