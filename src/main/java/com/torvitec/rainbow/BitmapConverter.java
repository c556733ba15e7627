/*
 * Decodes images from bytes or from a file path with BitmapFactory, which gives null when the data
 * cannot be decoded.
 */
package com.torvitec.rainbow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images (avatars, thumbnails); null when the data is no image.
 */
public class BitmapConverter {
    public Bitmap createBitmapFromByteArray(byte[] data) {
        // Null data is checked here because decodeByteArray needs the array's length.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Bitmap createBitmapFromFilePath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
