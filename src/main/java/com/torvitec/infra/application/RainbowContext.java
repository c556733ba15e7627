/*
 * Keeps the two process-wide objects in static fields. Both are null until initialize runs, and
 * calling initialize again replaces both.
 */
package com.torvitec.infra.application;

import android.content.Context;

import com.torvitec.infra.contact.ContactCacheFileMgr;
import com.torvitec.infra.platformservices.AndroidPlatformServices;

import java.io.File;

/**
 * Process-wide access to the SDK's services, set up once by RainbowSdk.initialize.
 */
public final class RainbowContext {
    private static AndroidPlatformServices m_platformServices;
    private static Infrastructure m_infrastructure;

    private RainbowContext() {
    }

    public static synchronized void initialize(Context context) {
        // Platform services are assigned first because Infrastructure's field initializers call
        // getPlatformServices() while it is built. The application context is kept, not the
        // caller's context.
        m_platformServices = new AndroidPlatformServices(context.getApplicationContext());
        m_infrastructure = new Infrastructure(m_platformServices.getApplicationData(),
                new ContactCacheFileMgr(new File(context.getCacheDir(), "avatars")));
    }

    public static AndroidPlatformServices getPlatformServices() {
        return m_platformServices;
    }

    public static Infrastructure getInfrastructure() {
        return m_infrastructure;
    }
}
