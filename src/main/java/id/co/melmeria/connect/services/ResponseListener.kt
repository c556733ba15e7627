/*
 * Callback pair through which repositories report an asynchronous call's outcome.
 */
package id.co.melmeria.connect.services

interface ResponseListener<T> {
    fun onFailed(message: String)
    fun onSuccess(response: T)
}
