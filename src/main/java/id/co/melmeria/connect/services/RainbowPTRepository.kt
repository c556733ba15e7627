/*
 * Callback-based contract for the rainbow endpoints. Each method reports one outcome through its
 * ResponseListener instead of returning a value.
 */
package id.co.melmeria.connect.services

import com.google.gson.JsonObject
import id.co.melmeria.connect.models.param.CommunityTriggerParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.CredentialResponse

interface RainbowPTRepository {
    fun generateCommunity(param: CommunityTriggerParam, listener : ResponseListener<JsonObject>)
    fun postingMaterialMelmeria(cmd : String, userId : String, listener : ResponseListener<BEResponse<CommentResponse>>)
    /**
     * Parameter order is token then phoneNumber, the reverse of the API's username-then-token
     * order.
     */
    fun getCredential(token : String, phoneNumber : String, listener: ResponseListener<CredentialResponse>)
}
