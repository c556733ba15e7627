/*
 * Singleton exception with no message; as an object, every throw reuses one instance.
 */
package id.co.melmeria.user.auth.api

object NoAccessTokenException : Exception()
