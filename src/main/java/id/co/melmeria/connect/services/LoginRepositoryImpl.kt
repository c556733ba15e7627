/*
 * Wraps the login endpoints of LoginApi, adding the shared clientId to each request and, for
 * several calls, the device location and imei read from UserRepository. Callback methods enqueue
 * the call and turn Result.Ok, Result.Error and Result.Exception into listener.onSuccess or
 * listener.onFailed. Suspend methods return the Result from awaitResult or awaitResultAny. Some
 * successes write back into userRepository.userData (status, phone number, token, userId), and
 * getRainbowCredential later reads that userId and token; in this class only challengeOTP sets
 * userId. The tiny profile is kept in Storage under TINY_PROFILE_KEY.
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
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.awaitResultAny
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.Storage
import id.co.melmeria.util.storage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginRepositoryImpl(
    private val loginApi: LoginApi,
    private val userRepository: UserRepository,
    private val clientId: String,
    storage: Storage
) : LoginRepository {
    companion object {
        const val TINY_PROFILE_KEY = "tiny_profile"
    }

    /**
     * Reads and writes go through the given Storage under TINY_PROFILE_KEY. Only
     * getTinyProfile(userID) assigns it, so the no-argument getter returns whatever Storage
     * already holds, possibly null, until that call succeeds.
     */
    private var _tinyProfile: TinyProfile? by storage(TINY_PROFILE_KEY, storage = storage)
    override fun getTinyProfile(): TinyProfile? = _tinyProfile

    override fun checkPhoneNumber(phoneNumber: String, listener: ResponseListener<CheckPhoneResponse>) {
        val call = loginApi.check(phoneNumber, clientId)

        call.enqueue { result: Result<CheckPhoneResponse> ->
            if (result is Result.Ok) {
                val body = result.data
                // Only a responseCode of exactly "41" also sets the status to PENDING_PIN; any
                // other code leaves the status as it was. In both branches the server's
                // mobilePhoneNumber wins, and the typed phoneNumber is used only when it is null.
                if (body.responseCode == "41") {
                    userRepository.updateUser(userRepository.userData.copy(status = Status.PENDING_PIN, mobilePhoneNumber = body.mobilePhoneNumber ?: phoneNumber))
                } else {
                    userRepository.updateUser(userRepository.userData.copy(mobilePhoneNumber = body.mobilePhoneNumber ?: phoneNumber))
                }

                listener.onSuccess(body)
            }
            else if(result is Result.Error) {
                // The failure text is the raw error body followed by the HTTP code, so a body of
                // {"msg":"x"} with code 401 gives {"msg":"x"}.(401).
                listener.onFailed(result.exception?.response()?.errorBody()?.string() +".(${result.exception?.code()})")
            }
            else if(result is Result.Exception) {
                // Uses errorMessage unless it is blank, then the exception's message, and an empty
                // string when neither exists.
                listener.onFailed(result.errorMessage.ifBlank { result.exception?.message ?: "" })
            }
        }
    }

    override suspend fun checkPassword(userID: String, password: String): Result<CheckPasswordResponse> {
        val fcmId = userRepository.getFcm()
        val location = locationToString(userRepository.latitude, userRepository.longitude)
        val imei = userRepository.imei
        // The lowercased SHA-256 hash is sent in CheckPasswordParam in place of the plain
        // password.
        val hash = HashUtils.sha256(password).toLowerCase()

        val call = loginApi.checkPassword(location, imei, CheckPasswordParam(userID, fcmId, hash, clientId))

        // The success block returns the body unchanged, so callers get the Result as awaitResult
        // builds it.
        return awaitResult(call) {
            return@awaitResult it
        }
    }

    override suspend fun challengeOTP(userID: String): Result<ChallengeResponse> {
        val fcmId = userRepository.getFcm()
        val call = loginApi.challenge(ChallengeOTP(clientId, fcmId, userID))

        // userData is updated only inside the success block, so a failed challenge leaves the
        // stored status, token and userId untouched.
        return awaitResult(call) {
            // A successful challenge puts the user in PENDING and saves needOTP, token and the user
            // name (the id that user/rainbow, user/status and user/profile are asked with), which
            // later token-based calls read from userData.
            userRepository.updateUser(userRepository.userData.copy(status = Status.PENDING, needOTP = it.needOTP, token = it.token, userId = it.username))

            return@awaitResult it
        }
    }

    override suspend fun getTinyProfile(userID: String): Result<ProfileResponse<TinyProfile>> {
        // A missing token becomes an empty string, so the request is still sent rather than
        // skipped.
        val token = userRepository.userData.token ?: ""
        val call = loginApi.getTinyProfile(locationToString(userRepository.latitude, userRepository.longitude), userRepository.imei, userID, token, clientId)

        return awaitResultAny(call) {
            // Caching responseData here is what makes the no-argument getTinyProfile return this
            // profile afterwards.
            _tinyProfile = it.responseData
            return@awaitResultAny it
        }
    }

    override fun verifyOTP(phoneNumber: String, otp: String, listener: ResponseListener<VerifyOTPResponse>) {
        // The work runs in GlobalScope, which is not tied to the caller, so verifyOTP returns at
        // once and the listener is called later from the enqueue callback.
        GlobalScope.launch {
            val fcmId = userRepository.getFcm()
            val call = loginApi.verifyOTP(VerifyOTP(clientId, fcmId, phoneNumber, otp))

            call.enqueue { result: Result<VerifyOTPResponse> ->
                if(result is Result.Ok) {
                    val body = result.data

                    // Only the token is replaced; status, userId and the other fields of userData
                    // keep their current values.
                    userRepository.updateUser(userRepository.userData.copy(token = body.token))

                    listener.onSuccess(body)
                }
                else if(result is Result.Error) {
                    listener.onFailed(result.exception?.response()?.errorBody()?.string() +".(${result.exception?.code()})")
                }
                else if(result is Result.Exception) {
                    listener.onFailed(result.errorMessage.ifBlank { result.exception?.message ?: "" })
                }
            }
        }
    }

    override fun getProfile(phoneNumber: String, token: String, listener: ResponseListener<MyProfileResponse>) {
        // Unlike verifyOTP, this call changes no stored state and just passes the body or error
        // text to the listener.
        val call = loginApi.getProfile(locationToString(userRepository.latitude, userRepository.longitude), userRepository.imei, phoneNumber, token, clientId)

        call.enqueue { result: Result<MyProfileResponse> ->
            if(result is Result.Ok) {
                val body = result.data
                listener.onSuccess(body)
            }
            else if(result is Result.Error) {
                listener.onFailed(result.exception?.response()?.errorBody()?.string() +".(${result.exception?.code()})")
            }
            else if(result is Result.Exception) {
                listener.onFailed(result.errorMessage.ifBlank { result.exception?.message ?: "" })
            }
        }
    }

    override fun getUserProfile(token: String, username: String, listener: ResponseListener<UserProfileResponse>) {
        // The caller supplies token and username directly; nothing is read from or written to
        // userData here.
        val call = loginApi.getUserProfile(token, clientId, username)

        call.enqueue { result: Result<UserProfileResponse> ->
            if(result is Result.Ok) {
                val body = result.data
                listener.onSuccess(body)
            }
            else if(result is Result.Error) {
                listener.onFailed(result.exception?.response()?.errorBody()?.string() +".(${result.exception?.code()})")
            }
            else if(result is Result.Exception) {
                listener.onFailed(result.errorMessage.ifBlank { result.exception?.message ?: "" })
            }
        }
    }

    override suspend fun getRainbowCredential(): Result<CredentialResponse> {
        // Both values fall back to empty strings, so this call relies on challengeOTP having
        // stored userId and on a stored token.
        val userId = userRepository.userData.userId ?: ""
        val token = userRepository.userData.token ?: ""

        val call = loginApi.getRainbowCredential(userId, token)

        return awaitResultAny(call) {
            return@awaitResultAny it
        }
    }

    override suspend fun checkFeatures(feature: String): Result<BaseResponseImpl> {
        // The request carries only the feature name, with no clientId, token or device data.
        val call = loginApi.checkFeatures(feature)

        return awaitResult(call) {
            return@awaitResult it
        }
    }
}
