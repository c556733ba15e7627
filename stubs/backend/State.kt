// Stand-in backend state (see Backend.kt): the users the stand-in knows, their sessions and OTP codes.
package id.co.melmeria.stubs.backend

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * A user of the backend. passwordSha256 is the lower-case hex SHA-256 of the password (null while the
 * password is not set); otpRequired makes the login ask for a code sent to the phone; premium, trial
 * (days left), mbr and starterpackCreatedAt are the licence data of user/status.
 */
data class StubUser(
    val userId: String,
    var phone: String,
    var fullName: String,
    var email: String,
    var passwordSha256: String?,
    var otpRequired: Boolean = false,
    var pinPending: Boolean = false,
    var premium: Boolean = false,
    var trial: Int = 0,
    var mbr: Int = 0,
    var starterpackCreatedAt: String? = null,
    val chatAlias: String = "chat-" + userId.lowercase(),
    val chatCredential: String = UUID.randomUUID().toString(),
    /** The OTP last sent to the phone and not used yet. */
    var otp: String? = null
)

class State {
    val users = ConcurrentHashMap<String, StubUser>()
    /** session token -> userId */
    val sessions = ConcurrentHashMap<String, String>()
    /** users whose password was checked and who may ask for the login challenge once */
    val passwordChecked: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Chat SDK rooms by id (SdkArea). */
    val sdkRooms = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** Files of the chat SDK's file server by id: descriptor fields and "content" (FilesArea). */
    val sdkFiles = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** Video-conference rooms by code and the users' joins (VidconArea). */
    val vidconRooms = ConcurrentHashMap<String, VidconArea.Room>()
    val vidconJoins: MutableList<VidconArea.Join> = java.util.Collections.synchronizedList(mutableListOf())
    /** WebRTC metrics records of the calls by id (CallsArea). */
    val webrtcMetrics = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /** The chat SDK users' groups of contacts by id: id, name, comment, owner, users (GroupsArea). */
    val sdkGroups = ConcurrentHashMap<String, MutableMap<String, Any?>>()

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        users.clear()
        sessions.clear()
        passwordChecked.clear()
        seed().forEach { users[it.userId] = it }
        sdkRooms.clear()
        sdkFiles.clear()
        vidconRooms.clear()
        vidconJoins.clear()
        webrtcMetrics.clear()
        sdkGroups.clear()
        VidconArea.seed(this)
    }

    /** The user a phone number (any of 08.., 628.., +628..) or a user ID names. */
    fun find(phoneOrId: String): StubUser? {
        val key = phoneOrId.trim()
        if (key.isEmpty()) return null
        return users[key.uppercase()] ?: users.values.firstOrNull { normalizePhone(it.phone) == normalizePhone(key) }
    }

    fun byToken(token: String?): StubUser? = token?.let { sessions[it] }?.let { users[it] }

    fun newSession(user: StubUser): String =
        UUID.randomUUID().toString().replace("-", "").also { sessions[it] = user.userId }

    /** The SMS sent, last one last: the phone number and the text. */
    val sms: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    /** Makes and keeps a new 6-digit OTP for the user and sends it to the phone (the SMS is printed and kept in [sms]). */
    fun sendOtp(user: StubUser): String = String.format("%06d", Random.nextInt(0, 1_000_000)).also {
        user.otp = it
        val text = "Kode OTP MelmeRia Anda: $it. Jangan berikan kode ini kepada siapa pun."
        sms.add(user.phone to text)
        println("=== SMS to ${user.phone}: $text")
    }

    fun addUser(phone: String, fullName: String, email: String, password: String?): StubUser {
        val id = "MR" + String.format("%07d", users.size + 1)
        return StubUser(id, phone, fullName, email, password?.let(::sha256)).also { users[id] = it }
    }

    companion object {
        fun sha256(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        fun normalizePhone(p: String): String {
            val digits = p.filter { it.isDigit() }
            return if (digits.startsWith("62")) "0" + digits.substring(2) else digits
        }

        /** A date [daysAgo] days before now, in the servers' SQL format. */
        fun daysAgo(daysAgo: Int): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time)

        /** The seed users (the README lists them with their passwords). */
        fun seed() = listOf(
            // on trial: bought the starter pack 10 days ago, 20 trial days left
            StubUser("MR0000001", "081234567890", "Budi Santoso", "budi@contoh.id", sha256("rahasia123"),
                trial = 20, starterpackCreatedAt = daysAgo(10)),
            // premium member, logs in with an OTP sent to the phone
            StubUser("MR0000002", "081298765432", "Siti Aminah", "siti@contoh.id", sha256("rahasia456"),
                otpRequired = true, premium = true, mbr = 1, starterpackCreatedAt = daysAgo(200)),
            // registered without a password yet: the app sends them to the set-password page
            StubUser("MR0000003", "081211112222", "Agus Wijaya", "agus@contoh.id", null)
        )
    }
}
