/*
 * Holds one number with its type, both fixed at construction. The normalized form and the PBX
 * system id are set later, after construction.
 */
package com.torvitec.infra.contact;

/**
 * A phone number of a contact: as given, its normalized form, its kind and, for a PBX number, the
 * PBX system it belongs to.
 */
public class PhoneNumber {
    public enum PhoneNumberType { WORK, OFFICE, MOBILE, HOME, OTHER }

    private final String m_number;
    private final PhoneNumberType m_type;
    /**
     * Null until set, in which case getNormalizedNumber falls back to the number as given.
     */
    private String m_normalizedNumber;
    /**
     * A non-empty system id is what DirectoryContact.hasRemoteExtension looks for.
     */
    private String m_systemId;

    public PhoneNumber(String number, PhoneNumberType type) {
        m_number = number;
        m_type = type;
    }

    public String getNumber() {
        return m_number;
    }

    public PhoneNumberType getType() {
        return m_type;
    }

    /** The normalized number, else the number as given. */
    public String getNormalizedNumber() {
        // Example: a number given as "01 23" returns "01 23" until setNormalizedNumber("0123"),
        // after which it returns "0123".
        return m_normalizedNumber != null ? m_normalizedNumber : m_number;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        m_normalizedNumber = normalizedNumber;
    }

    public String getSystemId() {
        return m_systemId;
    }

    public void setSystemId(String systemId) {
        m_systemId = systemId;
    }
}
