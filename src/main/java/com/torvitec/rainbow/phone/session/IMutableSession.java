/*
 * Extends the read view of a session with the writes the phone state machine makes as PBX events
 * arrive: media state, participants, call id, hold by the distant party and subject.
 */
package com.torvitec.rainbow.phone.session;

import com.torvitec.infra.contact.Contact;

/**
 * A session the phone state machine changes as the PBX events come.
 */
public interface IMutableSession extends ISession {
    void setState(MediaState state);

    void addParticipant(Contact participant);

    void clearParticipants();

    void updateCallId(String id);

    void setIsHeldByDistant(boolean heldByDistant);

    void setCallSubject(String callSubject);

    boolean hasParticipant(Contact contact);
}
