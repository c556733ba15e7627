/*
 * Pairs the text of a postal address with its kind; both are final, set once in the constructor
 * and never changed afterwards.
 */
package com.torvitec.infra.contact;

/**
 * A postal address of a contact (lines joined by new lines) and its kind.
 */
public class PostalAddress {
    public enum AddressType { WORK, HOME, OTHER }

    private final String m_address;
    private final AddressType m_type;

    public PostalAddress(String address, AddressType type) {
        m_address = address;
        m_type = type;
    }

    public String getAddress() {
        return m_address;
    }

    public AddressType getType() {
        return m_type;
    }
}
