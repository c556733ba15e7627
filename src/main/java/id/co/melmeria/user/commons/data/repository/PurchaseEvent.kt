/*
 * Singleton event type whose eventName is the fixed string Purchase.
 */
package id.co.melmeria.user.commons.data.repository

object PurchaseEvent : EventType("Purchase")
