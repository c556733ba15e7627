/*
 * Declares the Retrofit endpoints for profile data: a challenge posted as a JSON body, a tiny
 * profile fetched by a token in the path, and a maintenance check for one feature. Each returns an
 * unstarted Call.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.ChallengeParam
import id.co.melmeria.connect.models.response.Challenge
import id.co.melmeria.connect.models.response.ProfileResponse
import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.user.iot.model.BaseResponseImpl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ProfileApi {
    @POST("challenge")
    fun challenge(@Body param : ChallengeParam) : Call<Challenge>

    /**
     * Retrofit path-encodes the token before inserting it into the URL.
     */
    @GET("tiny-profile/{token}")
    fun tinyProfile(@Path("token") token : String) : Call<ProfileResponse<TinyProfile>>

    @GET("maintenance")
    fun checkFeatures(@Query("smart") feature : String?) : Call<BaseResponseImpl>
}
