package com.torvitec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public final class Util {
    /**
     * Static helpers only; the constructor throws so that even reflective instantiation fails.
     */
    private Util() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the versionName of the com.torvitec.rainbow package, or "0" when that package cannot be
     * read.
     */
    public static String getRainbowVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.torvitec.rainbow", PackageManager.GET_META_DATA);
            return pinfo.versionName;
        } catch (Exception e) {
            // package missing or not readable: fall back to "0"
        }
        return "0";
    }

    /**
     * Reads ANDROID_ID from secure settings.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
