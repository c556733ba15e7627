/*
 * Keeps the signed-in user, location, IMEI, FCM token and device id in Storage-backed delegated
 * properties and serves them through the UserRepository interface. The headers getter builds
 * request headers from these stored values each time it is read. refreshProfile takes the stored
 * user id and token, calls loginApi.getProfile, merges the reply into the stored user and posts it
 * to _userLiveData. getFcm asks Firebase for a token only while the stored token is empty.
 * clearUser and refreshProfile notify the LiveData, but updateUser only replaces the stored user.
 */
package id.co.melmeria.connect.services

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.google.firebase.iid.FirebaseInstanceId
import id.co.melmeria.connect.MainApp
// Context.getDeviceId() of the framework (API 34, an Int) hides the extension of the same name
import id.co.melmeria.connect.modules.getDeviceId as appDeviceId
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.NotLoggedInException
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.util.Storage
import id.co.melmeria.util.runIfConnectedOrResultException
import id.co.melmeria.util.storageNotNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The storage instance backs every persisted field below; clientId is passed only to getProfile in
 * refreshProfile.
 */
class UserRepositoryImpl(storage: Storage, private val loginApi: LoginApi, private val clientId: String) : UserRepository {

    companion object {
        const val LATITUDE_KEY = "latitude"
        const val LONGITUDE_KEY = "longitude"
        const val USER_KEY = "user"
        const val FCM_TOKEN = "fcm"
        const val IMEI = "imei"
        const val LAST_DEVICE_ID = "lastdevice"
    }

    private var _latitude by storageNotNull(LATITUDE_KEY, 0.0, storage)

    private var _longitude by storageNotNull(LONGITUDE_KEY, 0.0, storage)

    /**
     * User("") is what clearUser writes back, so it serves as the signed-out value.
     */
    private var _user by storageNotNull(USER_KEY, User(""), storage)

    private var _fcmToken by storageNotNull(FCM_TOKEN, "", storage)

    private val _userLiveData = MutableLiveData<User>()

    init {
        /* Reads the stored user once on creation */
        _user
    }

    private var _imei by storageNotNull(IMEI, "", storage)

    /**
     * The default argument is evaluated when the instance is created, so
     * MainApp.applicationContext() must already be usable at construction time.
     */
    private var _lastDeviceId by storageNotNull(LAST_DEVICE_ID, MainApp.applicationContext().appDeviceId(), storage)

    override suspend fun getBalance(): Result<Balance> {
        TODO("not implemented")
    }

    override fun getFavorite(category: String): List<String> {
        TODO("not implemented")
    }

    override fun addToFavorite(category: String, value: String) {
        TODO("not implemented")
    }

    override suspend fun createPin(mobilePhoneNumber: String, pin: String): Result<User> {
        TODO("not implemented")
    }

    /**
     * Setting value directly requires the main thread, unlike the postValue used in
     * refreshProfile.
     */
    override fun clearUser() {
        _user = User("")
        _userLiveData.value = _user
    }

    /**
     * An empty token means none has been obtained; if Firebase yields null, "" is stored again, so
     * the next getFcm call retries.
     */
    private suspend fun initFcm() {
        if (_fcmToken.isEmpty()) {
            val fcm = getTokenFcm()
            _fcmToken = fcm ?: ""
        }
    }

    override val userData: User
        get() = _user

    override suspend fun getFcm(): String {
        initFcm()
        return _fcmToken
    }

    /**
     * The map is rebuilt on every read, so it picks up the latest location, IMEI and token; a null
     * token is sent as an empty string.
     */
    override val headers: Map<String, String>
        get() {
            return mapOf(
                "AppVersion" to "1.2.9",
                "OSName" to "Type:ANDROID;Version:${Build.VERSION.RELEASE};",
                "deviceId" to _lastDeviceId,
                "deviceBrand" to Build.BRAND,
                "deviceModel" to Build.MODEL,
                "clientId" to "DS001",
                "IMEI" to _imei,
                "location" to locationToString(_latitude, _longitude),
                "token" to (_user.token ?: "")
            )
        }

    override var imei: String
        get() = _imei
        set(imei) {
            _imei = imei
        }

    override val latitude: Double
        get() = _latitude
    override val longitude: Double
        get() = _longitude

    /**
     * Both coordinates are persisted and then read by headers and by refreshProfile through
     * locationToString.
     */
    override fun setLocation(latitude: Double, longitude: Double) {
        _latitude = latitude
        _longitude = longitude
    }

    override suspend fun refreshProfile(): Result<User> {

        // Without a stored user id or token, the method returns an exception result and makes no
        // request.
        val id = _user.userId ?: return Result.Exception(NotLoggedInException("Session Invalid. Please Re-login."))
        val token = _user.token ?: return Result.Exception(NotLoggedInException("Session Invalid. Please Re-login."))

        return runIfConnectedOrResultException {
            loginApi.getProfile(
                locationToString(latitude, longitude),
                _imei,
                id,
                token,
                clientId
            ).awaitResult {
                // Server fields that come back null keep the stored value, except the chat user
                // (chatEmail) and chatPassword, which are always overwritten, and
                // isNotEmptySecurityQuestionAndAnswer, which is always recomputed.
                _user = _user.copy(
                    mobilePhoneNumber = it.mobilePhoneNumber ?: _user.mobile,
                    fullName = it.fullName ?: _user.fullName,
                    email = it.email ?: _user.email,
                    status = it.status ?: _user.status,
                    pictureUrl = it.picture ?: _user.pictureUrl,
                    token = it.token ?: _user.token,
                    userType = it.userType ?: _user.userType,
                    address = it.address ?: _user.address,
                    verifiedEmail = it.verifiedEmail ?: _user.verifiedEmail,
                    chatEmail = it.chatUsername,
                    chatPassword = it.chatPassword,
                    isNotEmptySecurityQuestionAndAnswer = it.isNotEmptySecurityQuestionAndAnswer,
                    nip = it.nip ?: _user.nip,
                    userId = it.username ?: _user.userId
                )
                // postValue is used so observers are notified whatever thread awaitResult runs
                // this block on; the merged user is also the success value returned below.
                _userLiveData.postValue(_user)
                _user
            }
        }
    }

    /**
     * The new user is persisted but not posted to _userLiveData, so observers only see it after a
     * later refresh or clear.
     */
    override fun updateUser(user: User): User {
        _user = user
        return _user
    }

    /**
     * The coroutine suspends until Firebase's completion listener fires, and the listener resumes
     * it exactly once.
     */
    private suspend fun getTokenFcm(): String? = suspendCoroutine {
        val instanceId = FirebaseInstanceId.getInstance()

        instanceId.instanceId.addOnCompleteListener { task ->
            val fcmToken = try {
                if (task.isSuccessful) {
                    task.result?.token
                } else {
                    null
                }
            } catch (t: Throwable) {
                null
            }
            it.resume(fcmToken)
        }
    }
}
