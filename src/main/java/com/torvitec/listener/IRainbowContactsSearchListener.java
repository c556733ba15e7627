/*
 * Callback for a directory search: it reports that the search started, then the contacts found or
 * the service exception that ended it.
 */
package com.torvitec.listener;

import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import java.util.List;

/**
 * Progress and result of a directory search.
 */
public interface IRainbowContactsSearchListener {
    void searchStarted();

    void searchFinished(List<IContact> contacts);

    void searchError(RainbowServiceException exception);
}
