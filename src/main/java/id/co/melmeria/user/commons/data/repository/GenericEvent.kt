/*
 * Event type whose eventName is supplied by the caller, unlike the fixed singletons.
 */
package id.co.melmeria.user.commons.data.repository

class GenericEvent(eventName: String) : EventType(eventName)
