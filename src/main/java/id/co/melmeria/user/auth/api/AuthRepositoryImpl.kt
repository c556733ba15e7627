/*
 * Implements AuthRepository by turning each PIN, OTP, device, email and login action into a server
 * request. Each suspend method first reads the session from userRepository.userData (mobile,
 * token, email). When a required value is missing or an input is blank, it returns a Result.Error
 * with code 400 and never contacts the server. Otherwise it hashes any PIN with HashUtils.sha256
 * and runs the request inside runIfConnectedOrResultException, returning that Result. Several
 * methods then inspect the Result and call userRepository.clearUser() when it carries a
 * DifferentDeviceException or NotLoggedInException. The UserFi value lives in storage and is
 * copied into a LiveData by setUserFi and getUserFiLiveData; list and date helpers follow the
 * class.
 */
package id.co.melmeria.user.auth.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import id.co.melmeria.user.auth.data.TokenLinkageData
import id.co.melmeria.user.auth.data.UserFi
import id.co.melmeria.user.auth.data.request.LoginDataPin
import id.co.melmeria.user.auth.data.request.OldPinData
import id.co.melmeria.user.auth.data.request.OtpCall
import id.co.melmeria.user.auth.data.request.PinData
import id.co.melmeria.user.auth.data.request.RequestApprovalData
import id.co.melmeria.user.auth.data.request.ResetPinOtpData
import id.co.melmeria.user.auth.data.request.UserEmailData
import id.co.melmeria.user.auth.data.request.UserTokenPinData
import id.co.melmeria.user.auth.data.response.ApprovalResponse
import id.co.melmeria.user.auth.data.response.ChallangeFiResponse
import id.co.melmeria.user.auth.data.response.ChallengeResponse
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.auth.features.otp.OtpType
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.TokenCode
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.DifferentDeviceException
import id.co.melmeria.user.network.NotLoggedInException
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.awaitResultAny
import id.co.melmeria.user.network.defaultError
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.Storage
import id.co.melmeria.util.runIfConnectedOrResultException
import id.co.melmeria.util.storageNotNull
import id.co.melmeria.util.ext.indonesianLocale
import id.co.melmeria.util.ext.date
import id.co.melmeria.util.ext.fullYear
import id.co.melmeria.util.ext.month

import java.util.Calendar

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The request helpers in this package answer with this Result.
 */
typealias ApiResult<T> = Result<T>

/**
 * userRepository, userApi, baseApi and clientId are not private, so helper classes in the module
 * such as VerifyPinChangeEmailCall can build requests from the same session and client id.
 */
class AuthRepositoryImpl(
    internal val userRepository: UserRepository,
    internal val userApi: AuthApi,
    private val transactionProcessorApi: TransactionApi,
    internal val baseApi: BaseApi,
    private val storage: Storage,
    val clientId: String,
) : AuthRepository {

    // Delegated to storage under USER_FI_KEY, so every read and write of this property goes
    // through storage, with UserFi("") as the default handed to the delegate.
    protected var _userFi: UserFi by storageNotNull(USER_FI_KEY, UserFi(""), storage)
    // Holds no value until getUserFiLiveData or setUserFi assigns _userFi to it.
    protected val _userFiLiveData = MutableLiveData<UserFi>().apply { _userFi }
    // Sent as the role in the LoginDataPin of both PIN challenge logins.
    private val roleUser = "ROLE_USER"

    // Needs a non-null token and a non-blank PIN, and returns a 400 error without a request if
    // either is missing. The token check is null-only, so a blank token still passes here, unlike
    // the isNullOrBlank checks in the PIN change methods.
    override suspend fun approveDevice(deviceId: String, pin: String): Result<MessageResponse> {
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("approveDevice", "400", "Mohon login terlebih dahulu")
        )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("approveDevice", "400", "PIN tidak valid")
        )
        return runIfConnectedOrResultException {
            approveDeviceRequest(token, pin, deviceId)
        }.also {
            // Only a Result.Exception holding DifferentDeviceException or NotLoggedInException
            // wipes the stored user. A Result.Error or any other exception leaves the session
            // alone, and also passes the Result back unchanged either way. The same block follows
            // the calls in getBalance, getPaymentCode, login, loginOtp, requestApproval,
            // requestEmailVerification, resetDevice, setMainDevice, updateEmail and both
            // verifyPinChange methods.
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Obtains storage-backed values for CLIENT_ID_KEY, CLIENT_SECRET_KEY and CLIENT_REFF through
    // storageNotNull with empty defaults. These go to approveLinkageRequest together with the
    // token and the PIN as given. No PIN blank check or session wipe follows.
    override suspend fun approveLinkage(pin: String): Result<TokenLinkageData> {
        val client = storageNotNull(CLIENT_ID_KEY, "", storage)
        val secretKey = storageNotNull(CLIENT_SECRET_KEY, "", storage)
        val reff = storageNotNull(CLIENT_REFF, "", storage)

        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("rejectDevice", "400", "Mohon login terlebih dahulu")
        )

        return runIfConnectedOrResultException {
            approveLinkageRequest(token, pin, client, reff, secretKey)
        }
    }

    // Checks run in order: a blank old PIN first, then a null or blank token or mobile. Each
    // failure is a 400 error, and only after both pass is OldPinData built.
    override suspend fun changePinInquiry(oldPin: String): Result<User> {
        if (oldPin.isBlank()) return Result.Error(
            400,
            defaultError("inqchangepin", "400", "Silahkan masukkan pin terlebih dahulu")
        )
        if (userRepository.userData.token.isNullOrBlank() || userRepository.userData.mobile.isNullOrBlank())
            return Result.Error(
                400,
                defaultError("inqchangepin", "400", "Mohon login terlebih dahulu")
            )
        // The ?: "" only satisfies the nullable type, since the check above already excluded a
        // null token. The hash is lowercased with indonesianLocale here as in every PIN request in
        // this class, so one PIN always produces the same string.
        val data = OldPinData(
            userRepository.userData.mobile,
            userRepository.userData.token ?: "",
            HashUtils.sha256(oldPin).lowercase(indonesianLocale),
            clientId
        )
        return runIfConnectedOrResultException {
            changePinInquiryRequest(data)
        }
    }

    // Writes the empty default back to storage but does not touch _userFiLiveData. Observers keep
    // the old value until setUserFi or getUserFiLiveData runs.
    override fun clearUserFi() {
        _userFi = UserFi("")
    }

    // Same checks and PinData shape as createNewPinReset, but sent through
    // createNewPinChangeRequest. The new PIN travels only as its lowercased hash.
    override suspend fun createNewPinChange(newPin: String): Result<User> {
        if (newPin.isBlank()) return Result.Error(
            400,
            defaultError("createpinchange", "400", "Silahkan masukkan pin terlebih dahulu")
        )
        if (userRepository.userData.token.isNullOrBlank() || userRepository.userData.mobile.isNullOrBlank())
            return Result.Error(
                400,
                defaultError("createpinchange", "400", "Mohon login terlebih dahulu")
            )

        val data = PinData(
            userRepository.userData.mobile,
            userRepository.userData.token ?: "",
            HashUtils.sha256(newPin).lowercase(indonesianLocale),
            clientId
        )

        return runIfConnectedOrResultException {
            createNewPinChangeRequest(data)
        }
    }

    // A blank PIN is rejected before the session check, so a logged-out user with an empty PIN
    // sees the PIN message, not the login one.
    override suspend fun createNewPinReset(newPin: String): Result<User> {
        if (newPin.isBlank()) return Result.Error(
            400,
            defaultError("resetcreatepin", "400", "Silahkan masukkan pin terlebih dahulu")
        )
        if (userRepository.userData.token.isNullOrBlank() || userRepository.userData.mobile.isNullOrBlank())
            return Result.Error(
                400,
                defaultError("resetcreatepin", "400", "Mohon login terlebih dahulu")
            )

        val data = PinData(
            userRepository.userData.mobile,
            userRepository.userData.token ?: "",
            HashUtils.sha256(newPin).lowercase(indonesianLocale),
            clientId
        )

        return runIfConnectedOrResultException {
            createNewPinResetRequest(data)
        }
    }

    // Needs a non-null token. The PIN is passed as given to inquiryBalanceRequest together with a
    // limit chosen from the user type.
    override suspend fun getBalance(pin: String): Result<Balance> {
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("balance", "400", "Mohon login terlebih dahulu")
        )
        // startsWith is case-sensitive, and a null userType falls through the elvis to false.
        val isRegUser = userRepository.userData.userType?.startsWith("USER_REG") ?: false
        // E.g. userType "USER_REG_X" gives isRegUser true and a limit of 10_000_000, while
        // "USER_X" or null gives 2_000_000.
        val limit = if (isRegUser) 10_000_000L else 2_000_000L

        return runIfConnectedOrResultException {
            inquiryBalanceRequest(token, pin, limit)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Requires a non-blank stored mobile and a non-null token. It then posts UserTokenPinData to
    // the payment-token endpoint and maps the reply with TokenCodeMapper.
    override suspend fun getPaymentCode(pin: String): Result<TokenCode> {
        // takeIf turns a blank mobile into null so the elvis returns the 400 error. The same guard
        // protects the mobile in the other methods that read it this way.
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("withdraw", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("withdraw", "400", "Mohon login terlebih dahulu")
        )

        return runIfConnectedOrResultException {
            // Location and IMEI are read from userRepository when the block runs, not when the
            // method is entered.
            transactionProcessorApi.getPaymentToken(
                locationToString(
                    userRepository.latitude,
                    userRepository.longitude
                ),
                userRepository.imei,
                UserTokenPinData(
                    number,
                    token,
                    HashUtils.sha256(pin).lowercase(indonesianLocale),
                    clientId
                )
            ).awaitResult(TokenCodeMapper)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Not part of AuthRepository (no override); exposes the fixed role string.
    fun getRoleUser(): String {
        return roleUser
    }

    override fun getUserFiData(): UserFi {
        return _userFi
    }

    // Copies the stored UserFi into the LiveData on every call before returning it, so callers
    // start from the storage value. Setting value this way must happen on the main thread, as
    // LiveData.setValue requires.
    override fun getUserFiLiveData(): LiveData<UserFi> {
        _userFiLiveData.value = _userFi
        return _userFiLiveData
    }

    // The number must equal the stored mobile exactly, or the call fails with 400 before anything
    // else. getFcm runs before the PIN check, so it is called even when the PIN turns out blank.
    override suspend fun login(mobilePhoneNumber: String, pin: String): Result<ChallengeResponse> {
        if (userRepository.userData.mobile != mobilePhoneNumber) return Result.Error(
            400,
            defaultError("challenge", "400", "Nomor tidak valid")
        )
        val fcm = userRepository.getFcm()
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("challenge", "400", "Silahkan masukkan pin")
        )
        return runIfConnectedOrResultException {
            challengeLogin(mobilePhoneNumber, pin, fcm)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Checks only that the number matches the stored mobile. OTP and PIN go to loginOtpRequest as
    // given, along with the FCM token.
    override suspend fun loginOtp(
        mobilePhoneNumber: String,
        otp: String,
        pin: String
    ): Result<Pair<User, String>> {
        if (userRepository.userData.mobile != mobilePhoneNumber) return Result.Error(
            400,
            defaultError("login", "400", "Nomor tidak valid")
        )
        val fcm = userRepository.getFcm()
        return runIfConnectedOrResultException {
            loginOtpRequest(mobilePhoneNumber, pin, fcm, otp)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Second step of the PIN challenge login: it sends the same LoginDataPin shape as
    // loginPinChallange, with fiChallange filled in. Neither step reads the session or clears the
    // user, both send only the location header, and both decode with awaitResultAny.
    override suspend fun loginPinAfterChallange(
        mobilePhoneNumber: String,
        fiChallange: String
    ): Result<UserFi> {
        return runIfConnectedOrResultException {
            val call = userApi.loginAfterChallange(
                locationToString(userRepository.latitude, userRepository.longitude),
                LoginDataPin(
                    clientId,
                    mobilePhoneNumber,
                    fiChallange,
                    roleUser
                )
            )
            call.awaitResultAny()
        }
    }

    // First step: sends LoginDataPin with an empty challenge field and returns the decoded
    // ChallangeFiResponse.
    override suspend fun loginPinChallange(
        mobilePhoneNumber: String,
        pin: String
    ): Result<ChallangeFiResponse> {
        return runIfConnectedOrResultException {
            val call = userApi.loginChallange(
                locationToString(userRepository.latitude, userRepository.longitude),
                LoginDataPin(
                    clientId,
                    mobilePhoneNumber,
                    "",
                    roleUser
                )
            )
            call.awaitResultAny()
        }
    }

    // Needs only a non-null token; the device is rejected without a PIN and without a session wipe
    // on failure.
    override suspend fun rejectDevice(
        deviceId: String
    ): Result<MessageResponse> {
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("rejectDevice", "400", "Mohon login terlebih dahulu")
        )
        return runIfConnectedOrResultException {
            rejectDeviceRequest(token, deviceId)
        }
    }

    // Needs no session token. It sends the stored mobile, the FCM token, the hashed PIN and
    // clientId with the IMEI header, and maps the reply with ApprovalResponseMapper.
    override suspend fun requestApproval(
        pin: String
    ): Result<ApprovalResponse> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("requestApproval", "400", "Nomor tidak valid")
            )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("requestApproval", "400", "PIN tidak valid")
        )

        return runIfConnectedOrResultException {
            userApi.requestApproval(
                locationToString(
                    userRepository.latitude,
                    userRepository.longitude
                ),
                userRepository.imei,
                RequestApprovalData(
                    number,
                    userRepository.getFcm(),
                    HashUtils.sha256(pin).lowercase(indonesianLocale),
                    clientId
                )
            ).awaitResult(ApprovalResponseMapper)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Checks run in order: mobile, token, then stored email, each with its own 400 message.
    // EmailVerificationResponseHandler turns the reply into Unit.
    override suspend fun requestEmailVerification(pin: String): Result<Unit> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("email", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("email", "400", "Mohon login terlebih dahulu")
        )
        val email = userRepository.userData.email ?: return Result.Error(
            400,
            defaultError("email", "400", "Mohon set email anda terlebih dahulu")
        )

        return runIfConnectedOrResultException {
            userApi.requestEmailVerification(
                locationToString(
                    userRepository.latitude,
                    userRepository.longitude
                ),
                userRepository.imei,
                UserEmailData(
                    number,
                    token,
                    email,
                    HashUtils.sha256(pin).lowercase(indonesianLocale),
                    clientId
                )
            ).awaitResult(EmailVerificationResponseHandler)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Same body and mapper as getPaymentCode, but sent to getWithdrawToken, and the Result is
    // returned without the session-clearing check.
    override suspend fun requestWithdrawToken(pin: String): Result<TokenCode> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("withdraw", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("withdraw", "400", "Mohon login terlebih dahulu")
        )

        return runIfConnectedOrResultException {
            transactionProcessorApi.getWithdrawToken(
                locationToString(
                    userRepository.latitude,
                    userRepository.longitude
                ),
                userRepository.imei,
                UserTokenPinData(
                    number,
                    token,
                    HashUtils.sha256(pin).lowercase(indonesianLocale),
                    clientId
                )
            ).awaitResult(TokenCodeMapper)
        }
    }

    override suspend fun resendOtpByCall(
        type: OtpType,
        newPhone: String?,
    ): Result<Unit> {
        // REGISTER and REGISTER_EMAIL share one id. The when has no else, so a new OtpType value
        // will not compile until it is mapped here.
        val typeId = when (type) {
            OtpType.REGISTER,
            OtpType.REGISTER_EMAIL -> 6
            OtpType.LOGIN -> 7
            OtpType.RESET_PIN -> 8
            OtpType.CHANGE_MOBILE -> 10
        }
        // A non-null newPhone is used even if blank, and the stored mobile is used only when
        // newPhone is null. E.g. newPhone "" sends an empty number, while newPhone null with a
        // stored mobile "123" sends "123", and a blank stored mobile returns 400.
        val number = newPhone ?: userRepository.userData.mobile.takeIf { it.isNotBlank() }
        ?: return Result.Error(
            400,
            defaultError("validateqna", "400", "Nomor tidak valid")
        )
        return runIfConnectedOrResultException {
            userApi.requestOtpByCall(
                locationToString(
                    userRepository.latitude,
                    userRepository.longitude
                ),
                userRepository.imei,
                OtpCall(
                    number,
                    clientId,
                    typeId
                )
            ).awaitResult(ResendOtpResponseHandler)
        }
    }

    // Same token and PIN checks as approveDevice; isActiveDevice is handed to resetDeviceRequest
    // unchanged.
    override suspend fun resetDevice(
        deviceId: String,
        isActiveDevice: Boolean,
        pin: String
    ): Result<MessageResponse> {
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("resetDevice", "400", "Mohon login terlebih dahulu")
        )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("resetDevice", "400", "PIN tidak valid")
        )

        return runIfConnectedOrResultException {
            resetDeviceRequest(token, pin, deviceId, isActiveDevice)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Needs a non-null token and a non-blank PIN, then delegates to setMainDeviceRequest with the
    // device id.
    override suspend fun setMainDevice(
        deviceId: String,
        pin: String
    ): Result<MessageResponse> {
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("approveDevice", "400", "Mohon login terlebih dahulu")
        )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("approveDevice", "400", "PIN tidak valid")
        )
        return runIfConnectedOrResultException {
            setMainDeviceRequest(token, pin, deviceId)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Writes storage first, then publishes the same value to LiveData, which must happen on the
    // main thread.
    override fun setUserFi(userFi: UserFi) {
        _userFi = userFi
        _userFiLiveData.value = _userFi
    }

    // A member extension, so it is callable only with an AuthRepositoryImpl in scope. With no
    // charset in the media type, OkHttp encodes the string as UTF-8.
    fun String.toRequestBody() =
        RequestBody.create(MediaType.parse("text/plain"), this)

    // Validates mobile, token and a non-blank email in that order, then passes all three with the
    // PIN as given to updateEmailRequest.
    override suspend fun updateEmail(email: String, pin: String): Result<Unit> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("updateemail", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("updateemail", "400", "Mohon login terlebih dahulu")
        )
        if (email.isBlank()) return Result.Error(
            400,
            defaultError("updateemail", "400", "Tidak ada data")
        )

        return runIfConnectedOrResultException {
            updateEmailRequest(number, token, email, pin)
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // A blank OTP, token or mobile all return the same 400 error. ResetPinOtpData carries the OTP
    // as entered, unhashed, unlike the PIN requests.
    override suspend fun verifyOtpResetPin(otp: String): Result<Pair<User, String>> {
        if (otp.isBlank() || userRepository.userData.token.isNullOrBlank() || userRepository.userData.mobile.isNullOrBlank())
            return Result.Error(
                400,
                defaultError("resetpinotp", "400", "Mohon login terlebih dahulu")
            )
        val data = ResetPinOtpData(
            userRepository.userData.mobile,
            otp,
            userRepository.userData.token ?: "",
            clientId
        )

        return runIfConnectedOrResultException {
            verifyOtpResetPinRequest(data)
        }
    }

    // Builds a VerifyPinChangeEmailCall and invokes it at once with (). The User in a success is
    // the locally stored userData, not data from the reply.
    override suspend fun verifyPinChangeEmail(pin: String): Result<User> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("changeemail", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("changeemail", "400", "Mohon login terlebih dahulu")
        )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("changeemail", "400", "Silahkan masukkan pin")
        )

        return runIfConnectedOrResultException {
            VerifyPinChangeEmailCall(this@AuthRepositoryImpl, number, token, pin)()
        }.also {
            if (it is Result.Exception)
                if (
                    it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Same checks and flow as verifyPinChangeEmail, but through VerifyPinChangeMobileCall with the
    // current mobile as the old number.
    override suspend fun verifyPinChangeMobile(pin: String): Result<User> {
        val number = userRepository.userData.mobile.takeIf { it.isNotBlank() }
            ?: return Result.Error(
                400,
                defaultError("changemobile", "400", "Nomor tidak valid")
            )
        val token = userRepository.userData.token ?: return Result.Error(
            400,
            defaultError("changemobile", "400", "Mohon login terlebih dahulu")
        )
        if (pin.isBlank()) return Result.Error(
            400,
            defaultError("changemobile", "400", "Silahkan masukkan pin")
        )

        return runIfConnectedOrResultException {
            VerifyPinChangeMobileCall(this@AuthRepositoryImpl, number, token, pin)()
        }.also {
            if (it is Result.Exception)
                if (it.exception is DifferentDeviceException
                    || it.exception is NotLoggedInException
                ) {
                    userRepository.clearUser()
                }
        }
    }

    // Constant key strings. Of these, this class reads only CLIENT_ID_KEY, CLIENT_SECRET_KEY,
    // CLIENT_REFF and USER_FI_KEY.
    companion object {
        const val IMEI = "imei"
        const val CLIENT_ID_KEY = "client_id"
        const val CLIENT_SECRET_KEY = "client_secret"
        const val CLIENT_REFF = "client_reff"
        const val UPGRADE_DATA_KEY = "upgrade_data"
        const val TOKEN_H2H_KEY = "h2h_token"
        const val FCM_TOKEN = "fcm"
        const val LATITUDE_KEY = "latitude"
        const val LONGITUDE_KEY = "longitude"
        const val USER_FI_KEY = "userfi"
        const val USER_KEY = "user"
        const val BLUETOOTH_DEVICE_KEY = "bluetooth_device"
        const val LIST_BLUETOOTH_MELMERIA_KEY = "listbluetooth_melmeria"
        const val LAST_DEVICE_ID = "lastdevice"
        const val SECURITY_QUESTION_LAST_SHOW = "sqnatime_"
    }
}

/**
 * Puts [value] at the front, drops duplicates and keeps at most [max] items.
 */
fun <T> List<T>.addUnique(value: T, max: Int): List<T> {
    // Prepending before toSet makes the new value the copy that survives, because toSet keeps
    // first-seen order. E.g. [a, b, c].addUnique(b, 2) gives [b, a, b, c], then {b, a, c}, then
    // [b, a]. Older duplicates collapse too, and a negative max makes take throw
    // IllegalArgumentException.
    val list = toMutableList()
    list.add(0, value)
    return list.toSet().take(max)
}

/**
 * Resets the time of day, keeping only year, month and day.
 */
fun Calendar.clearTime(): Calendar {
    // Year, month and day are read before clear(), which unsets every field. set then restores
    // only the date, so hour, minute, second and millisecond compute as zero. The receiver itself
    // is mutated and returned.
    val year = fullYear
    val monthOfYear = month
    val dayOfMonth = date
    clear()
    set(year, monthOfYear, dayOfMonth)
    return this
}

/**
 * getInstance gets only a locale, so the millis are read in the default time zone. The result is
 * the epoch millis of that day's midnight; e.g. a value at 15:30 returns the value for 00:00 of
 * the same day.
 */
fun Long.millisClearTime(): Long = Calendar.getInstance(indonesianLocale).apply {
    timeInMillis = this@millisClearTime
}.clearTime().time.time
