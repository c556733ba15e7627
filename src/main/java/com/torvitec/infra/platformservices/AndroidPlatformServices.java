package com.torvitec.infra.platformservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvitec.infra.application.ApplicationData;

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

    @Override
    public IUserPreferences getUserPreferences() {
        return this;
    }

    @Override
    public String getLoggingLevel() {
        return m_preferences.getString("logging_level", "info");
    }

    @Override
    public String getDisplayNameFormat() {
        return m_preferences.getString("display_name_format", null);
    }
}
