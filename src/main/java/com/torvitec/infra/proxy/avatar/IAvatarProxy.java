/*
 * Every download, upload and delete answers through IAvatarListener, with a Bitmap or a
 * RainbowServiceException. A contact's avatar can be fetched from a Contact or from a corporate id
 * with lastupdateDate, and a channel's from its id. getAvatarUrl alone returns directly.
 */
package com.torvitec.infra.proxy.avatar;

import android.graphics.Bitmap;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;

import java.io.File;

/**
 * Avatars of contacts and channels: download (CDN), upload and delete.
 */
public interface IAvatarProxy {
    void getContactAvatar(Contact contact, int size, IAvatarListener listener);

    void getContactAvatar(String corporateId, String lastupdateDate, int size, IAvatarListener listener);

    void getChannelAvatar(String channelId, String lastupdateDate, int size, IAvatarListener listener);

    void uploadAvatar(Contact contact, File photo, IAvatarListener listener);

    void uploadFeedAvatar(String channelId, File photo, IAvatarListener listener);

    void deleteMyAvatar(String myUserId, IAvatarListener listener);

    String getAvatarUrl(String corporateId);

    interface IAvatarListener {
        void onAvatarSuccess(Bitmap avatar);

        void onAvatarFailure(RainbowServiceException exception);
    }
}
