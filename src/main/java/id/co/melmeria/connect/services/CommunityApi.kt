/*
 * Declares Retrofit endpoints for comments and activity counts on an item. Reads use GET with
 * query parameters, saves send a param object as the body, and every response is wrapped in
 * BEResponse.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.param.SaveCommentParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommunityApi {

    /**
     * Returns the count for one pair of rainbowId and itemId; both are required query values.
     */
    @GET("channel-activity/get-count")
    fun getCountInMaterial(
        @Query(value = "rainbowId") rainbowId: String,
        @Query(value = "itemId") itemId: String
    ): Call<BEResponse<InItemMaterial>>

    @GET("channel-activity/get-list-comment")
    fun getListComment(
        @Query("itemId") itemId: String
    ): Call<BEResponse<List<CommentResponse>>>

    @POST("channel-activity/save-activity")
    fun saveActivity(
        @Body param: SaveActivityParam
    ): Call<BEResponse<CommentResponse>>

    @POST("channel-activity/save-comment")
    fun saveComment(
        @Body param: SaveCommentParam
    ): Call<BEResponse<CommentResponse>>

    /**
     * Deletion is a POST, yet the comment id travels as the commentId query parameter and no body
     * is sent.
     */
    @POST("channel-activity/delete-comment")
    fun deleteComment(@Query("commentId") id: Int): Call<BEResponse<CommentResponse>>


}
