/*
 * Sealed base that carries the eventName passed up by each event kind.
 */
package id.co.melmeria.user.commons.data.repository

sealed class EventType(val eventName: String)
