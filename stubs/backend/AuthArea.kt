// Stand-in backend (see Backend.kt): the user/auth endpoints of ph-user-service and
// ph-transaction-processor (PIN checks and changes, devices, balance, withdrawal and payment tokens,
// OTP by call, the FI challenge login) and the H2H OAuth token. The PIN is the user's password:
// every request carries its lower-case hex SHA-256.
package id.co.melmeria.stubs.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.IdentityHashMap
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

object AuthArea : Area {
    /** A device of a user: the main one approves the others; an unapproved one waits for it. */
    class Device(val id: String, var main: Boolean, var approved: Boolean)

    /** What this area keeps of a user; dropped with the user when the state is reset. */
    class AuthData {
        var wrongPins = 0
        var blocked = false
        /** Wrong OTPs at the OTP log-in in a row; the third locks it until [otpLockedUntil] (ms). */
        var wrongOtps = 0
        var otpLockedUntil = 0L
        var balance = 1_500_000L
        var otpCalls = 0
        var fiChallenge: String? = null
        val devices = linkedMapOf<String, Device>()
        val tokens = mutableListOf<String>()
    }

    private val data: MutableMap<StubUser, AuthData> = Collections.synchronizedMap(IdentityHashMap())

    /** The H2H clients (client id -> secret) and the access tokens handed out. */
    val h2hClients = mapOf("MELMERIA-H2H" to "rahasia-h2h")
    private val h2hTokens: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    fun of(user: StubUser): AuthData = data.getOrPut(user) { AuthData() }

    /** Records a device of the user (a request's IMEI): the first one is the main one, later ones wait for approval. */
    fun device(user: StubUser, id: String): Device = of(user).devices.getOrPut(id) {
        val first = of(user).devices.isEmpty()
        Device(id, main = first, approved = first)
    }

    private const val MAX_LIMIT = 10_000_000L

    private fun envelope(code: String, message: String, vararg fields: Pair<String, Any?>) =
        json(linkedMapOf<String, Any?>("responseCode" to code, "responseMessage" to message).apply { putAll(fields) })

    private val JsonObject.username get() = get("username")?.asString ?: get("oldMobilePhoneNumber")?.asString ?: ""
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    /**
     * The user of a request made with a session: its number (or ID) and token must belong together.
     * Answers the error envelope instead when they do not.
     */
    private fun Backend.withSession(req: Request, then: (StubUser, JsonObject) -> Response): Response {
        val body = req.json()
        val user = state.find(body.username)
        if (user == null || state.byToken(body.str("token"))?.userId != user.userId)
            return envelope("401", "Sesi Anda tidak valid. Silakan masuk kembali.")
        device(user, req.header("IMEI").orEmpty())
        return then(user, body)
    }

    /** Checks the PIN hash: a wrong one answers 06, the third wrong one in a row blocks the account (76). */
    fun checkPin(user: StubUser, pinHash: String?, wrong: String = "PIN yang Anda masukkan salah", then: () -> Response): Response {
        val auth = of(user)
        if (auth.blocked) return envelope("76", "Akun Anda diblokir. Silakan hubungi layanan pelanggan.")
        if (pinHash == null || pinHash != user.passwordSha256) {
            auth.wrongPins++
            if (auth.wrongPins >= 3) {
                auth.blocked = true
                return envelope("76", "PIN salah 3 kali. Akun Anda diblokir.")
            }
            return envelope("06", wrong)
        }
        auth.wrongPins = 0
        return then()
    }

    private fun Backend.pinRoute(path: String, then: (StubUser, JsonObject) -> Response) =
        route("POST", path) { req -> withSession(req) { user, body -> checkPin(user, body.str("password") ?: body.str("oldPassword")) { then(user, body) } } }

    override fun register(backend: Backend) = with(backend) {
        pinRoute("ph-user-service/password/change/check") { _, _ -> envelope("00", "PIN benar") }
        pinRoute("ph-user-service/change/mobile-phone/pin-check") { _, _ -> envelope("00", "PIN benar") }
        pinRoute("ph-user-service/email/pin-check") { _, _ -> envelope("00", "PIN benar") }
        pinRoute("ph-user-service/email/verify") { user, body ->
            user.email = body.str("email") ?: user.email
            envelope("00", "Tautan verifikasi telah dikirim ke ${user.email}")
        }

        route("POST", "ph-user-service/password/change/new") { req -> newPin(req) }
        route("POST", "ph-user-service/password/reset/new-pin") { req -> newPin(req) }

        pinRoute("ph-user-service/inquiry/balance/pin") { user, _ ->
            val auth = of(user)
            envelope("00", "Sukses", "balance" to auth.balance, "maxBalance" to MAX_LIMIT,
                "limitBalance" to MAX_LIMIT - auth.balance, "username" to user.phone, "accountNumber" to user.userId,
                "balancePUT" to "%,d".format(Locale.US, auth.balance / 1000))
        }
        pinRoute("ph-transaction-processor/transaction/cashout/edc/user/request") { user, _ -> token(user) }
        pinRoute("ph-transaction-processor/transaction/payment/token/user/inquiry") { user, _ -> token(user) }

        // devices: the id in the body names the device acted on; the caller's IMEI is its own device
        pinRoute("ph-user-service/approve-device") { user, body ->
            val other = of(user).devices[body.str("id")]?.takeIf { !it.approved }
                ?: return@pinRoute envelope("14", "Tidak ada perangkat yang menunggu persetujuan")
            other.approved = true
            envelope("00", "Perangkat berhasil disetujui")
        }
        pinRoute("ph-user-service/reset-device") { user, body ->
            if (of(user).devices.remove(body.str("id")) == null) envelope("14", "Perangkat tidak ditemukan")
            else envelope("00", "Perangkat berhasil dihapus")
        }
        pinRoute("ph-user-service/set-main-device") { user, body ->
            val target = of(user).devices[body.str("id")]?.takeIf { it.approved }
                ?: return@pinRoute envelope("14", "Perangkat tidak ditemukan")
            of(user).devices.values.forEach { it.main = it === target }
            envelope("00", "Perangkat utama berhasil diganti")
        }
        route("POST", "ph-user-service/reject-device") { req ->
            withSession(req) { user, body ->
                if (of(user).devices.remove(body.str("id")) == null) envelope("14", "Perangkat tidak ditemukan")
                else envelope("00", "Perangkat ditolak")
            }
        }

        // a new code by phone call; after three calls the user must wait (47)
        route("POST", "ph-user-service/request-otp-call") { req ->
            val user = state.find(req.json().username) ?: return@route envelope("04", "Pengguna tidak ditemukan")
            val auth = of(user)
            if (auth.otpCalls >= 3) return@route envelope("47", "Permintaan OTP terlalu sering. Silakan coba lagi 1 jam lagi.")
            auth.otpCalls++
            state.sendOtp(user)
            envelope("00", "Anda akan ditelepon dengan kode OTP")
        }

        // the FI challenge login: 44 = not registered, 45 = wrong PIN
        route("POST", "ph-user-service/challenge") { req ->
            val user = state.find(req.json().str("fiUserLogin") ?: "")
                ?: return@route json(mapOf("fiResponseCode" to "44", "fiResponseMessage" to "Pengguna belum terdaftar"))
            val challenge = UUID.randomUUID().toString().replace("-", "")
            of(user).fiChallenge = challenge
            json(mapOf("fiResponseCode" to "00", "fiResponseMessage" to "Sukses", "fiHashType" to 3,
                "fiRandomChallenge" to challenge, "fiServerDateTime" to now()))
        }
        route("POST", "ph-user-service/login") { req ->
            val body = req.json()
            val user = state.find(body.str("fiUserLogin") ?: "")
                ?: return@route json(mapOf("fiResponseCode" to "44", "fiResponseMessage" to "Pengguna belum terdaftar"))
            val challenge = of(user).fiChallenge.also { of(user).fiChallenge = null }
            if (challenge == null || user.passwordSha256 == null ||
                body.str("fiChallenge") != State.sha256(challenge + user.passwordSha256))
                return@route json(mapOf("fiResponseCode" to "45", "fiResponseMessage" to "PIN salah"))
            val names = user.fullName.split(" ", limit = 2)
            json(mapOf("fiResponseCode" to "00", "fiResponseMessage" to "Sukses", "fi_user_login" to user.userId,
                "fi_token" to state.newSession(user), "fi_first_name" to names.first(), "fi_last_name" to names.getOrElse(1) { "" },
                "fi_full_name" to user.fullName, "fi_virtual_account" to "8808" + user.phone.takeLast(8),
                "fi_status" to "ACTIVE", "user_type" to mapOf("name" to if (user.premium) "USER_REG" else "USER_UNREG")))
        }

        // H2H: client credentials in Basic authorization, the user's in the form
        route("POST", "h2h/api/oauth/token") { req ->
            val basic = req.header("Authorization")?.removePrefix("Basic ")
                ?.let { runCatching { String(Base64.getDecoder().decode(it)) }.getOrNull() }?.split(":", limit = 2)
            val form = req.form()
            val user = state.find(form["username"].orEmpty())
            when {
                basic == null || h2hClients[basic[0]] != basic.getOrNull(1) ->
                    json(mapOf("status" to 401, "error" to "invalid_client"), 401)
                form["grant_type"] != "password" -> json(mapOf("status" to 400, "error" to "unsupported_grant_type"), 400)
                user == null || user.passwordSha256 != State.sha256(form["password"].orEmpty()) ->
                    json(mapOf("status" to 400, "error" to "invalid_grant"), 400)
                else -> {
                    val access = UUID.randomUUID().toString().also { h2hTokens.add(it) }
                    json(mapOf("status" to 200, "access_token" to access, "token_type" to "bearer",
                        "refresh_token" to UUID.randomUUID().toString(), "expires_in" to "3600", "scope" to "read write"))
                }
            }
        }
    }

    private fun Backend.newPin(req: Request) = withSession(req) { user, body ->
        val pin = body.str("newPassword") ?: return@withSession envelope("06", "PIN baru tidak valid")
        user.passwordSha256 = pin
        of(user).wrongPins = 0
        envelope("00", "PIN berhasil disimpan")
    }

    private fun token(user: StubUser): Response {
        val token = String.format("%06d", Random.nextInt(0, 1_000_000))
        of(user).tokens.add(token)
        return envelope("00", "Token berlaku 30 menit", "otpToken" to token)
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}
