/*
 * Declares the session contact cache: lookups by id, jid, phone number and e-mail, and creation
 * from server records or directory data. It also covers deferred resolution of contacts known only
 * by id and jid, avatar download, and the avatar file folder. getOrCreateContact gathers new bare
 * contacts into a list, and resolveDirectoryContacts then fetches their data.
 */
package com.torvitec.infra.contact;

import com.torvitec.infra.list.ArrayItemList;

import org.json.JSONObject;

import java.util.List;

/**
 * The contacts known in this session, one Contact object per user.
 */
public interface IContactCacheMgr {
    /** The connected user. */
    Contact getUser();

    /**
     * Null when no contact with this id is known.
     */
    Contact getContactFromCorporateId(String corporateId);

    Contact getContactFromJid(String jid);

    /** The contact of a user record of the server ("id", "jid_im", names, "loginEmail"), created or updated. */
    Contact createContactIfNotExistOrUpdate(JSONObject user);

    /** The contact of the user with this id and jid; a new one is added to unresolved, to be fetched by resolveDirectoryContacts. */
    Contact createContactIfNotExistOrUpdate(DirectoryContact directoryContact);

    /**
     * The live list of cached contacts, in the order they were added.
     */
    ArrayItemList<Contact> getContacts();

    Contact getEmptyContact();

    Contact getContactFromPhoneNumber(String number);

    Contact getContactFromEmail(String email);

    /** Fetches the contact's avatar into its photo (again when forced). */
    void downloadContactAvatar(Contact contact, boolean force);

    /**
     * Returns the known contact for this id, else a new one with this id and jid, which is added
     * to unresolved when that list is given.
     */
    Contact getOrCreateContact(String corporateId, String jid, List<Contact> unresolved);

    /** Fetches the server's data of contacts known only by id. */
    void resolveDirectoryContacts(List<Contact> contacts);

    /** The folder of cached avatars (contacts and channels). */
    ContactCacheFileMgr getContactsCacheFile();

    /** A cached avatar file is valid while its name carries the owner's last avatar update date. */
    boolean checkPhotoCacheDateValidity(String fileName, String lastAvatarUpdateDate);
}
