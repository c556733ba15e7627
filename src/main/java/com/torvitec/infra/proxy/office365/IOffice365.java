package com.torvitec.infra.proxy.office365;

import com.torvitec.infra.contact.Contact;

import java.util.List;

/**
 * Interface to implement for the rest proxy
 */
public interface IOffice365 {


    /**
     * Search in Office365 with a name
     *
     * @param name:     the name of the contact for search
     * @param listener: the callback define be the caller
     */
    void searchByName(String name, IOffice365Listener listener);

    /**
     * Search full details of one Office365 contact with a OID
     *
     * @param oid:      the OID of the contact for search
     * @param listener: the callback define be the caller
     */
    void searchByOid(String oid, IOffice365Listener listener);


    /**
     * Callback for both searches. An empty list means no results or no REST connection, and
     * onFailure carries no cause.
     */
    interface IOffice365Listener {
       void onSuccess(List<Contact> contactList);

       void onFailure();

    }
}
