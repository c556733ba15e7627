/*
 * Wraps a single offer name, fixed at construction; the class has no other state or behavior.
 */
package com.torvitec.infra.contact;

/**
 * One of the user's profiles (subscriptions), given to the capabilities: the name of its offer.
 */
public class Profile {
    private final String m_offerName;

    public Profile(String offerName) {
        m_offerName = offerName;
    }

    public String getOfferName() {
        return m_offerName;
    }
}
