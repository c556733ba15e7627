/*
 * Singleton event type whose eventName is the fixed string Payment.
 */
package id.co.melmeria.user.commons.data.repository

object PaymentEvent : EventType("Payment")
