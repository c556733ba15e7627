/*
 * Declares callback-style feed operations that mirror FeedsApi one for one. Each method takes the
 * arguments of the matching endpoint plus a ResponseListener, which receives the typed BEResponse,
 * so nothing is returned to the caller. Like, share and comment use one parameter type, and the
 * list methods take page numbers that callers must advance themselves.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.SaveCommentFeedParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentFeedResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsCategory
import id.co.melmeria.connect.models.response.FeedsResponse

interface FeedsRepository {

    fun getListCategory(listener: ResponseListener<BEResponse<List<FeedsCategory>>>)

    /**
     * Feeds list without category filtering. The page and melmeriaId values correspond to the
     * get-feeds path and query.
     */
    fun getListFeeds(
        page: Int,
        melmeriaId: String,
        listener: ResponseListener<BEResponse<FeedsResponse>>
    )

    fun getDetailFeed(
        id: Int,
        listener: ResponseListener<BEResponse<Feed>>
    )

    /**
     * The arguments are the same as in getListFeeds, plus categoryId to restrict the list to one
     * category from getListCategory.
     */
    fun getListFeedsByCategory(
        page: Int,
        melmeriaId: String,
        categoryId: Int,
        listener: ResponseListener<BEResponse<FeedsResponse>>
    )

    /**
     * Like, share and save-comment all take SaveCommentFeedParam and report a CommentResponse.
     */
    fun likeFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

    fun shareFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

    fun saveCommentFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    )

    /**
     * id identifies the feed, and page selects which page of its comments is returned.
     */
    fun getListCommentFeed(
        id: Int,
        page: Int,
        listener: ResponseListener<BEResponse<CommentFeedResponse>>
    )

}
