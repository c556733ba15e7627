/*
 * Callback for roster changes: a contact's details changed, or its presence changed, with the new
 * presence passed along.
 */
package com.torvitec.listener;

import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.contact.RainbowPresence;

/**
 * Changes of the roster's contacts.
 */
public interface IRainbowContactsListener {
    void onContactUpdated(IRainbowContact contact);

    void onPresenceChanged(IRainbowContact contact, RainbowPresence presence);
}
