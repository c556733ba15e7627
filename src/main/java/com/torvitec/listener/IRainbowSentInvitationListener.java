/*
 * Callback for a roster invitation, with three outcomes: success, a server-side failure with its
 * exception, or a failure before any request could be made.
 */
package com.torvitec.listener;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

/**
 * Outcome of an invitation to join the user's roster.
 */
public interface IRainbowSentInvitationListener {
    void onInvitationSentSuccess();

    /** The server refused or could not be reached. */
    void onInvitationSentError(RainbowServiceException exception);

    /** The invitation could not be made (no such user, no session). */
    void onInvitationError();
}
