/*
 * Wraps a downloaded avatar's bytes, decoding them into a Bitmap once at construction for
 * AvatarProxy to pass to its listener.
 */
package com.torvitec.infra.proxy.avatar;

import android.graphics.Bitmap;

import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.BitmapConverter;
import com.torvitec.rainbow.RBLog;

public class GetAvatarResponse extends RestResponse {

    private static final String LOG_TAG = "GetTextResponse";

    Bitmap bitmap;

    public GetAvatarResponse(byte[] data) {
        BitmapConverter bitmapConverter = new BitmapConverter();
        bitmap = bitmapConverter.createBitmapFromByteArray(data);
        // A failed decode leaves bitmap null, which getBitmap returns as is.
        if (bitmap == null) {
            RBLog.warn(LOG_TAG, "Bitmap decoding return NULL");
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
