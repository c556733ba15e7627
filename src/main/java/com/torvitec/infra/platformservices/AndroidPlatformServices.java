/*
 * Supplies the SDK's device services on Android and serves as its own IUserPreferences, so
 * getUserPreferences returns this same object. Session data is one ApplicationData made with the
 * object. Preferences are read from the private "rainbow_sdk" shared-preferences file on every
 * call, so a stored change shows at the next read. The phone wrapper is built on first request
 * from the context's telephony and audio services.
 */
package com.torvitec.infra.platformservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.torvitec.infra.application.ApplicationData;
import com.torvitec.rainbow.phone.GsmPhone;

/**
 * Platform services on Android; the preferences live in the SDK's own shared preferences.
 */
public class AndroidPlatformServices implements IPlatformServices, IUserPreferences {
    private final ApplicationData m_applicationData = new ApplicationData();
    private final SharedPreferences m_preferences;
    private final Context m_context;

    public AndroidPlatformServices(Context context) {
        m_context = context;
        m_preferences = context.getSharedPreferences("rainbow_sdk", Context.MODE_PRIVATE);
    }

    @Override
    public ApplicationData getApplicationData() {
        return m_applicationData;
    }

    /** The application context (where downloaded files are kept). */
    public Context getContext() {
        return m_context;
    }

    private GsmPhone m_gsmPhone;

    /**
     * Synchronized so concurrent first calls build only one GsmPhone, and every later call returns
     * that same instance.
     */
    @Override
    public synchronized IGsmPhone getGsmPhone() {
        if (m_gsmPhone == null)
            m_gsmPhone = new GsmPhone(m_context, (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE),
                    (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE));
        return m_gsmPhone;
    }

    @Override
    public IUserPreferences getUserPreferences() {
        return this;
    }

    @Override
    public String getLoggingLevel() {
        // Falls back to "info" when no level is stored.
        return m_preferences.getString("logging_level", "info");
    }

    @Override
    public String getDisplayNameFormat() {
        return m_preferences.getString("display_name_format", null);
    }
}
