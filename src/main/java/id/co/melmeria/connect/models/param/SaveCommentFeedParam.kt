/*
 * Holds a feed id and the commenter's id, name and comment text; every field is nullable.
 */
package id.co.melmeria.connect.models.param

import androidx.annotation.Keep

@Keep
data class SaveCommentFeedParam(
    val feedId: Int?,
    val melmeriaId: String?,
    val melmeriaName: String?,
    val comment: String?
)
