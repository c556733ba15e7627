/*
 * Wraps a page of feed comments together with the total comment-page count.
 */
package id.co.melmeria.connect.models.response

import com.google.gson.annotations.SerializedName

class CommentFeedResponse {

    val totalCommentPage: Int? = 0

    /**
     * Filled from the JSON key "data" rather than the property name.
     */
    @SerializedName("data")
    var feedComment: List<FeedComment>? = null
        private set

}
