/*
 * One callback pair shared by all INotificationProxy requests: the result is either an invitation
 * id or a RainbowServiceException.
 */
package com.torvitec.infra.proxy.notifications;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

/**
 * The outcome of an invitation or account e-mail: the invitation id (null when there is none), or the error.
 */
public interface ISendInvitationListener {
    void onSuccess(String invitationId);

    void onFailure(RainbowServiceException exception);
}
