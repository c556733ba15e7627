/*
 * Filters the contact cache in memory. The name search scans a copy of the cached list, applying
 * the optional company filter before the shared prefix test, while the e-mail search asks the
 * cache for the one contact with that address.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts the SDK knows (its contact cache), searched by name or e-mail.
 */
public class ContactCacheSearcher {

    /** The known contacts whose name matches, of the given company when one is given. */
    public List<IDisplayable> searchByNameOnRoster(String name, String companyId) {
        List<IDisplayable> found = new ArrayList<>();
        // The loop runs over a copy, so the cache can change during the scan; a null companyId
        // keeps contacts of every company.
        for (Contact contact : RainbowContext.getInfrastructure().getContactCacheMgr().getContacts().getCopyOfDataList())
            if ((companyId == null || companyId.equals(contact.getCompanyId())) && AbstractSearcher.isMatchingQuery(contact, name))
                found.add(contact);
        return found;
    }

    public List<IDisplayable> searchByEmailOnRoster(String email) {
        List<IDisplayable> found = new ArrayList<>();
        Contact contact = RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromEmail(email);
        if (contact != null)
            found.add(contact);
        return found;
    }
}
