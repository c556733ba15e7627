/*
 * Wraps a single payload of any type under a data field.
 */
package id.co.melmeria.connect.models.response

data class Result<T>(
    val data: T
)
