package com.torvitec.rainbow.phone.session;

import com.torvitec.infra.contact.Contact;

/**
 * Read-only model of a call session
 *
 */
public interface ISession {

	/**
	 * @return Call reference (the part of the call id before '#')
	 */
    String getCallReference();

	/**
	 * @return Call Id
	 */
	String getCallId();

	/**
	 * @return The participants of this session
	 */
	Contact[] getParticipants();

	/**
	 * Milliseconds since the epoch, taken when the first state is set or when ringing ends.
	 */
	long getStartTime();

	MediaState getState();

	/**
	 * Seconds elapsed since getStartTime.
	 */
	int getTime();

	boolean isConference();

	boolean isHeldByDistant();

	String getCallSubject();
}
