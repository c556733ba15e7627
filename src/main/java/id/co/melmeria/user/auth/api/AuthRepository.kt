/*
 * Declares the authentication operations the app calls: keeping the logged-in UserFi, device
 * approval, PIN login, change and reset, OTP resend, approvals, phone and email changes, and
 * PIN-guarded tokens, balance and linkage. Each network operation is a suspend function returning
 * Result, while the four UserFi methods are plain calls.
 */
package id.co.melmeria.user.auth.api

import androidx.lifecycle.LiveData

import id.co.melmeria.user.auth.data.TokenLinkageData
import id.co.melmeria.user.auth.data.UserFi
import id.co.melmeria.user.auth.data.response.ApprovalResponse
import id.co.melmeria.user.auth.data.response.ChallangeFiResponse
import id.co.melmeria.user.auth.data.response.ChallengeResponse
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.auth.features.otp.OtpType
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.TokenCode
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.Result

interface AuthRepository {

    /**
     * Get User Data that save when user have been login
     */
    fun setUserFi(userFi: UserFi)
    /**
     * Returns the value once; getUserFiLiveData lets observers follow later changes.
     */
    fun getUserFiData(): UserFi
    fun getUserFiLiveData(): LiveData<UserFi>
    fun clearUserFi()

    /**
     * Approve Device Login
     */
    suspend fun approveDevice(deviceId: String, pin: String): Result<MessageResponse>

    /**
     * Reject Device Login
     */
    suspend fun rejectDevice(deviceId: String): Result<MessageResponse>

    /**
     * Reset Device Login
     */
    suspend fun resetDevice(deviceId: String, isActiveDevice: Boolean, pin: String): Result<MessageResponse>

    /**
     * Set Main Device Login
     */
    suspend fun setMainDevice(deviceId: String, pin: String): Result<MessageResponse>

    /**
     * Takes only the new PIN, like createNewPinReset; the two are told apart by name alone.
     */
    suspend fun createNewPinChange(newPin: String): Result<User>

    suspend fun createNewPinReset(newPin: String): Result<User>

    /**
     * Login Methode
     */
    suspend fun login(mobilePhoneNumber: String, pin: String): Result<ChallengeResponse>

    /**
     * Login with OTP when device is not recognize
     */
    suspend fun loginOtp(
        mobilePhoneNumber: String,
        otp: String,
        pin: String
    ): Result<Pair<User, String>>

    /**
     * Reset PIN
     */
    suspend fun verifyOtpResetPin(otp: String): Result<Pair<User, String>>
    /**
     * newPhone defaults to null, and overrides cannot redeclare that default, so it applies to
     * every implementation.
     */
    suspend fun resendOtpByCall(type: OtpType, newPhone: String? = null): Result<Unit>

    suspend fun changePinInquiry(oldPin: String): Result<User>

    /**
     * Require approval
     */
    suspend fun requestApproval(pin: String): Result<ApprovalResponse>

    /**
     * Takes a PIN and returns TokenCode, like getPaymentCode.
     */
    suspend fun requestWithdrawToken(pin: String): Result<TokenCode>

    suspend fun verifyPinChangeMobile(pin: String): Result<User>

    suspend fun verifyPinChangeEmail(pin: String): Result<User>
    /**
     * Unlike the other email methods, this one takes both the email and the PIN.
     */
    suspend fun updateEmail(email: String, pin: String): Result<Unit>

    suspend fun getPaymentCode(pin: String): Result<TokenCode>
    suspend fun getBalance(pin: String): Result<Balance>
    suspend fun requestEmailVerification(pin: String): Result<Unit>
    suspend fun approveLinkage(pin: String): Result<TokenLinkageData>
    /**
     * loginPinAfterChallange takes fiChallange where this method takes a PIN, and returns UserFi
     * instead of ChallangeFiResponse.
     */
    suspend fun loginPinChallange(mobilePhoneNumber: String, pin: String): Result<ChallangeFiResponse>
    suspend fun loginPinAfterChallange(mobilePhoneNumber: String, fiChallange: String): Result<UserFi>
}
