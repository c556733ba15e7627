/*
 * Pairs an e-mail string with its kind; both are fixed at construction, and the constructor checks
 * neither for null.
 */
package com.torvitec.infra.contact;

/**
 * An e-mail address of a contact and its kind.
 */
public class EmailAddress {
    public enum EmailType { WORK, HOME, OTHER }

    private final String m_value;
    private final EmailType m_type;

    public EmailAddress(String value, EmailType type) {
        m_value = value;
        m_type = type;
    }

    public String getValue() {
        return m_value;
    }

    public EmailType getType() {
        return m_type;
    }
}
