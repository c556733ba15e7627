/*
 * Singleton event type whose eventName is the fixed string AddToCart.
 */
package id.co.melmeria.user.commons.data.repository

object AddToCartEvent : EventType("AddToCart")
