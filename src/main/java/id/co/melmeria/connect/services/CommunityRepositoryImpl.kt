/*
 * Adapts the callback-based calls of CommunityApi to the ResponseListener contract of
 * CommunityRepository. Each method starts one API call through the Result-producing enqueue
 * extension and routes the outcome. Result.Ok hands the decoded BEResponse body to onSuccess.
 * Result.Error and Result.Exception are flattened into one message string for onFailed.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.InItemMaterial
import id.co.melmeria.connect.models.param.SaveActivityParam
import id.co.melmeria.connect.models.param.SaveCommentParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.user.network.Result

class CommunityRepositoryImpl constructor(private var communityApi: CommunityApi) : CommunityRepository {

    override fun getCountInMaterial(rainbowId: String, itemId: String, listener: ResponseListener<BEResponse<InItemMaterial>>) {
        // An HTTP error becomes the error body text followed by the status code in parentheses, so
        // body "Not found" with 404 gives "Not found.(404)". For an exception, errorMessage is
        // used when it is not blank, else the exception's own message, else an empty string. The
        // same mapping is repeated in every method below, so a format change must be made in all
        // five.
        communityApi.getCountInMaterial(rainbowId, itemId).enqueue { result ->
            when (result) {
                is Result.Ok -> listener.onSuccess(result.data)
                is Result.Error -> listener.onFailed(result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})")
                is Result.Exception -> listener.onFailed(result.errorMessage.takeIf { !it.isBlank() } ?: result.exception?.message ?: "")
            }
        }
    }

    /**
     * Posts a comment, and on success the listener receives the BEResponse that wraps the saved
     * CommentResponse.
     */
    override fun saveComment(param: SaveCommentParam, listener: ResponseListener<BEResponse<CommentResponse>>) {
        communityApi.saveComment(param).enqueue { result ->
            when (result) {
                is Result.Ok -> listener.onSuccess(result.data)
                is Result.Error -> listener.onFailed(result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})")
                is Result.Exception -> listener.onFailed(result.errorMessage.takeIf { !it.isBlank() } ?: result.exception?.message ?: "")
            }
        }
    }

    /**
     * Fetches an item's comments as one BEResponse, so an empty list still arrives through
     * onSuccess.
     */
    override fun getListComment(itemId: String, listener: ResponseListener<BEResponse<List<CommentResponse>>>) {
        communityApi.getListComment(itemId).enqueue { result ->
            when (result) {
                is Result.Ok -> listener.onSuccess(result.data)
                is Result.Error -> listener.onFailed(result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})")
                is Result.Exception -> listener.onFailed(result.errorMessage.takeIf { !it.isBlank() } ?: result.exception?.message ?: "")
            }
        }
    }

    /**
     * Its result uses the same CommentResponse envelope as saveComment.
     */
    override fun saveActivity(param: SaveActivityParam, listener: ResponseListener<BEResponse<CommentResponse>>) {
        communityApi.saveActivity(param).enqueue { result ->
            when (result) {
                is Result.Ok -> listener.onSuccess(result.data)
                is Result.Error -> listener.onFailed(result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})")
                is Result.Exception -> listener.onFailed(result.errorMessage.takeIf { !it.isBlank() } ?: result.exception?.message ?: "")
            }
        }
    }

    /**
     * Unlike the other calls, the key here is a numeric Int id.
     */
    override fun deleteComment(commentId: Int, listener: ResponseListener<BEResponse<CommentResponse>>) {
        communityApi.deleteComment(commentId).enqueue { result ->
            when (result) {
                is Result.Ok -> listener.onSuccess(result.data)
                is Result.Error -> listener.onFailed(result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})")
                is Result.Exception -> listener.onFailed(result.errorMessage.takeIf { !it.isBlank() } ?: result.exception?.message ?: "")
            }
        }
    }
}
