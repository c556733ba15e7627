/*
 * Exception subclass that carries only a message string, with no other fields.
 */
package id.co.melmeria.user.network

class BannedException(message: String) : Exception(message)
