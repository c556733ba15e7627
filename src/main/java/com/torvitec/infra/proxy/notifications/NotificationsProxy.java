/*
 * Sends the server requests behind user invitations, invitation re-sends, self-registration
 * emails, password-reset emails and password resets, all through the injected asynchronous REST
 * requester. Each public method builds a URL from the configured server base URL, fills a JSON
 * body, and issues a POST, or a PUT for the password reset. Its anonymous callback then turns the
 * outcome into one call on the optional listener. Only sendInvite reads the response body, to pull
 * out the new invitation id. resendEmailInvite hands back the id it was given, and the other
 * methods report success with null.
 */
package com.torvitec.infra.proxy.notifications;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.invitation.InvitationResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsProxy implements INotificationProxy {
    private static final String LOG_TAG = "NotificationsProxy";
   /**
    * Every request and its completion callback go through this requester; the proxy itself holds
    * no other state.
    */
   private final IRESTAsyncRequest m_restAsyncRequest;

    public NotificationsProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * The base URL is read afresh on each call, so a changed server URL applies to the next
     * request. A null URL becomes "", leaving a path such as "/api/.../users/u1/invitations"
     * instead of one starting with "null".
     */
    private String getUrl() {
        String theUrl = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        if (theUrl == null) {
            theUrl = "";
        }
        return theUrl;
    }

    @Override
    public void sendInvite(String userId, String mail, String phone, final ISendInvitationListener listener) {

        RBLog.trace(LOG_TAG, "sendEmailInvitation with : " + mail);
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/users/");
        try {
            // URLEncoder form-encodes the id for use as a path segment, so "a b@c" becomes
            // "a+b%40c". UTF-8 support is required of every Java platform, so this catch only
            // satisfies the checked exception.
            builder.append(URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "Exception : "+e);
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        builder.append("/invitations");

        JSONObject jsonBody = new JSONObject();
        try {
            // A non-empty phone takes precedence and mail is then left out of the body. With phone
            // "" and mail "x@y", the body is {"email":"x@y"}; with phone "123", it is
            // {"invitedPhoneNumber":"123"}.
            if(!StringsUtil.isNullOrEmpty(phone))
                jsonBody.put("invitedPhoneNumber", phone);
            else
                jsonBody.put("email", mail);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "Error while filling sendInvite JSON Object" + e);
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        m_restAsyncRequest.sendPostRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                // On a transport or server error, the listener gets the requester's own exception
                // unchanged rather than a new wrapper.
                if(result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "sendEmailInvitation failed." + result.getException());
                    if(listener != null)
                        listener.onFailure(result.getException());
                } else {
                    RBLog.info(LOG_TAG, "sendEmailInvitation success.");
                    try {
                        // The response text is parsed as an InvitationResponse and only its
                        // invitation id reaches the listener. If the body cannot be parsed, the
                        // resulting JSONException is wrapped and reported as a failure instead.
                        if(listener != null)
                            listener.onSuccess(new InvitationResponse(result.getResult().getResponse()).getInvitationId());
                    } catch (JSONException e) {
                        RBLog.error(LOG_TAG, "sendInvite JSONException : "+e);
                        if(listener != null)
                            listener.onFailure(new RainbowServiceException(e));
                    }

                }
            }
        });
    }

    @Override
    public void resendEmailInvite(String userId, String invitationId, final ISendInvitationListener listener) {

        RBLog.trace(LOG_TAG, "resendEmailInvite with : " + invitationId);
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/users/");
        try {
            // The path becomes ".../users/{userId}/invitations/{invitationId}/re-send", with both
            // ids form-encoded in the same way as in sendInvite.
            builder.append(URLEncoder.encode(userId, "UTF-8"))
                    .append("/invitations")
                    .append("/")
                    .append(URLEncoder.encode(invitationId, "UTF-8"))
                    .append("/re-send");
        } catch (UnsupportedEncodingException e) {
            RBLog.error(LOG_TAG, "resendEmailInvite Exception : "+e);
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        // The body is an empty JSON object "{}", because the ids carried in the URL are the whole
        // request.
        JSONObject jsonBody = new JSONObject();
        m_restAsyncRequest.sendPostRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if(result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "resendEmailInvite failed." + result.getException());
                    if(listener != null)
                        listener.onFailure(result.getException());
                } else {
                    RBLog.info(LOG_TAG, "resendEmailInvite success.");
                    // Success reports the caller's own invitationId; the response body is never
                    // read on this path.
                    if(listener != null)
                        listener.onSuccess(invitationId);

                }
            }
        });
    }

    @Override
    public void sendSelfRegisterInvite(String mail, final ISendInvitationListener listener) {
        RBLog.trace(LOG_TAG, "sendSelfRegisterInvite with : " + mail);
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/notifications/emails/self-register");

        JSONObject jsonBody = new JSONObject();
        // Locale.getLanguage gives the lower-case language code of the device default, such as
        // "en" or "fr", so the email is requested in that language.
        String lang = Locale.getDefault().getLanguage();
        try {
            jsonBody.put("email", mail);
            jsonBody.put("lang", lang);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "sendSelfRegisterInvite Error while filling JSON Object" + e);
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        // This logs the full body, including the email address, at info level.
        RBLog.info(LOG_TAG, "sendSelfRegisterInvite rest body :" + jsonBody.toString());

        m_restAsyncRequest.sendPostRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if(result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "sendSelfRegisterInvite failed." + result.getException());
                    if(listener != null)
                        listener.onFailure(result.getException());
                } else {
                    RBLog.info(LOG_TAG, "sendSelfRegisterInvite success.");
                    // Self-registration has no id to return, so success is signalled with null.
                    if(listener != null)
                        listener.onSuccess(null);
                }
            }
        });

    }


    @Override
    public void sendResetPwdEmail(String mail, final ISendInvitationListener listener) {
        RBLog.trace(LOG_TAG, "sendResetPwdEmail with : " + mail);
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/notifications/emails/reset-password");

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("email", mail);
            // As in sendSelfRegisterInvite, the default locale's language code selects the email
            // language.
            jsonBody.put("lang", Locale.getDefault().getLanguage());
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "sendResetPwdEmail Error while filling JSON Object");
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        m_restAsyncRequest.sendPostRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if(result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "sendResetPwdEmail failed." + result.getException());
                    if(listener != null)
                        listener.onFailure(result.getException());
                } else {
                    RBLog.info(LOG_TAG, "sendResetPwdEmail success.");
                    if(listener != null)
                        listener.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void sendResetUserPwd(String loginEmail, String newPwd, String token, final ISendInvitationListener listener) {

        RBLog.trace(LOG_TAG, "sendResetUserPwd with : " + loginEmail);
        // This endpoint, under users rather than notifications, performs the reset itself using
        // the temporary token; sendResetPwdEmail only requests the email that starts the process.
        StringBuilder builder = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/users/reset-password");

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("loginEmail", loginEmail);
            jsonBody.put("newPassword", newPwd);
            jsonBody.put("temporaryToken", token);
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "sendResetUserPwd Error while filling JSON Object");
            if(listener != null)
                listener.onFailure(new RainbowServiceException(e));
        }

        // The reset goes out as a PUT, unlike the other requests here, which are POSTs.
        m_restAsyncRequest.sendPutRequest(builder.toString(), jsonBody, new IAsyncServiceResultCallback<RESTResult>() {
            @Override
            public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                if(result.exceptionRaised()) {
                    RBLog.error(LOG_TAG, "sendResetUserPwd failed." + result.getException());
                    if(listener != null)
                        listener.onFailure(result.getException());
                } else {
                    RBLog.info(LOG_TAG, "sendResetUserPwd success.");
                    // Success carries no value, so null is passed to the listener.
                    if(listener != null)
                        listener.onSuccess(null);
                }
            }
        });
    }
}
