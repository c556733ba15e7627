/*
 * Holds HTTP header names for the OS, app version, device ID and location as compile-time
 * constants.
 */
package id.co.melmeria.connect.modules

object CustomHttpHeaders {
    const val OsName = "OSName"
    const val AppVersion = "AppVersion"
    const val DeviceId = "deviceId"
    const val Location = "location"
}
