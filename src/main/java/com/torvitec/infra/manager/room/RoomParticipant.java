/*
 * Holds one room member: a fixed contact plus a privilege and a RoomStatus that change in place
 * through update, so anyone holding this object sees the new values. isModerator counts both
 * "moderator" and "owner" as moderating, and any other value, null included, does not.
 */
package com.torvitec.infra.manager.room;

import com.torvitec.infra.contact.Contact;

/**
 * A user of a room: the contact, the privilege (user, moderator, guest, owner) and the status.
 */
public class RoomParticipant {
    private final Contact m_contact;
    private String m_privilege;
    private RoomStatus m_status;

    public RoomParticipant(Contact contact, String privilege, RoomStatus status) {
        m_contact = contact;
        m_privilege = privilege;
        m_status = status;
    }

    /** The user's id, the key the room's REST calls take. */
    public String getId() {
        return m_contact.getCorporateId();
    }

    public Contact getContact() {
        return m_contact;
    }

    public String getPrivilege() {
        return m_privilege;
    }

    public boolean isModerator() {
        return "moderator".equals(m_privilege) || "owner".equals(m_privilege);
    }

    public RoomStatus getStatus() {
        return m_status;
    }

    /**
     * Takes privilege and status from a newer copy but keeps this contact. It is package-private,
     * so only code in this package changes them.
     */
    void update(RoomParticipant other) {
        m_privilege = other.m_privilege;
        m_status = other.m_status;
    }
}
