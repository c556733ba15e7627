/*
 * Declares the Retrofit endpoints for user authentication and account security: user checks,
 * registration and activation, PIN login and challenge, PIN change and reset, device management,
 * phone and email changes, profile, logout and a PIN-guarded balance inquiry. Each method only
 * builds a Call, and nothing is sent until the caller runs execute or enqueue on it. Response
 * bodies are turned into the declared types by the converter on the Retrofit instance. All but the
 * last two methods send the location and IMEI headers; those two send location only. Paths have no
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.UserFi
import id.co.melmeria.user.auth.data.request.ActivationData
import id.co.melmeria.user.auth.data.request.ChallengeData
import id.co.melmeria.user.auth.data.request.ChangeMobileData
import id.co.melmeria.user.auth.data.request.ChangeMobileOtpData
import id.co.melmeria.user.auth.data.request.ChangeMobilePinData
import id.co.melmeria.user.auth.data.request.CreatePinData
import id.co.melmeria.user.auth.data.request.LoginData
import id.co.melmeria.user.auth.data.request.LoginDataPin
import id.co.melmeria.user.auth.data.request.OldPinData
import id.co.melmeria.user.auth.data.request.OtpCall
import id.co.melmeria.user.auth.data.request.PinData
import id.co.melmeria.user.auth.data.request.RegistrationData
import id.co.melmeria.user.auth.data.request.RejectDeviceData
import id.co.melmeria.user.auth.data.request.RequestApprovalData
import id.co.melmeria.user.auth.data.request.ResetDeviceData
import id.co.melmeria.user.auth.data.request.ResetPinOtpData
import id.co.melmeria.user.auth.data.request.UserEmailData
import id.co.melmeria.user.auth.data.request.UserTokenData
import id.co.melmeria.user.auth.data.request.UserTokenPinData
import id.co.melmeria.user.auth.data.request.ValidateDobData
import id.co.melmeria.user.auth.data.response.ActivationResponse
import id.co.melmeria.user.auth.data.response.BaseResponseImpl
import id.co.melmeria.user.auth.data.response.ChallangeFiResponse
import id.co.melmeria.user.auth.data.response.ChallengeResponse
import id.co.melmeria.user.auth.data.response.ChangeMobileOtpResponse
import id.co.melmeria.user.auth.data.response.ChangeMobileResponse
import id.co.melmeria.user.auth.data.response.CheckUserResponse
import id.co.melmeria.user.auth.data.response.InquiryBalanceResponse
import id.co.melmeria.user.auth.data.response.LoginResponse
import id.co.melmeria.user.auth.data.response.ProfileResponse
import id.co.melmeria.user.auth.data.response.RegistrationResponse
import id.co.melmeria.user.auth.data.response.RequestApprovalResponse
import id.co.melmeria.user.auth.data.response.ResetPinResponse
import id.co.melmeria.user.model.AuthType

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthApi {
    /**
     * The AuthType value becomes a URL segment through Retrofit's string conversion, and the same
     * value is used as a path segment by register.
     */
    @GET("user/check/{type}/{id}")
    fun checkUser(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Path("type") type: AuthType,
            @Path("id") id: String
    ): Call<CheckUserResponse>

    /**
     * Shares the ResetDeviceData body with resetDevice and setMainDevice; only rejectDevice has
     * its own body type.
     */
    @POST("approve-device")
    fun approveDevice(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body resetDeviceData: ResetDeviceData
    ): Call<BaseResponseImpl>

    /**
     * Answers with the generic BaseResponseImpl, like the other three device endpoints.
     */
    @POST("reject-device")
    fun rejectDevice(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body rejectDeviceData: RejectDeviceData
    ): Call<BaseResponseImpl>

    /**
     * Has the same headers, body type and response type as approveDevice and setMainDevice, so
     * only the path tells these calls apart and a swapped call still compiles.
     */
    @POST("reset-device")
    fun resetDevice(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body resetDeviceData: ResetDeviceData
    ): Call<BaseResponseImpl>

    @POST("set-main-device")
    fun setMainDevice(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body resetDeviceData: ResetDeviceData
    ): Call<BaseResponseImpl>

    /**
     * Uses the v3 path; loginChallange at the end of this interface posts to the unversioned
     * challenge path, with a LoginDataPin body and a ChallangeFiResponse reply.
     */
    @POST("v3/challenge")
    fun getChallenge(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body challengeData: ChallengeData
    ): Call<ChallengeResponse>

    /**
     * Despite the method name, this posts to the activation path and answers with
     * ActivationResponse.
     */
    @POST("activation")
    fun validateRegistrationOtp(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body activationData: ActivationData
    ): Call<ActivationResponse>

    /**
     * Answers with LoginResponse, the same type that login returns.
     */
    @POST("user/create-pin")
    fun createFirstTimePIN(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body createPinData: CreatePinData
    ): Call<LoginResponse>

    /**
     * Uses the v2 path; loginAfterChallange posts to the unversioned login path and answers with
     * UserFi instead.
     */
    @POST("v2/login")
    fun login(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body loginData: LoginData
    ): Call<LoginResponse>

    /**
     * Sends only the old PIN; the new PIN goes through changePin under the same password/change
     * prefix.
     */
    @POST("password/change/check")
    fun changePinInquiry(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body oldPinData: OldPinData
    ): Call<BaseResponseImpl>

    /**
     * PinData is also the body of createNewPinReset; the two calls differ only in path.
     */
    @POST("password/change/new")
    fun changePin(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body pinData: PinData
    ): Call<BaseResponseImpl>

    /**
     * The only reset step that returns ResetPinResponse; the OTP and new-PIN steps return
     * BaseResponseImpl.
     */
    @POST("password/reset/validation/dob")
    fun resetPinDobValidation(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body validateDobData: ValidateDobData
    ): Call<ResetPinResponse>

    @POST("password/reset/validation/otp")
    fun resetPinOtpValidation(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body resetPinData: ResetPinOtpData
    ): Call<BaseResponseImpl>

    /**
     * Posts the same PinData type as changePin, but under the password/reset prefix.
     */
    @POST("password/reset/new-pin")
    fun createNewPinReset(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body pinData: PinData
    ): Call<BaseResponseImpl>


    /**
     * The Kotlin name and the login/pin-check path differ, so searching by either alone misses the
     * other.
     */
    @POST("login/pin-check")
    fun requestApproval(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body requestApprovalData: RequestApprovalData
    ): Call<RequestApprovalResponse>

    /**
     * Inquiry and verification return their own response types, while the pin-check step returns
     * BaseResponseImpl.
     */
    @POST("change/mobile-phone/inquiry")
    fun changeMobileOtpInquiry(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body changeMobileData: ChangeMobileData
    ): Call<ChangeMobileResponse>

    @POST("change/mobile-phone/new")
    fun changeMobileOtpVerify(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body changeMobileOtpData: ChangeMobileOtpData
    ): Call<ChangeMobileOtpResponse>

    @POST("change/mobile-phone/pin-check")
    fun changeMobilePinCheck(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body changeMobilePinData: ChangeMobilePinData
    ): Call<BaseResponseImpl>

    /**
     * Carries AuthType as a path segment, as checkUser does, together with a RegistrationData
     * body.
     */
    @POST("register/{type}")
    fun register(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Path("type") type: AuthType,
            @Body registrationData: RegistrationData
    ): Call<RegistrationResponse>

    @POST("request-otp-call")
    fun requestOtpByCall(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body otpCall: OtpCall
    ): Call<BaseResponseImpl>

    /**
     * token and clientId are query parameters, so they become part of the request URL rather than
     * the body.
     */
    @GET("user/profile/{id}")
    fun getProfile(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Path("id") id: String,
            @Query("token") token: String,
            @Query("clientId") clientId: String
    ): Call<ProfileResponse>

    /**
     * Uses the v2 path, with a UserTokenData body.
     */
    @POST("v2/logout")
    fun logout(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body userTokenData: UserTokenData
    ): Call<BaseResponseImpl>

    @POST("email/verify")
    fun requestEmailVerification(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body userEmailData: UserEmailData
    ): Call<BaseResponseImpl>

    /**
     * Its UserTokenPinData body type is shared with inquiryBalancePin.
     */
    @POST("email/pin-check")
    fun changeEmailVerifyPin(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body userTokenPinData: UserTokenPinData
    ): Call<BaseResponseImpl>

    /**
     * Same body type as changeEmailVerifyPin, but the reply is InquiryBalanceResponse.
     */
    @POST("inquiry/balance/pin")
    fun inquiryBalancePin(
            @Header("location") location: String,
            @Header("IMEI") imei: String,
            @Body userTokenPinData: UserTokenPinData
    ): Call<InquiryBalanceResponse>

    /**
     * Sends no IMEI header and answers with UserFi.
     */
    @POST("login")
    fun loginAfterChallange(
            @Header("location") location: String,
            @Body params: LoginDataPin
    ): Call<UserFi>

    /**
     * Also sends no IMEI header and shares LoginDataPin with loginAfterChallange.
     */
    @POST("challenge")
    fun loginChallange(
            @Header("location") location: String,
            @Body params: LoginDataPin
    ): Call<ChallangeFiResponse>
}
