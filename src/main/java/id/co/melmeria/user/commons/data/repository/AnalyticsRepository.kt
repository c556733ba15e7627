/*
 * Logs a named event of an EventType with optional string key-value pairs.
 */
package id.co.melmeria.user.commons.data.repository

interface AnalyticsRepository {
    fun logEvent(name: String, eventType: EventType, vararg args: Pair<String, String>)
}
