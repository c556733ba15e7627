/*
 * Declares the sign-in and profile operations in two calling styles. Some methods deliver the
 * result to a ResponseListener, and suspend methods return a Result that the caller must unwrap.
 * Most methods take fewer values than the matching LoginApi calls, because clientId, device
 * headers and sometimes token are not parameters here.
 */
package id.co.melmeria.connect.services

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
import id.co.melmeria.user.network.Result

interface LoginRepository {

    fun verifyOTP(
        phoneNumber: String,
        otp: String,
        listener: ResponseListener<VerifyOTPResponse>
    )

    /**
     * Takes only the user ID, so the rest of the ChallengeOTP content must come from elsewhere.
     */
    suspend fun challengeOTP(
        userID: String,
    ): Result<ChallengeResponse>

    suspend fun checkFeatures(feature: String): Result<BaseResponseImpl>

    fun checkPhoneNumber(phoneNumber: String, listener: ResponseListener<CheckPhoneResponse>)

    fun getUserProfile(
        token: String,
        username: String,
        listener: ResponseListener<UserProfileResponse>
    )

    fun getProfile(phoneNumber: String, token:String, listener: ResponseListener<MyProfileResponse>)

    /**
     * Takes no arguments, although the LoginApi call needs both userId and token.
     */
    suspend fun getRainbowCredential(): Result<CredentialResponse>

    /**
     * This suspend overload fetches the status for the given user ID and wraps it in Result.
     */
    suspend fun getTinyProfile(userID: String): Result<ProfileResponse<TinyProfile>>

    /**
     * This no-argument, non-suspend overload returns TinyProfile directly and may return null, so
     * callers must handle a missing profile.
     */
    fun getTinyProfile(): TinyProfile?

    suspend fun checkPassword(
        userID: String,
        password: String
    ): Result<CheckPasswordResponse>

}
