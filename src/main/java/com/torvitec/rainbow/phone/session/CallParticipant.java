/*
 * Holds the data of one party of a PBX call as plain mutable fields, each set on its own through
 * its setter with no checks, so any field stays null until a caller fills it.
 */
package com.torvitec.rainbow.phone.session;

/**
 * A party of a PBX call: its call reference, jid, number, names and role in a conference.
 */
public class CallParticipant {
    private String m_callRef;
    private String m_jid;
    private String m_number;
    private String m_firstName;
    private String m_lastName;
    /**
     * Free text: no set of allowed role values is checked here, so whatever the caller passes is
     * kept as is.
     */
    private String m_role;

    public void setCallRef(String callRef) {
        m_callRef = callRef;
    }

    public String getJid() {
        return m_jid;
    }

    public void setJid(String jid) {
        m_jid = jid;
    }

    public String getNumber() {
        return m_number;
    }

    public void setNumber(String number) {
        m_number = number;
    }

    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(String firstName) {
        m_firstName = firstName;
    }

    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(String lastName) {
        m_lastName = lastName;
    }

    public String getRole() {
        return m_role;
    }

    public void setRole(String role) {
        m_role = role;
    }
}
