/*
 * Holds the mutable state of one call: its id and the reference derived from it, the set of
 * participant contacts, the media state, and the moment the call's timing starts from. setState
 * moves that start time, and getTime turns it into elapsed seconds. Reading the participants while
 * the set is empty inserts a shared placeholder contact, and addParticipant drops that placeholder
 * once a real contact joins.
 */
package com.torvitec.rainbow.phone.session;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;

import java.util.HashSet;
import java.util.Set;

/**
 * Session corresponding to a call.
 *
 */
public class CallSession implements IMutableSession {
    public static final String SIP_CALL_REF = "SIP_SESSION";

	/**
	 * Placeholder inserted when the participant set is read while empty; one instance is shared by
	 * every session.
	 */
	private static final Contact EMPTY_CALL_PARTICIPANT = new Contact();
	private String m_callId=null;;
	private String m_callReference=null;;
	private Set<Contact> m_participants;
	private MediaState m_state;
	private long m_startTime;
	private String m_callSubject;
	private boolean m_isHeldByDistant=false;

	public CallSession(String callId) {
		m_callId = callId;
		// The reference is the text before the first '#', so "abc#2" gives "abc", and an id
		// without '#' is its own reference. It is computed once here, so updateCallId leaves it
		// unchanged.
		m_callReference = callId.split("#")[0];
		m_state = null;
		m_participants = new HashSet<Contact>();
	}

	private void removeEmptyContact() {
		m_participants.remove(EMPTY_CALL_PARTICIPANT);
	}

	@Override
	public synchronized String getCallReference() {
		return m_callReference;
	}

	@Override
	public String getCallId() {
		return m_callId;
	}

	@Override
	public synchronized Contact[] getParticipants() {
		beSureThereIsAtLeastOneParticipant();
		return m_participants.toArray(new Contact[m_participants.size()]);
	}

	/**
	 * When the set is empty, inserts the placeholder and asks the phone state machine for this
	 * call's telephonic state.
	 */
	private void beSureThereIsAtLeastOneParticipant() {
		if (m_participants.isEmpty()) {
			m_participants.add(EMPTY_CALL_PARTICIPANT);
			RainbowContext.getInfrastructure().getXmppConnection().getPhoneStateMachine().getTelephonicState(m_callId);
		}
	}

	private boolean isRinging(MediaState state) {
		return (state == MediaState.RINGING_INCOMING || state == MediaState.RINGING_OUTGOING) ;
	}

	@Override
	public synchronized MediaState getState() {
		return m_state;
	}

	@Override
	public synchronized void setState(MediaState state) {
		// The start time is set on the first state and reset when leaving a ringing state for a
		// non-ringing one. For example, null→RINGING_OUTGOING→ACTIVE resets at both steps, while
		// ACTIVE→HELD resets at neither, so getTime counts from the answer rather than from
		// ringing.
		if (m_state == null) {
			m_startTime = System.currentTimeMillis();
		} else if (isRinging(m_state) && !isRinging(state)) {
			m_startTime = System.currentTimeMillis();
		}
		m_state = state;
	}

	@Override
	public void addParticipant(Contact participant) {
		if ((participant != null) && !m_participants.contains(participant)) {
			m_participants.add(participant);
		}
		// Adding a real contact to a set holding only the placeholder makes its size 2, which
		// drops the placeholder.
		if (m_participants.size() > 1 && m_participants.contains(EMPTY_CALL_PARTICIPANT)) {
			removeEmptyContact();
		}

	}

	@Override
	public void clearParticipants() {
		m_participants.clear();
	}

    @Override
    public void updateCallId(String id) {
        this.m_callId = id;
    }

    @Override
	public void setIsHeldByDistant(boolean heldByDistant) {
		m_isHeldByDistant=heldByDistant;
	}

	@Override
	public void setCallSubject(String callSubject) {
		// A null subject keeps the previous one.
		if (callSubject != null) {
			this.m_callSubject = callSubject;
		}
	}

	@Override
	public boolean hasParticipant(Contact contact) {
		return m_participants.contains(contact);
	}

	@Override
	public synchronized int getTime() {
		// Whole seconds since m_startTime, truncated, so 2500 ms elapsed gives 2.
		return (int) ((System.currentTimeMillis() - m_startTime) / 1000);
	}

	@Override
	public synchronized boolean isConference() {
		// More than one participant means a conference; a single real contact or the lone
		// placeholder does not.
		return m_participants != null && m_participants.size() > 1;
	}

	@Override
	public boolean isHeldByDistant() {
		return m_isHeldByDistant;
	}

	@Override
	public String getCallSubject() {
		return m_callSubject;
	}

	@Override
	public long getStartTime() {
		return m_startTime;
	}

}
