/*
 * Data record needing a token; id is nullable and has a default.
 */
package id.co.melmeria.connect.models.param

data class NotificationParam(
    val id: String? = "",
    val token: String
)
