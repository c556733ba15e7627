package com.torvitec.infra.platformservices;

public interface IUserPreferences {
    /** tinylog level name ("debug", "info", ...). */
    String getLoggingLevel();
}
