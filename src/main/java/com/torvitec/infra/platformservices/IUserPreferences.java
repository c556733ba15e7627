/*
 * Plain string preferences. AndroidPlatformServices reads them from shared preferences, with the
 * level defaulting to "info".
 */
package com.torvitec.infra.platformservices;

public interface IUserPreferences {
    /** tinylog level name ("debug", "info", ...). */
    String getLoggingLevel();

    /** "0": first name then last name, "1": last name then first name; null when not set. */
    String getDisplayNameFormat();
}
