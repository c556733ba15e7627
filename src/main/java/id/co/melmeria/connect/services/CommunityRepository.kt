/*
 * Defines a callback-based contract for community features. Each method takes the same arguments
 * and response type as a CommunityApi endpoint. Instead of returning a value, it hands the
 * BEResponse to a ResponseListener, so callers receive the outcome only through that listener.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.param.SaveCommentParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse

interface CommunityRepository {
    fun getCountInMaterial(
        rainbowId: String,
        itemId: String,
        listener: ResponseListener<BEResponse<InItemMaterial>>
    )

    fun getListComment(
        itemId: String,
        listener: ResponseListener<BEResponse<List<CommentResponse>>>
    )

    fun saveActivity(
        param: SaveActivityParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

    fun saveComment(
        param: SaveCommentParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

    /**
     * The id is an Int, matching the commentId type that CommunityApi.deleteComment expects.
     */
    fun deleteComment(
        id: Int,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

}
