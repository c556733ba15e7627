/*
 * Entry point for device services. AndroidPlatformServices implements it, returning itself as the
 * preferences and a lazily built GsmPhone.
 */
package com.torvitec.infra.platformservices;

import com.torvitec.infra.application.IApplicationData;

/**
 * What the SDK takes from the device: session data and user preferences.
 */
public interface IPlatformServices {
    IApplicationData getApplicationData();

    IUserPreferences getUserPreferences();

    /** The mobile's own (cellular) phone. */
    IGsmPhone getGsmPhone();
}
