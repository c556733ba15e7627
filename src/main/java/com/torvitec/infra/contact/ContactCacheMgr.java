/*
 * Keeps one Contact per user id for the session, with a concurrent map for lookups by id and an
 * ArrayItemList for listing, always filled together. Contacts are created or refreshed from server
 * JSON, from DirectoryContact objects, or from a bare id and jid. Bare contacts can be gathered in
 * a list and later passed to resolveDirectoryContacts, which asks the user proxy for each one. Id
 * and jid lookups check the connected user from the infrastructure first, so a record for that
 * user updates its object instead of adding an entry. Avatars are fetched through the avatar proxy
 * into the contact's photo.
 */
package com.torvitec.infra.contact;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.users.IUserProxy;
import com.torvitec.util.StringsUtil;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.framework.RestResponse;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;

import com.torvitec.infra.proxy.avatar.IAvatarProxy;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IContactCacheMgr in memory: the contacts by user id, resolved through the users REST service.
 */
public class ContactCacheMgr implements IContactCacheMgr {
    /**
     * Keyed by corporate id; a contact without an id is never put here, and it never reaches
     * m_contactList either.
     */
    private final Map<String, Contact> m_contacts = new ConcurrentHashMap<>();
    /**
     * Holds the same contacts as m_contacts in the order they were added; phone and e-mail lookups
     * walk this list rather than the map.
     */
    private final ArrayItemList<Contact> m_contactList = new ArrayItemList<>();
    private static final int AVATAR_SIZE = 256;
    private final IUserProxy m_userProxy;
    private final ContactCacheFileMgr m_cacheFile;

    public ContactCacheMgr(IUserProxy userProxy, ContactCacheFileMgr cacheFile) {
        m_userProxy = userProxy;
        m_cacheFile = cacheFile;
    }

    @Override
    public ContactCacheFileMgr getContactsCacheFile() {
        return m_cacheFile;
    }

    @Override
    public boolean checkPhotoCacheDateValidity(String fileName, String lastAvatarUpdateDate) {
        // Example: the file "u1_d2" with the date "d2" is valid because its name ends with "_d2";
        // after the date becomes "d3" it no longer is. A null on either side is invalid.
        return fileName != null && lastAvatarUpdateDate != null && fileName.endsWith("_" + lastAvatarUpdateDate);
    }

    @Override
    public Contact getUser() {
        return RainbowContext.getInfrastructure().getConnectedUser();
    }

    @Override
    public Contact getContactFromCorporateId(String corporateId) {
        Contact user = getUser();
        // The connected user is checked before the map, so its own object is returned even though
        // it is never stored there.
        if (user != null && user.getCorporateId().equals(corporateId))
            return user;
        // ConcurrentHashMap.get throws on a null key, hence this guard.
        return corporateId == null ? null : m_contacts.get(corporateId);
    }

    @Override
    public Contact getContactFromJid(String jid) {
        Contact user = getUser();
        if (user != null && user.getImJabberId().equalsIgnoreCase(jid))
            return user;
        // The jid match ignores case and scans every cached contact, and the first hit wins; a
        // null jid matches nothing, because equalsIgnoreCase(null) is false.
        for (Contact contact : m_contacts.values())
            if (contact.getImJabberId() != null && contact.getImJabberId().equalsIgnoreCase(jid))
                return contact;
        return null;
    }

    @Override
    public Contact createContactIfNotExistOrUpdate(JSONObject user) {
        // The id is read from "id", falling back to "userId" when that key is absent.
        String id = user.optString("id", user.optString("userId"));
        Contact contact = getContactFromCorporateId(id);
        if (contact == null) {
            contact = new Contact();
            contact.setCorporateId(id);
            // The contact goes into both the map and the list, keeping the two in step.
            m_contacts.put(id, contact);
            m_contactList.add(contact);
        }
        // The directory data is replaced on every call, even for a known contact. The fields below
        // are set only when their keys are present, so absent keys keep the earlier values.
        contact.setDirectoryContact(RestResponse.parseDirectoryContact(user));
        // A missing or empty "jid_im" keeps the jid already known rather than clearing it.
        if (!StringsUtil.isNullOrEmpty(user.optString("jid_im")))
            contact.setImJabberId(user.optString("jid_im"));
        if (user.has("lastAvatarUpdateDate"))
            contact.setLastAvatarUpdateDate(user.optString("lastAvatarUpdateDate", null));
        if (user.has("firstName"))
            contact.setFirstName(user.optString("firstName"));
        if (user.has("lastName"))
            contact.setLastName(user.optString("lastName"));
        if (user.has("loginEmail"))
            contact.setMainEmailAddress(user.optString("loginEmail"));
        if (user.has("companyId"))
            contact.setCompanyId(user.optString("companyId"));
        return contact;
    }

    @Override
    public Contact createContactIfNotExistOrUpdate(DirectoryContact directoryContact) {
        // With a null corporate id no entry can match, so a new contact is always made.
        Contact contact = getContactFromCorporateId(directoryContact.getCorporateId());
        if (contact == null) {
            contact = new Contact(directoryContact, null);
            // A contact without an id is returned but not cached, so each such call creates
            // another object.
            if (directoryContact.getCorporateId() != null) {
                m_contacts.put(directoryContact.getCorporateId(), contact);
                m_contactList.add(contact);
            }
        } else {
            // An existing contact keeps all its other state and only takes the new directory data.
            contact.setDirectoryContact(directoryContact);
        }
        return contact;
    }

    /** The known contacts; listeners hear when one is added. */
    @Override
    public ArrayItemList<Contact> getContacts() {
        return m_contactList;
    }

    /** The known contact one of whose numbers is this one (as the phone compares numbers), or null. */
    @Override
    public Contact getContactFromPhoneNumber(String number) {
        if (number == null)
            return null;
        // PhoneNumberUtils.compare tolerates formatting differences between the two numbers; the
        // first match in list order is returned.
        for (Contact contact : m_contactList.getCopyOfDataList())
            for (PhoneNumber phoneNumber : contact.getDirectoryContact().getPhoneNumbers())
                if (PhoneNumberUtils.compare(number, phoneNumber.getNumber()))
                    return contact;
        return null;
    }

    @Override
    public Contact getContactFromEmail(String email) {
        if (email == null)
            return null;
        // Only the main e-mail address is compared, ignoring case; a contact with a null address
        // never matches.
        for (Contact contact : m_contactList.getCopyOfDataList())
            if (email.equalsIgnoreCase(contact.getMainEmailAddress()))
                return contact;
        return null;
    }

    @Override
    public void downloadContactAvatar(final Contact contact, boolean force) {
        // A contact that already has a photo is skipped unless force is set; force always
        // refetches.
        if (contact.getPhoto() != null && !force)
            return;
        // The photo changes only when the proxy calls onAvatarSuccess, at a size of AVATAR_SIZE
        // (256); a failure leaves the photo as it was.
        RainbowContext.getInfrastructure().getAvatarProxy().getContactAvatar(contact, AVATAR_SIZE, new IAvatarProxy.IAvatarListener() {
            @Override
            public void onAvatarSuccess(Bitmap bitmap) {
                contact.setPhoto(bitmap);
            }

            @Override
            public void onAvatarFailure(RainbowServiceException exception) {
                // the contact keeps its photo (or none)
            }
        });
    }

    /** A contact known by nothing yet (a caller the directory does not know). */
    @Override
    public Contact getEmptyContact() {
        // Each call makes a new object that is never cached, so two calls never return the same
        // contact.
        return new Contact();
    }

    @Override
    public Contact getOrCreateContact(String corporateId, String jid, List<Contact> unresolved) {
        // A known contact is returned as is: the jid is ignored and the contact is not added to
        // unresolved.
        Contact contact = getContactFromCorporateId(corporateId);
        if (contact != null)
            return contact;
        contact = new Contact();
        contact.setCorporateId(corporateId);
        contact.setImJabberId(jid);
        // A null id gives a contact that is not cached but is still added to unresolved.
        if (corporateId != null) {
            m_contacts.put(corporateId, contact);
            m_contactList.add(contact);
        }
        // Only newly made contacts reach unresolved, so the caller can pass that list to
        // resolveDirectoryContacts.
        if (unresolved != null)
            unresolved.add(contact);
        return contact;
    }

    @Override
    public void resolveDirectoryContacts(List<Contact> contacts) {
        if (contacts == null)
            return;
        for (final Contact contact : contacts) {
            // Sends one request per contact, with no batching, using each contact's corporate id.
            m_userProxy.getUserData(contact.getCorporateId(), new IUserProxy.IGetUserDataListener() {
                @Override
                public void onSuccess(Contact resolved) {
                    // the proxy updates the cached contact itself; a contact made outside the cache takes its entry
                    if (resolved != contact)
                        contact.setDirectoryContact(resolved.getDirectoryContact());
                }

                @Override
                public void onFailure(RainbowServiceException error) {
                    // stays known by id and jid only
                }
            });
        }
    }
}
