/*
 * Describes one media item by its url, embed text and type, all nullable.
 */
package id.co.melmeria.connect.models.response

data class MediaUrl(
    val url: String? = null,
    val embed: String? = null,
    val type: String? = null
)
