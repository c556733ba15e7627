/*
 * Holds one comment on a feed; every read-only field defaults to null.
 */
package id.co.melmeria.connect.models.response

class FeedComment {
    val id: Int? = null
    val melmeriaId: String? = null
    val melmeriaName: String? = null
    val comment: String? = null
    val createdDate: String? = null
}
