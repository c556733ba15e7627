/*
 * Shared singleton exception returned when no connection is detected.
 */
package id.co.melmeria.util

object NoInternetConnection : Exception("No Connection")
