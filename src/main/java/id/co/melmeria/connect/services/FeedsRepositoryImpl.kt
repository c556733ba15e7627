/*
 * Wraps each feed endpoint of FeedsApi behind a listener callback, so callers never handle Result
 * values themselves. Every method starts one asynchronous request with enqueue and sorts the
 * Result into one of three cases. Result.Ok sends its data to listener.onSuccess. Result.Error and
 * Result.Exception each become a failure string for listener.onFailed. The class holds no state of
 * its own beyond the injected api, so calls may be made in any order.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.SaveCommentFeedParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentFeedResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsCategory
import id.co.melmeria.connect.models.response.FeedsResponse
import id.co.melmeria.user.network.Result

/**
 * All eight overrides share the same when block, so a change to how errors are formatted must be
 * made in each of them.
 */
class FeedsRepositoryImpl(private val feedsApi: FeedsApi):FeedsRepository {
    override fun getListFeeds(
        page: Int,
        melmeriaId: String,
        listener: ResponseListener<BEResponse<FeedsResponse>>
    ) {
        // The page and melmeriaId values are passed through to the api unchanged; paging rules are
        // left to the backend.
        feedsApi.getListFeed(page, melmeriaId).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    // The message is the raw error body followed by the status code, so body "bad
                    // request" with code 400 becomes "bad request.(400)". Any null in the chain is
                    // printed by string interpolation as the text "null". Reading
                    // errorBody().string() uses up the OkHttp body, so it can be read only once
                    // here.
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    // The fallback order is errorMessage if it is not blank, then the exception's
                    // own message, then "". A blank or whitespace-only errorMessage therefore
                    // gives way to the exception message.
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun getListFeedsByCategory(
        page: Int,
        melmeriaId: String,
        categoryId: Int,
        listener: ResponseListener<BEResponse<FeedsResponse>>
    ) {
        // This works like getListFeeds, with categoryId added to narrow the list; failures are
        // formatted the same way.
        feedsApi.getListFeedByCategory(page, melmeriaId, categoryId).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun getDetailFeed(feedId: Int, listener: ResponseListener<BEResponse<Feed>>) {
        // Fetches a single feed by id, and the whole BEResponse<Feed> goes to onSuccess.
        feedsApi.getDetailFeed(feedId).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun saveCommentFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    ) {
        // The save request sends the comment param, and onSuccess receives a
        // BEResponse<CommentResponse>.
        feedsApi.saveCommentFeed(param).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun getListCommentFeed(feedId: Int, page: Int,
        listener: ResponseListener<BEResponse<CommentFeedResponse>>
    ) {
        // Comments are paged per feed, so feedId and page must both be given.
        feedsApi.getListCommentFeed(feedId, page).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun likeFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    ) {
        // likeFeed takes the same SaveCommentFeedParam and gives the same CommentResponse type as
        // saveCommentFeed.
        feedsApi.likeFeed(param).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun shareFeed(
        param: SaveCommentFeedParam,
        listener: ResponseListener<BEResponse<CommentResponse>>
    ) {
        // shareFeed also uses SaveCommentFeedParam and CommentResponse, so any change to that
        // param's shape affects the save, like and share calls alike.
        feedsApi.shareFeed(param).enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

    override fun getListCategory(listener: ResponseListener<BEResponse<List<FeedsCategory>>>) {
        // This request takes no arguments, and on success the listener gets a list of
        // FeedsCategory wrapped in a BEResponse.
        feedsApi.getListCategory().enqueue {
            when(it) {
                is Result.Ok-> listener.onSuccess(it.data)

                is Result.Error -> {
                    val errMsg = "${it?.exception?.response()?.errorBody()?.string()}.(${it.exception?.code()})"
                    listener.onFailed(errMsg)
                }

                is Result.Exception-> {
                    // This uses the same fallback order as the other methods, so the listener
                    // always gets a non-null string, which may be empty.
                    listener.onFailed(it.errorMessage?.takeIf { msg -> msg.isNotBlank() } ?: it.exception?.message ?: "" )
                }
            }
        }
    }

}
