/*
 * Holds the fields that contact kinds share and builds the display name from them, while
 * subclasses supply the role, origin and corporate id. The four lists are copy-on-write and handed
 * out as they are, so callers see later additions and can iterate while another thread adds. The
 * name and company fields are plain and unsynchronized.
 */
package com.torvitec.infra.contact;

import android.graphics.Bitmap;

import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.util.StringsUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a directory contact and a device contact have in common: names, company, job, photo and the
 * lists of e-mail addresses, phone numbers, web sites and postal addresses.
 */
public abstract class AbstractContact implements IContact, IDisplayable {
    private String m_firstName;
    private String m_lastName;
    private String m_companyId;
    private String m_companyName;
    private String m_jobTitle;
    private Bitmap m_photo;
    private final List<EmailAddress> m_emailAddresses = new CopyOnWriteArrayList<>();
    private final List<PhoneNumber> m_phoneNumbers = new CopyOnWriteArrayList<>();
    private final List<WebSite> m_webSites = new CopyOnWriteArrayList<>();
    private final List<PostalAddress> m_postalAddresses = new CopyOnWriteArrayList<>();

    public abstract List<ContactRole> getRole();

    public abstract boolean isNative();

    public abstract boolean isOffice365();

    public abstract void setCorporateId(String corporateId);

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

    @Override
    public String getCompanyId() {
        return m_companyId;
    }

    public void setCompanyId(String companyId) {
        m_companyId = companyId;
    }

    public String getCompanyName() {
        return m_companyName;
    }

    public void setCompanyName(String companyName) {
        m_companyName = companyName;
    }

    public String getJobTitle() {
        return m_jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        m_jobTitle = jobTitle;
    }

    public Bitmap getPhoto() {
        return m_photo;
    }

    public void setPhoto(Bitmap photo) {
        m_photo = photo;
    }

    public List<EmailAddress> getEmailAddresses() {
        // Returns the contact's own list, so adding through it changes this contact.
        return m_emailAddresses;
    }

    public void addEmailAddress(String address, EmailAddress.EmailType type) {
        m_emailAddresses.add(new EmailAddress(address, type));
    }

    /** The first address, or null. */
    public String getFirstEmailAddress() {
        // Insertion order decides which address counts as first.
        return m_emailAddresses.isEmpty() ? null : m_emailAddresses.get(0).getValue();
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return m_phoneNumbers;
    }

    public void addPhoneNumber(PhoneNumber phoneNumber) {
        m_phoneNumbers.add(phoneNumber);
    }

    /** A number as dialled (raw) and in its normalized form. */
    public void addPhoneNumber(String number, String normalizedNumber, PhoneNumber.PhoneNumberType type) {
        PhoneNumber phoneNumber = new PhoneNumber(number, type);
        phoneNumber.setNormalizedNumber(normalizedNumber);
        m_phoneNumbers.add(phoneNumber);
    }

    public void addWebSite(String url, WebSite.WebSiteType type) {
        m_webSites.add(new WebSite(url, type));
    }

    public void addPostalAddress(String address, PostalAddress.AddressType type) {
        m_postalAddresses.add(new PostalAddress(address, type));
    }

    /** "First Last", or the first e-mail address when the contact has no name. */
    @Override
    public String getDisplayName(String label) {
        // Worked: a null first name with last name "Doe" gives " Doe", trimmed to "Doe". When both
        // are null the result is "", and the method falls through to the e-mail address.
        String name = ((m_firstName == null ? "" : m_firstName) + " " + (m_lastName == null ? "" : m_lastName)).trim();
        if (!StringsUtil.isNullOrEmpty(name))
            return name;
        String email = getFirstEmailAddress();
        // label is returned only when there is neither a name nor an e-mail address.
        return email != null ? email : label;
    }
}
