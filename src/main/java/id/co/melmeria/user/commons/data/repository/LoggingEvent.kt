/*
 * Singleton event type whose eventName is the short string Log, not Logging.
 */
package id.co.melmeria.user.commons.data.repository

object LoggingEvent : EventType("Log")
