/*
 * Declares the Retrofit endpoints for sign-in and profile lookup: OTP challenge and login, a
 * feature-maintenance check, phone-number existence, several profile reads, credentials and PIN
 * check. Identity values are split between path segments, query parameters and headers,
 * differently per endpoint. Several calls also need location and IMEI headers, so callers must
 * supply device data as well as the token.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.ChallengeOTP
import id.co.melmeria.connect.models.param.CheckPasswordParam
import id.co.melmeria.connect.models.param.VerifyOTP
import id.co.melmeria.connect.models.response.ChallengeResponse
import id.co.melmeria.connect.models.response.CheckPasswordResponse
import id.co.melmeria.connect.models.response.CheckPhoneResponse
import id.co.melmeria.connect.models.response.CredentialResponse
import id.co.melmeria.connect.models.response.MyProfileResponse
import id.co.melmeria.connect.models.response.ProfileResponse
import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.connect.models.response.UserProfileResponse
import id.co.melmeria.connect.models.response.VerifyOTPResponse
import id.co.melmeria.user.iot.model.BaseResponseImpl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

val LOGIN_API_PATH = ""

interface LoginApi {

    /**
     * The VerifyOTP body is posted to the v2 login endpoint, and VerifyOTPResponse carries the
     * login result.
     */
    @POST("ph-user-service/v2/login")
    fun verifyOTP(@Body param: VerifyOTP): Call<VerifyOTPResponse>

    /**
     * Requests an OTP challenge through the v3 endpoint, unlike login, which uses v2.
     */
    @POST("ph-user-service/v3/challenge")
    fun challenge(@Body param: ChallengeOTP): Call<ChallengeResponse>

    /**
     * The feature name is sent as the query parameter named smart on the maintenance endpoint.
     */
    @GET("maintenance")
    fun checkFeatures(@Query("smart") feature: String): Call<BaseResponseImpl>

    /**
     * The phone number is a path segment, and clientId goes in the query.
     */
    @GET("ph-user-service/user/check/mobile/{phoneNumber}")
    fun check(@Path("phoneNumber")phonenumber : String, @Query("clientId") clientId: String): Call<CheckPhoneResponse>

    /**
     * Unlike the other profile calls, the token is a path segment here rather than a query
     * parameter.
     */
    @GET("h2h/profile/other/{token}")
    fun getUserProfile(
        @Path("token")token: String,
        @Query("clientId")clientId: String,
        @Query("username")username: String
    ): Call<UserProfileResponse>

    /**
     * location and IMEI go as HTTP headers, the phone number in the path, and token and clientId
     * in the query.
     */
    @GET("ph-user-service/user/profile/{phoneNumber}")
    fun getProfile(
        @Header("location") location: String,
        @Header("IMEI") imei: String,
        @Path("phoneNumber")phoneNumber : String,
        @Query("token")token: String,
        @Query("clientId") clientId: String
    ): Call<MyProfileResponse>

    /**
     * Only userId and token are sent, with no clientId or device headers.
     */
    @GET("ph-user-service/user/rainbow/{userId}")
    fun getRainbowCredential(
        @Path("userId")userId : String,
        @Query("token")token: String
    ): Call<CredentialResponse>

    /**
     * Because this path starts with a slash, Retrofit resolves it from the host root and ignores
     * any path segment in the base URL.
     */
    @GET("/ph-user-service/user/status/{userId}")
    fun getTinyProfile(
        @Header("location") location: String,
        @Header("IMEI") imei: String,
        @Path("userId")userId : String,
        @Query("token")token: String,
        @Query("clientId")clientId: String
    ): Call<ProfileResponse<TinyProfile>>

    /**
     * Posts CheckPasswordParam to the pin-check endpoint, with location and IMEI sent as headers.
     */
    @POST("ph-user-service/login/pin-check")
    fun checkPassword(
        @Header("location")location: String,
        @Header("IMEI")imei: String,
        @Body checkPasswordParam: CheckPasswordParam
    ): Call<CheckPasswordResponse>

}
