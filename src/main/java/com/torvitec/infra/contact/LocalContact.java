/*
 * Holds one contact kept on the device, with the lookup key serving as its id, a thumbnail Uri and
 * caller-set boolean flags; roles, corporate id and native status are fixed answers rather than
 * stored state.
 */
package com.torvitec.infra.contact;

import android.net.Uri;

import java.util.List;

/**
 * Contact stored in the devices
 */
public class LocalContact extends AbstractContact {
    /**
     * Also returned by getId, so setting it changes this contact's identity; null until
     * setLookupKey is called.
     */
    private String m_lookupKey;
    private boolean m_isOffice365;
    private Uri m_thumbnailUri;
    /**
     * Defaults to false and changes only through setIsOffice365DetailsSearchDone.
     */
    private boolean m_isOffice365DetailsSearchDone;
    private boolean m_isCompanyDirectory;

    public LocalContact() {
    }

    public void setIsOffice365(boolean office365) {
        m_isOffice365 = office365;
    }

    @Override
    public boolean isOffice365() {
        return m_isOffice365;
    }

    public String getLookupKey(){
        return m_lookupKey;
    }

    public void setLookupKey(String key){
        m_lookupKey = key;
    }

    @Override
    public String getId() {
        // Null until a lookup key has been set.
        return m_lookupKey;
    }

    @Override
    public List<ContactRole> getRole() {
        // Always null, not an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public String getCorporateId() {
        return null;
    }

    @Override
    public boolean isNative() {
        return true;
    }

    /**
     * Ignores its argument, so getCorporateId still returns null afterwards.
     */
    @Override
    public void setCorporateId(String corporateId) {

    }

    public Uri getThumbnailUri() {
        return m_thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        m_thumbnailUri = thumbnailUri;
    }

    public boolean isOffice365DetailsSearchDone() {
        return m_isOffice365DetailsSearchDone;
    }

    public boolean isCompanyDirectory() {
        return m_isCompanyDirectory;
    }

    public void setCompanyDirectory(boolean companyDirectory) {
        m_isCompanyDirectory = companyDirectory;
    }

    public void setIsOffice365DetailsSearchDone(boolean flag) {
        m_isOffice365DetailsSearchDone = flag;
    }
}
