/*
 * Keeps its own copy of the ids, names and main e-mail address, filled from a directory entry and
 * a device entry. The directory entry overwrites a field with every non-null value it has, while
 * the device entry only fills fields that are still null. The directory entry can also be rebuilt
 * lazily from those copies. Photo and presence changes, and both entry setters, notify the
 * registered listeners, but the plain field setters do not. Phone-number queries always go through
 * the directory entry.
 */
package com.torvitec.infra.contact;

import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;

import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.util.StringsUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Rainbow user: identity, names, e-mail, photo and presence (offline until a roster tells otherwise).
 * Listeners hear of changes.
 */
public class Contact implements IRainbowContact, IContact, IDisplayable {
    private String m_lastAvatarUpdateDate;

    public interface ContactListener {
        void contactUpdated(Contact contact);

        void onPresenceChanged(Contact contact, RainbowPresence presence);

        void onActionInProgress(boolean clickActionInProgress);
    }

    /**
     * Copy-on-write, so a listener can unregister itself during a notification.
     */
    private final List<ContactListener> m_listeners = new CopyOnWriteArrayList<>();
    private String m_corporateId;
    private String m_imJabberId;
    private String m_companyId;
    private String m_firstName;
    private String m_lastName;
    private String m_mainEmailAddress;
    private Bitmap m_photo;
    /**
     * Volatile, so presence set on one thread is seen by readers on another.
     */
    private volatile RainbowPresence m_presence = RainbowPresence.OFFLINE;
    private DirectoryContact m_directoryContact;
    private LocalContact m_localContact;

    public Contact() {
    }

    /** A contact made of its directory entry and/or its device entry (either may be null). */
    public Contact(DirectoryContact directoryContact, LocalContact localContact) {
        // Order matters. The directory entry is applied first, so where both entries have a name
        // the directory wins and the device entry only fills gaps. Worked: directory first name
        // "Ann" with device "Anna" gives "Ann", and no directory last name with device "Lee" gives
        // "Lee".
        setDirectoryContact(directoryContact);
        setLocalContact(localContact);
    }

    /** The directory entry; one holding the contact's ids is made when none was given. */
    public synchronized DirectoryContact getDirectoryContact() {
        // Synchronized with the assignment in setDirectoryContact, so two threads cannot each
        // build an entry. The rebuilt entry gets only the ids and names set here, without the
        // company id or e-mail, and it is kept for later calls.
        if (m_directoryContact == null) {
            m_directoryContact = new DirectoryContact();
            m_directoryContact.setCorporateId(m_corporateId);
            m_directoryContact.setImJabberId(m_imJabberId);
            m_directoryContact.setFirstName(m_firstName);
            m_directoryContact.setLastName(m_lastName);
        }
        return m_directoryContact;
    }

    /** Takes the entry's ids, names and e-mail as the contact's own. */
    public void setDirectoryContact(DirectoryContact directoryContact) {
        synchronized (this) {
            // Only the assignment is locked, and the copying and notifying below run outside the
            // lock.
            m_directoryContact = directoryContact;
        }
        // Clearing the entry keeps the ids and names already copied and sends no notification. The
        // next getDirectoryContact rebuilds an entry from those copies.
        if (directoryContact == null)
            return;
        // Only non-null values overwrite, so an entry without a last name leaves the current last
        // name in place.
        if (directoryContact.getCorporateId() != null)
            m_corporateId = directoryContact.getCorporateId();
        if (directoryContact.getImJabberId() != null)
            m_imJabberId = directoryContact.getImJabberId();
        if (directoryContact.getCompanyId() != null)
            m_companyId = directoryContact.getCompanyId();
        if (directoryContact.getFirstName() != null)
            m_firstName = directoryContact.getFirstName();
        if (directoryContact.getLastName() != null)
            m_lastName = directoryContact.getLastName();
        if (directoryContact.getFirstEmailAddress() != null)
            m_mainEmailAddress = directoryContact.getFirstEmailAddress();
        // Listeners are told even when no field changed.
        notifyContactUpdated();
    }

    /** Whether the two contacts' directory entries share a number (as the phone compares numbers). */
    public boolean hasOnePhoneNumberInCommon(Contact other) {
        if (other == null)
            return false;
        // Calls getDirectoryContact on both contacts, which builds an entry for a contact that has
        // none. Every pair of numbers is compared, so the cost is the product of the two list
        // sizes. Raw numbers are compared, not normalized ones, and any pair with a null is
        // skipped.
        for (PhoneNumber mine : getDirectoryContact().getPhoneNumbers())
            for (PhoneNumber theirs : other.getDirectoryContact().getPhoneNumbers())
                if (mine.getNumber() != null && theirs.getNumber() != null && PhoneNumberUtils.compare(mine.getNumber(), theirs.getNumber()))
                    return true;
        return false;
    }

    /** The first work (or office) number of the directory entry, or null. */
    public String getFirstWorkPhoneNumber() {
        // WORK and OFFICE rank equally, so whichever comes first in the list is returned, in raw
        // form.
        for (PhoneNumber phoneNumber : getDirectoryContact().getPhoneNumbers())
            if (phoneNumber.getType() == PhoneNumber.PhoneNumberType.WORK || phoneNumber.getType() == PhoneNumber.PhoneNumberType.OFFICE)
                return phoneNumber.getNumber();
        return null;
    }

    public LocalContact getLocalContact() {
        return m_localContact;
    }

    /** The device entry; its names and e-mail fill what the directory left empty. */
    public void setLocalContact(LocalContact localContact) {
        // The entry is stored even when null, and null then returns before any field changes or
        // any notification.
        m_localContact = localContact;
        if (localContact == null)
            return;
        // Fills only fields that are still null, so this never overrides a directory value. A
        // directory entry set later overwrites these names.
        if (m_firstName == null)
            m_firstName = localContact.getFirstName();
        if (m_lastName == null)
            m_lastName = localContact.getLastName();
        if (m_mainEmailAddress == null)
            m_mainEmailAddress = localContact.getFirstEmailAddress();
        notifyContactUpdated();
    }

    @Override
    public String getId() {
        // The id is the corporate id, which stays null until a directory entry or setCorporateId
        // supplies one.
        return getContactId();
    }

    public String getContactId() {
        return m_corporateId;
    }

    @Override
    public String getCorporateId() {
        return m_corporateId;
    }

    public void setCorporateId(String corporateId) {
        // Changes only the field: no listener is told, and an existing directory entry keeps its
        // old value.
        m_corporateId = corporateId;
    }

    @Override
    public String getImJabberId() {
        return m_imJabberId;
    }

    public void setImJabberId(String imJabberId) {
        m_imJabberId = imJabberId;
    }

    @Override
    public String getCompanyId() {
        return m_companyId;
    }

    public void setCompanyId(String companyId) {
        m_companyId = companyId;
    }

    @Override
    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(String firstName) {
        m_firstName = firstName;
    }

    @Override
    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(String lastName) {
        m_lastName = lastName;
    }

    public String getMainEmailAddress() {
        return m_mainEmailAddress;
    }

    public String getFirstEmailAddress() {
        return m_mainEmailAddress;
    }

    public void setMainEmailAddress(String mainEmailAddress) {
        m_mainEmailAddress = mainEmailAddress;
    }

    @Override
    public Bitmap getPhoto() {
        return m_photo;
    }

    /** The server's date of the contact's last avatar change; null when it has none. */
    public String getLastAvatarUpdateDate() {
        return m_lastAvatarUpdateDate;
    }

    public void setLastAvatarUpdateDate(String lastAvatarUpdateDate) {
        m_lastAvatarUpdateDate = lastAvatarUpdateDate;
    }

    public void setPhoto(Bitmap photo) {
        // Unlike the name setters, a new photo is announced to the listeners.
        m_photo = photo;
        notifyContactUpdated();
    }

    @Override
    public RainbowPresence getPresence() {
        return m_presence;
    }

    public void setPresence(RainbowPresence presence) {
        // Compared by reference, so setting the same presence again tells no listener.
        if (presence == m_presence)
            return;
        m_presence = presence;
        for (ContactListener listener : m_listeners)
            listener.onPresenceChanged(this, presence);
    }

    /**
     * "First Last", or the given label when the contact has no name.
     */
    @Override
    public String getDisplayName(String label) {
        String name = ((m_firstName == null ? "" : m_firstName) + " " + (m_lastName == null ? "" : m_lastName)).trim();
        // Unlike AbstractContact, there is no e-mail fallback, so a contact without a name gets
        // the label. Worked: first name "Ann" with a null last name gives "Ann ", trimmed to
        // "Ann".
        return name.isEmpty() ? label : name;
    }

    /**
     * The display name, anonymised for the logs.
     */
    public String getDisplayName4Log(String label) {
        // Built from getDisplayName, so for a contact with no name it is the label that gets
        // anonymised.
        return StringsUtil.anonymizeString4Log(getDisplayName(label));
    }

    public void registerChangeListener(ContactListener listener) {
        // A listener that is already registered is not added twice, so it hears each change once.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void unregisterChangeListener(ContactListener listener) {
        m_listeners.remove(listener);
    }

    private void notifyContactUpdated() {
        for (ContactListener listener : m_listeners)
            listener.contactUpdated(this);
    }
}
