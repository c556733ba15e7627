/*
 * Describes one feed post with its author, text, counters, media and categories, all optional.
 */
package id.co.melmeria.connect.models.response

/**
 * Counters default to zero and liked to false, while the other fields default to null.
 */
data class Feed(
    val id: Int? = 0,
    val name: String? = null,
    val avatarUrl: String? = null,
    val title: String? = null,
    val content: String? = null,
    val likeCount: Int? = 0,
    val commentCount: Int? = 0,
    val shareCount: Int? = 0,
    val createdDate: String? = null,
    val url: String? = null,
    val mediaUrl: List<MediaUrl>? = null,
    val liked: Boolean? = false,
    val category : List<FeedsCategory>? = null
)
