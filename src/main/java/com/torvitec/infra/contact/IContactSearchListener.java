/*
 * Callbacks for a contact search's progress: a start, a finish, and an error carrying the service
 * exception.
 */
package com.torvitec.infra.contact;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

/**
 * Told when a search starts, ends, or ends with errors.
 */
public interface IContactSearchListener {
    void searchStarted();

    void searchFinished();

    void searchError(RainbowServiceException exception);
}
