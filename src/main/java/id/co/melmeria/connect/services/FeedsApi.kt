/*
 * Declares the Retrofit endpoints for the feed screen: categories, paged feed lists, a single
 * feed, like, share and comment posts, and paged comments. Each method returns an unexecuted
 * Retrofit Call, so the caller must enqueue or execute it. Every body is wrapped in BEResponse.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.SaveCommentFeedParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentFeedResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsCategory
import id.co.melmeria.connect.models.response.FeedsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FeedsApi {

    @GET("master/get-data-category")
    fun getListCategory(): Call<BEResponse<List<FeedsCategory>>>

    /**
     * The path segment named id carries the page number, not a feed id. getListFeedByCategory uses
     * the same URL.
     */
    @GET("feed/management/get-feeds/{id}")
    fun getListFeed(
        @Path("id") page: Int,
        @Query("melmeriaId") melmeriaId: String
    ) : Call<BEResponse<FeedsResponse>>

    @GET("feed/management/get-feed/{id}")
    fun getDetailFeed(@Path("id") id: Int): Call<BEResponse<Feed>>

    /**
     * This is the same get-feeds URL as getListFeed, with an extra categoryId query that narrows
     * the list.
     */
    @GET("feed/management/get-feeds/{id}")
    fun getListFeedByCategory(
        @Path("id") page: Int,
        @Query("melmeriaId") melmeriaId: String,
        @Query("categoryId") categoryId: Int
    ) : Call<BEResponse<FeedsResponse>>

    /**
     * Like, share and add-comment all send the same SaveCommentFeedParam body and expect a
     * CommentResponse back.
     */
    @POST("feed/management/like")
    fun likeFeed(@Body param: SaveCommentFeedParam): Call<BEResponse<CommentResponse>>

    @POST("feed/management/share")
    fun shareFeed(@Body param: SaveCommentFeedParam): Call<BEResponse<CommentResponse>>

    @POST("feed/management/add-comment")
    fun saveCommentFeed(@Body param: SaveCommentFeedParam): Call<BEResponse<CommentResponse>>

    /**
     * Here the path id is the feed whose comments are listed, and the page goes in the query. In
     * get-feeds the page is the path segment instead.
     */
    @GET("feed/management/get-comment/{id}")
    fun getListCommentFeed(
        @Path("id") id: Int,
        @Query("page") page: Int
    ): Call<BEResponse<CommentFeedResponse>>

}
