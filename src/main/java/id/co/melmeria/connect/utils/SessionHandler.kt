/*
 * Keeps the connect app's login session in private shared preferences. Login stores the token and
 * chat account first; setMyProfile ends the login and sets the logged-in flag. Starter-pack and
 * member data drive the trial checks. Every write uses apply, so it lands in memory at once and on
 * disk in the background, and reads right after see it. Getters return null or false until their
 * value has been written.
 */
package id.co.melmeria.connect.utils

import android.content.Context
import android.content.SharedPreferences

import id.co.melmeria.connect.models.response.MyProfileResponse

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The login session of the connect app, kept in the app's shared preferences: the PH token, the
 * chat (Rainbow) account, the trial state and the profile shown on the home screen.
 */
class SessionHandler(context: Context) {

    companion object {
        private const val PREFS = "melmeria_connect_session"
        private const val LOGGED_IN = "logged_in"
        private const val PH_TOKEN = "ph_token"
        private const val CHAT_ALIAS = "chat_alias"
        private const val CHAT_CREDENTIAL = "chat_credential"
        private const val PHONE_NUMBER = "phone_number"
        /**
         * Holds the creation time as text in CREATED_AT_PATTERN; getTrialEndDate parses it on each
         * call.
         */
        private const val STARTER_PACK_CREATED_AT = "starterpack_created_at"
        private const val IS_MBR = "is_mbr"
        private const val TRIAL_EXPIRED = "trial_expired"
        private const val FULL_NAME = "full_name"
        private const val USER_ID = "user_id"
        private const val PHOTO_PATH = "photo_path"
        private const val CLICK_TRIAL = "click_trial"

        /** The trial lasts this many days from the starter pack's creation. */
        private const val TRIAL_DAYS = 30
        private const val CREATED_AT_PATTERN = "yyyy-MM-dd HH:mm:ss"
    }

    /**
     * The application context is used so this object holds no activity.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isLoggedIn(): Boolean = prefs.getBoolean(LOGGED_IN, false)

    /**
     * Also set to true by setMyProfile.
     */
    fun setLoggedIn(loggedIn: Boolean) = prefs.edit().putBoolean(LOGGED_IN, loggedIn).apply()

    fun setPHToken(token: String) = prefs.edit().putString(PH_TOKEN, token).apply()

    fun getPHToken(): String? = prefs.getString(PH_TOKEN, null)

    /** The chat account handed out by the server, and the phone number (or ID) it belongs to. */
    fun setUser(alias: String, credential: String, phoneNumber: String) =
        prefs.edit().putString(CHAT_ALIAS, alias).putString(CHAT_CREDENTIAL, credential)
            .putString(PHONE_NUMBER, phoneNumber).apply()

    val chatAlias: String? get() = prefs.getString(CHAT_ALIAS, null)

    val chatCredential: String? get() = prefs.getString(CHAT_CREDENTIAL, null)

    /** Forgets the chat account, so the chat signs in again only after the next log-in stores it. */
    fun disableChat() = prefs.edit().remove(CHAT_ALIAS).remove(CHAT_CREDENTIAL).apply()

    /** createdAt: when the starter pack was bought (null without one); isMbr: an active member. */
    fun setProfile(createdAt: String?, isMbr: Boolean) =
        prefs.edit().putString(STARTER_PACK_CREATED_AT, createdAt).putBoolean(IS_MBR, isMbr).apply()

    /**
     * A stored flag only; nothing in this class derives it from getTrialEndDate.
     */
    fun setTrialExpired(expired: Boolean) = prefs.edit().putBoolean(TRIAL_EXPIRED, expired).apply()

    fun isTrialExpired(): Boolean = prefs.getBoolean(TRIAL_EXPIRED, false)

    fun isMbr(): Boolean = prefs.getBoolean(IS_MBR, false)

    /** A business member (MBR): no trial header in the chat. */
    fun isBussiness(): Boolean = isMbr()

    /** The user started the trial of the chat (its intro page is then skipped). */
    fun setClickTrial() = prefs.edit().putBoolean(CLICK_TRIAL, true).apply()

    fun isClickTrial(): Boolean = prefs.getBoolean(CLICK_TRIAL, false)

    /** TRIAL_DAYS after the starter pack's creation; null without a (readable) creation date. */
    fun getTrialEndDate(): Date? {
        val createdAt = prefs.getString(STARTER_PACK_CREATED_AT, null) ?: return null
        val start = try {
            // Parsed in the device's time zone. A value that does not start with the full date and
            // time, such as one without the time part, throws and gives null.
            SimpleDateFormat(CREATED_AT_PATTERN, Locale.US).parse(createdAt)
        } catch (e: Exception) {
            null
        } ?: return null
        return Calendar.getInstance().apply {
            time = start
            // Calendar carries over month ends: a creation at 08:00 ends exactly 30 days later at
            // 08:00, in the next month when needed.
            add(Calendar.DAY_OF_MONTH, TRIAL_DAYS)
        }.time
    }

    /** The last step of the login: the profile is kept and the session counts as logged in. */
    fun setMyProfile(profile: MyProfileResponse) =
        prefs.edit().putString(FULL_NAME, profile.fullName).putString(USER_ID, profile.userId ?: profile.username)
            .putString(PHOTO_PATH, profile.picture ?: profile.profilePictureUrl).putBoolean(LOGGED_IN, true).apply()

    val fullName: String? get() = prefs.getString(FULL_NAME, null)

    /** The phone number (or ID) the user logged in with. */
    val phoneNumber: String? get() = prefs.getString(PHONE_NUMBER, null)

    /** The user's MelmeRia ID (NIP). */
    fun getNIP(): String? = prefs.getString(USER_ID, null)

    /** The address of the user's profile picture. */
    val photoPath: String? get() = prefs.getString(PHOTO_PATH, null)
}
