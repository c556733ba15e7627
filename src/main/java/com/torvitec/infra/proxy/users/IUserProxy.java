/*
 * Asynchronous user lookups by id, by jid or by name, each answered through a listener that gets
 * either contacts or a RainbowServiceException.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

/**
 * REST service of the users' data: /api/rainbow/enduser/v1.0/users.
 */
public interface IUserProxy {
    /**
     * Shared by the lookups by id and by jid; success gives a single Contact.
     */
    interface IGetUserDataListener {
        void onSuccess(Contact contact);

        void onFailure(RainbowServiceException error);
    }

    /** Reads the user with this id into the contact cache. */
    void getUserData(String userId, IGetUserDataListener listener);

    /** Reads the user of this XMPP jid into the contact cache. */
    void getUserDataFromJid(String jid, IGetUserDataListener listener);

    /** Users of the directory whose name contains the text. */
    void searchByName(String name, IGetUsersListener listener);

    /**
     * Used by the name search; success gives the list of matching contacts, and failures carry the
     * cause.
     */
    interface IGetUsersListener {
        void onSuccess(java.util.List<Contact> contacts);

        void onFailure(RainbowServiceException error);
    }

    /** End of removing a contact from the roster. */
    interface IContactRemovedFromRosterListener {
        void onSuccess();

        void onFailure(RainbowServiceException exception);
    }
}
