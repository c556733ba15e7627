/*
 * Generic envelope whose success, message and data all default to null.
 */
package id.co.melmeria.connect.models.response

data class TrackingDefaultResponse<T>(
    val success: Boolean? = null,
    val message: String? = null,
    val data: T? = null
)
