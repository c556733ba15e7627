/*
 * Singleton event type whose eventName is the fixed string Registration.
 */
package id.co.melmeria.user.commons.data.repository

object RegistrationEvent : EventType("Registration")
