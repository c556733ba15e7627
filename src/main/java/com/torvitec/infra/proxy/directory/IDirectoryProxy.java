/*
 * Declares the user and company directory searches and their two listener types. The listener
 * types differ only in the contact type of a successful answer: DirectoryContact for server users,
 * LocalContact for company directory entries.
 */
package com.torvitec.infra.proxy.directory;

import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import java.util.List;

/**
 * The users' directory of the server and the company directory; each search answers through its listener.
 */
public interface IDirectoryProxy {
    /**
     * companyId limits the search to one company and excludeCompanyId leaves one out; null or
     * empty skips either filter.
     */
    void searchByName(String name, String companyId, String excludeCompanyId, IDirectoryListener listener);

    /** By name, job title or tags. */
    void searchByMultiCriteria(String text, String companyId, String excludeCompanyId, IDirectoryListener listener);

    void searchByJid(String jid, IDirectoryListener listener);

    /** The users of the user's network (its roster on the server). */
    void searchNetwork(IDirectoryListener listener);

    void searchByNameOnCompanyDirectory(String name, String companyId, ICompanyDirectoryListener listener);

    /**
     * Receives the result of the user searches; its success method has the same name as the
     * company directory listener's.
     */
    interface IDirectoryListener {
        void onCorporateSearchSuccess(List<DirectoryContact> contacts);

        void onFailure(RainbowServiceException exception);
    }

    interface ICompanyDirectoryListener {
        void onCorporateSearchSuccess(List<LocalContact> contacts);

        void onFailure(RainbowServiceException exception);
    }
}
