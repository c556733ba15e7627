/*
 * Builds REST URLs for fetching, uploading and deleting contact and channel avatars and hands them
 * to an injected async request object, reporting each outcome to an IAvatarListener. Fetch URLs
 * start from the CDN server URL and carry a size parameter and an optional MD5 digest of the last
 * update date. Both fetch methods pass through getAvatar, which turns the response into a Bitmap.
 * Uploads and the delete use the main server URL from getUrl and report success with a null
 * bitmap. The only state is the request object given at construction, and getAvatarUrl returns a
 * URL directly without sending anything.
 */
package com.torvitec.infra.proxy.avatar;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.IRESTAsyncRequest;
import com.torvitec.infra.http.RESTResult;
import com.torvitec.infra.http.adapter.concurrent.AsyncServiceResponseResult;
import com.torvitec.infra.http.adapter.concurrent.IAsyncServiceResultCallback;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AvatarProxy implements IAvatarProxy {

    private static final String LOG_TAG = "AvatarProxy";
    /**
     * Set once in the constructor; every network call below goes through it.
     */
    private final IRESTAsyncRequest m_restAsyncRequest;


    //################### Constructor #################################################
    public AvatarProxy(IRESTAsyncRequest restAsyncRequest) {
        RBLog.info(LOG_TAG, "initialization");
        m_restAsyncRequest = restAsyncRequest;
    }

    /**
     * Falls back to an empty string when the application data has no server URL, so the upload and
     * delete URLs then begin with the bare path, for example
     * "/api/rainbow/enduser/v1.0/users/...", instead of failing on null.
     */
    private String getUrl() {
        String url = RainbowContext.getPlatformServices().getApplicationData().getServerUrl();
        return url == null ? "" : url;
    }

    // --------------------------------------------------------------
    // IAvatarProxy
    // --------------------------------------------------------------

    // GET /api/avatar/corporateId : return an avatar
    @Override
    public void getContactAvatar(final Contact contact, final int size, final IAvatarListener listener) {
        // Unlike the other methods, this overload calls the listener without a null check, so
        // callers must pass a non-null listener.
        final String corporateId = contact.getCorporateId();

        if (StringsUtil.isNullOrEmpty(corporateId)) {
            RBLog.warn(LOG_TAG, ">getContactAvatar; " + contact.getDisplayName4Log("") + " has no CorporateId");
            listener.onAvatarFailure(new RainbowServiceException("getContactAvatar has no CorporateId"));
            return;
        }
        // Delegates to the string overload, which puts the size and the digest of the contact's
        // last avatar update date into the URL.
        getContactAvatar(corporateId, contact.getLastAvatarUpdateDate(), size, listener);
    }

    @Override
    public void getChannelAvatar(final String channelId, final String lastupdateDate, final int size, final IAvatarListener listener) {
        // A missing channel id is reported to the listener at once and no request is sent.
        if (StringsUtil.isNullOrEmpty(channelId)) {
            RBLog.warn(LOG_TAG, ">getChannelAvatar has no channelId");
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException("getChannelAvatar has no channelId"));
            }
            return;
        }

        // Stays null when no date is given, which leaves the update parameter out of the URL; the
        // digest changes whenever the date string changes, so a new update date gives a different
        // URL.
        String lastUpdate = null;
        //getAvatar management
        if (!StringsUtil.isNullOrEmpty(lastupdateDate)) {
            // convert the lastupdate date to digest
            lastUpdate = StringsUtil.getMD5Hash(lastupdateDate);
        }

        // Channel avatars are read from the CDN base URL, not from getUrl(), giving
        // <cdn>/api/channel-avatar/<encoded id>?size=<size> with an optional &update=<digest>.
        final StringBuilder restUrl = new StringBuilder(RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN());
        restUrl.append("/api/channel-avatar");
        restUrl.append("/");

        // URLEncoder uses form encoding, so an id such as "a b" becomes "a+b" and a '/' becomes
        // %2F, keeping the id a single path segment.
        try {
            restUrl.append(URLEncoder.encode(channelId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getContactAvatar" + ex);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(ex));
            }
        }

        // Add parameters
        // item mandatory parameters
        restUrl.append("?size=");
        restUrl.append(size);
        // For size 80 and a non-empty date, the query becomes ?size=80&update= followed by the
        // digest; with no date it is just ?size=80.
        if (lastUpdate != null) {
            restUrl.append("&update=");
            restUrl.append(lastUpdate);
        }
        RBLog.trace(LOG_TAG, ">getContactAvatar resturl:" + restUrl);

        // Sending the request and converting the response are shared with the contact overload
        // through getAvatar.
        getAvatar(restUrl, listener);
    }

    /**
     * Same flow as getChannelAvatar but on the /api/avatar path with the corporate id;
     * getAvatarUrl builds this same URL without the query string.
     */
    @Override
    // GET /api/avatar/corporateId : return an avatar
    public void getContactAvatar(final String corporateId, final String lastupdateDate, final int size, final IAvatarListener listener) {
        if (StringsUtil.isNullOrEmpty(corporateId)) {
            RBLog.warn(LOG_TAG, ">getContactAvatar has no CorporateId");
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException("getContactAvatar has no CorporateId"));
            }
            return;
        }

        String lastUpdate = null;
        //getAvatar management
        if (!StringsUtil.isNullOrEmpty(lastupdateDate)) {
            // convert the lastupdate date to digest
            lastUpdate = StringsUtil.getMD5Hash(lastupdateDate);
        }

        final StringBuilder restUrl = new StringBuilder(RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN());
        restUrl.append("/api/avatar");
        restUrl.append("/");

        try {
            restUrl.append(URLEncoder.encode(corporateId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getContactAvatar" + ex);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(ex));
            }
        }

        // Add parameters
        // item mandatory parameters
        restUrl.append("?size=");
        // String.valueOf yields the same text as appending the int directly, as getChannelAvatar
        // does.
        restUrl.append(String.valueOf(size));
        if (lastUpdate != null) {
            restUrl.append("&update=");
            restUrl.append(lastUpdate);
        }
        RBLog.trace(LOG_TAG, ">getContactAvatar resturl:" + restUrl);

        getAvatar(restUrl, listener);
    }

    /**
     * Takes the finished URL builder, asks the request object to download the avatar as a
     * GetAvatarResponse, and forwards either its Bitmap or the exception to the listener, which
     * may be null here.
     */
    private void getAvatar(StringBuilder restUrl, final IAvatarListener listener) {
        try {
            m_restAsyncRequest.<GetAvatarResponse>getAvatarFile(restUrl.toString(),
                    new IAsyncServiceResultCallback<GetAvatarResponse>() {
                        @Override
                        public void handleResult(AsyncServiceResponseResult<GetAvatarResponse> result) {
                            // The early return keeps success handling from running for a failed
                            // request.
                            if (result.exceptionRaised()) {

                                // A 404 status skips the error log but is still passed to the
                                // listener as a failure.
                                if (result.getException().getStatusCode() != 404)
                                    RBLog.error(LOG_TAG, "getContactAvatar failed" + result.getException());
                                if (listener != null) {
                                    listener.onAvatarFailure(result.getException());
                                }
                                return;
                            } else {
                                // Anything thrown while reading the Bitmap or inside the
                                // listener's onAvatarSuccess is caught here and reported through
                                // onAvatarFailure, so a listener that throws from its success
                                // handler also gets a failure call. The Bitmap may be null when
                                // decoding failed and is passed on as is.
                                try {
                                    if (listener != null) {
                                        listener.onAvatarSuccess(result.getResult().getBitmap());
                                    }
                                } catch(Exception e){
                                    RBLog.error(LOG_TAG, "getContactAvatar failed exception:" + e);
                                    if (listener != null) {
                                        listener.onAvatarFailure(new RainbowServiceException(e));
                                    }

                                }
                            }
                        }
                    });

        } catch (Exception e) {
            // Covers exceptions thrown directly by the getAvatarFile call itself, as opposed to
            // failures delivered through the callback.
            RBLog.error(LOG_TAG, "Impossible to parse REST Avatar result" + e);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(e));
            }
        }
    }

    // -------------------------------------------------------------------------------------------------
    // /api/rainbow/enduser/v1.0/users/{id}/avatar: Update the Rainbow avatar of the Rainbow connected user
    // ------------------------------------------------------------------------------------------------
    @Override
    public void uploadAvatar(final Contact contact, File photo, final IAvatarListener listener) {
        // The corporate id is required and also serves as the user id in the upload path.
        String corporateId = contact.getCorporateId();
        if (StringsUtil.isNullOrEmpty(corporateId)) {
            RBLog.warn(LOG_TAG, ">uploadAvatar; " + contact.getDisplayName4Log("") + " has no CorporateId");
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException("uploadAvatar has no CorporateId"));
            }
            return;
        }

        // Uploads use the main server URL from getUrl(), giving
        // <server>/api/rainbow/enduser/v1.0/users/<encoded id>/avatar.
        StringBuilder restUrl = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/users/");

        try {
            restUrl.append(URLEncoder.encode(corporateId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to upload my avatar" + ex);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(ex));
            }
        }

        restUrl.append("/avatar");

        // The photo file is passed through unchanged and the returned RESTResult is never read.
        m_restAsyncRequest.uploadPhoto(restUrl.toString(), photo,
                new IAsyncServiceResultCallback<RESTResult>() {
                    @Override
                    public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                        if (result.exceptionRaised()) {
                            RBLog.error(LOG_TAG, "uploadAvatar failed" + result.getException());
                            if (listener != null) {
                                listener.onAvatarFailure(result.getException());
                            }
                            return;
                        }
                        RBLog.trace(LOG_TAG, "uploadAvatar success");
                        if (listener != null) {
                            // No image comes back from an upload, so success is reported with a
                            // null bitmap.
                            listener.onAvatarSuccess(null);
                        }
                    }
                });
    }

    // -------------------------------------------------------------------------------------------------
    // /api/rainbow/channels/v1.0/channels/{id}/avatar: Update the avatar of a feed
    // ------------------------------------------------------------------------------------------------
    @Override
    public void uploadFeedAvatar(String channelId, File photo, final IAvatarListener listener) {
        // An empty channel id ends the call with an immediate listener failure and no request.
        if (StringsUtil.isNullOrEmpty(channelId)) {
            RBLog.warn(LOG_TAG, ">uploadFeedAvatar; channelId is null.");
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException("uploadFeedAvatar has no CorporateId"));
            }
            return;
        }

        // Builds <server>/api/rainbow/channels/v1.0/channels/<encoded id>/avatar, with the same
        // result handling as uploadAvatar.
        StringBuilder restUrl = new StringBuilder(getUrl())
                .append("/api/rainbow/channels/v1.0/channels");
        restUrl.append("/");
        try {
            restUrl.append(URLEncoder.encode(channelId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to upload feed avatar" + ex);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(ex));
            }
        }

        restUrl.append("/avatar");

        m_restAsyncRequest.uploadPhoto(restUrl.toString(), photo,
                new IAsyncServiceResultCallback<RESTResult>() {
                    @Override
                    public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                        if (result.exceptionRaised()) {
                            RBLog.error(LOG_TAG, "uploadFeedAvatar failed" + result.getException());
                            if (listener != null) {
                                listener.onAvatarFailure(result.getException());
                            }
                            return;
                        }
                        RBLog.trace(LOG_TAG, "uploadFeedAvatar success");
                        if (listener != null) {
                            listener.onAvatarSuccess(null);
                        }
                    }
                });
    }

    // ---------------------------------------------------------------------------
    // deleteMyAvatar
    // ---------------------------------------------------------------------------
    @Override
    public void deleteMyAvatar(String My_user_ID, final IAvatarListener listener) {
        RBLog.trace(LOG_TAG, ">deleteMyAvatar");

        // The user id is not checked for empty here, unlike the upload methods; the URL is the
        // same <server>/api/rainbow/enduser/v1.0/users/<encoded id>/avatar that uploadAvatar uses.
        StringBuilder restUrl = new StringBuilder(getUrl())
                .append("/api/rainbow/enduser/v1.0/users/");

        try {
            restUrl.append(URLEncoder.encode(My_user_ID, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to delete my avatar" + ex);
            if (listener != null) {
                listener.onAvatarFailure(new RainbowServiceException(ex));
            }
        }

        restUrl.append("/avatar");

        // Sends a delete request on that URL; the failure log leaves out the exception, which the
        // listener still receives.
        m_restAsyncRequest.sendDeleteRequest(restUrl.toString(),
                new IAsyncServiceResultCallback<RESTResult>() {
                    @Override
                    public void handleResult(AsyncServiceResponseResult<RESTResult> result) {
                        if (result.exceptionRaised()) {
                            RBLog.error(LOG_TAG, "deleteMyAvatar failed");
                            if (listener != null) {
                                listener.onAvatarFailure(result.getException());
                            }
                            return;
                        }
                        RBLog.info(LOG_TAG, "deleteMyAvatar success");
                        if (listener != null) {
                            listener.onAvatarSuccess(null);
                        }
                    }
                });


    }

    /**
     * Returns the CDN avatar URL for a corporate id without size or update parameters, or null
     * when the id is empty or encoding fails; no request is sent.
     */
    @Override
    public String getAvatarUrl(final String corporateId) {
        if (StringsUtil.isNullOrEmpty(corporateId)) {
            RBLog.warn(LOG_TAG, ">getContactAvatar has no CorporateId");
            return null;
        }

        final StringBuilder restUrl = new StringBuilder(RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN());
        restUrl.append("/api/avatar");
        restUrl.append("/");

        try {
            restUrl.append(URLEncoder.encode(corporateId, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            RBLog.error(LOG_TAG, "Impossible to construct URI to getAvatarUrl" + ex);
            return null;
        }
        return restUrl.toString();
    }

}
