/*
 * Singleton event type whose eventName is the fixed string Crash.
 */
package id.co.melmeria.user.commons.data.repository

object CrashEvent : EventType("Crash")
