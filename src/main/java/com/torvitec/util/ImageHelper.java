/*
 * Cuts a bitmap to a circle for list display, returning a new square bitmap whose corners stay
 * transparent.
 */
package com.torvitec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Bitmaps as the lists show them.
 */
public final class ImageHelper {
    private ImageHelper() {
    }

    /** The bitmap cut to a circle (its smaller side as diameter); null for none. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap rounded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader draws the source from the top-left corner, so a non-square bitmap keeps its
        // top-left square: 200x100 gives a 100x100 circle from its left half.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return rounded;
    }
}
