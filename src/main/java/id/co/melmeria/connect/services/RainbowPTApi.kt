/*
 * Retrofit endpoints under the rainbow path. The first posts a CommunityTriggerParam body and
 * returns raw JSON. The second sends cmd and userId as query parameters rather than a body. The
 * third fetches credentials from a username and token.
 */
package id.co.melmeria.connect.services

import com.google.gson.JsonObject
import id.co.melmeria.connect.models.param.CommunityTriggerParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.CredentialResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RainbowPTApi {
    /**
     * The response is a raw JsonObject, so field parsing is left to the caller.
     */
    @POST("rainbow/index.php")
    fun generateCommunity(@Body param: CommunityTriggerParam) : Call<JsonObject>

    @POST("rainbow/index_btop_dev.php")
    fun postingMaterialMelmeria(@Query("cmd") cmd : String, @Query("userId") userId : String) : Call<BEResponse<CommentResponse>>

    @GET("rainbow/btop.php")
    fun getCredential(@Query("username") username : String, @Query("token") token : String) : Call<CredentialResponse>
}
