/*
 * Five requests that each return nothing and report only through an ISendInvitationListener, so
 * callers must wait for that callback.
 */
package com.torvitec.infra.proxy.notifications;

/**
 * Invitations and account e-mails sent by the server; each call answers through its listener only.
 */
public interface INotificationProxy {
    void sendInvite(String userId, String mail, String phone, ISendInvitationListener listener);

    /**
     * The invitationId is the kind of id that ISendInvitationListener.onSuccess hands back after
     * an invitation is sent.
     */
    void resendEmailInvite(String userId, String invitationId, ISendInvitationListener listener);

    void sendSelfRegisterInvite(String mail, ISendInvitationListener listener);

    void sendResetPwdEmail(String mail, ISendInvitationListener listener);

    void sendResetUserPwd(String loginEmail, String newPwd, String token, ISendInvitationListener listener);
}
