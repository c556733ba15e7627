/*
 * Singleton exception with no message; as an object, every throw shares one instance.
 */
package id.co.melmeria.user.commons.data.repository

object NoAccessTokenException : Exception()
