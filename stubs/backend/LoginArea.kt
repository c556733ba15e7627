// Stand-in backend (see Backend.kt): log in (check/mobile, pin-check, v3/challenge, v2/login with OTP,
// user/rainbow, user/status, user/profile) and the register / set-password web pages.
package id.co.melmeria.stubs.backend

object LoginArea : Area {
    private fun envelope(code: String, message: String, vararg fields: Pair<String, Any?>) =
        json(linkedMapOf<String, Any?>("responseCode" to code, "responseMessage" to message).apply { putAll(fields) })

    private val invalidSession = mapOf("status" to "401", "error" to "Sesi Anda tidak valid. Silakan masuk kembali.")

    /** The user of the request's token, when it also matches the user named in the path (if any). */
    private fun Backend.sessionUser(req: Request, named: String?): StubUser? {
        val user = state.byToken(req.query["token"] ?: req.header("token")) ?: return null
        return if (named.isNullOrEmpty() || state.find(named)?.userId == user.userId) user else null
    }

    override fun register(backend: Backend) = with(backend) {
        route("GET", "ph-user-service/user/check/mobile/{phone}") { req ->
            val user = state.find(req.params.getValue("phone"))
            when {
                user == null -> envelope("04", "Nomor ponsel atau ID MelmeRia belum terdaftar", "mobilePhoneNumber" to null)
                user.passwordSha256 == null -> envelope("89", "Anda belum membuat password. Silakan buat password terlebih dahulu.",
                    "mobilePhoneNumber" to user.phone, "userId" to user.userId)
                user.pinPending -> envelope("41", "Akun Anda menunggu pembuatan PIN", "mobilePhoneNumber" to user.phone,
                    "userId" to user.userId, "status" to "PENDING_PIN")
                else -> envelope("00", "Sukses", "mobilePhoneNumber" to user.phone, "userId" to user.userId, "status" to "ACTIVE")
            }
        }

        // the password arrives as the lower-case hex SHA-256 of what the user typed; wrong ones count
        // as wrong PINs (06, the third blocks: 76); a device (IMEI) that is not one of the user's
        // approved ones waits for the main device's approval
        route("POST", "ph-user-service/login/pin-check") { req ->
            val body = req.json()
            val user = state.find(body.get("username")?.asString ?: "")
                ?: return@route envelope("04", "Pengguna tidak ditemukan")
            AuthArea.checkPin(user, body.get("password")?.asString, "Password yang Anda masukkan salah") {
                state.passwordChecked.add(user.userId)
                val device = AuthArea.device(user, req.header("IMEI").orEmpty())
                envelope("00", "Sukses", "needApproval" to !device.approved, "status" to "ACTIVE")
            }
        }

        // after pin-check (connect), or with the password hash in the body (user/auth's challenge)
        route("POST", "ph-user-service/v3/challenge") { req ->
            val body = req.json()
            val user = state.find(body.get("username")?.asString ?: "")
            val password = body.get("password")?.asString
            when {
                user == null -> envelope("04", "Pengguna tidak ditemukan")
                password != null && password != user.passwordSha256 -> envelope("01", "Password yang Anda masukkan salah")
                password == null && !state.passwordChecked.remove(user.userId) ->
                    envelope("01", "Silakan masukkan password terlebih dahulu")
                user.otpRequired -> {
                    state.sendOtp(user)
                    envelope("00", "Kode OTP telah dikirim", "needOTP" to true, "token" to "", "username" to user.userId,
                        "userId" to user.userId, "sendVia" to "SMS", "sendTo" to user.phone.take(4) + "****" + user.phone.takeLast(3))
                }
                else -> envelope("00", "Sukses", "needOTP" to false, "token" to state.newSession(user),
                    "username" to user.userId, "userId" to user.userId)
            }
        }

        // a wrong OTP answers 49; the third in a row locks the OTP log-in for an hour (47)
        route("POST", "ph-user-service/v2/login") { req ->
            val body = req.json()
            val user = state.find(body.get("username")?.asString ?: "")
            val otp = body.get("challenge")?.asString
            // the OTP login of user/auth also sends the password hash again
            val password = body.get("password")?.asString
            val auth = user?.let(AuthArea::of)
            when {
                user == null || auth == null -> envelope("04", "Pengguna tidak ditemukan")
                password != null && password != user.passwordSha256 -> envelope("01", "Password yang Anda masukkan salah")
                auth.otpLockedUntil > System.currentTimeMillis() ->
                    envelope("47", "Kode OTP diblokir. Silakan coba lagi 1 jam lagi.")
                user.otp == null || user.otp != otp -> {
                    if (++auth.wrongOtps < 3) return@route envelope("49", "Kode OTP yang Anda masukkan salah")
                    auth.wrongOtps = 0
                    auth.otpLockedUntil = System.currentTimeMillis() + 60 * 60 * 1000L
                    user.otp = null
                    envelope("49", "Kode OTP salah 3 kali. Silakan coba lagi 1 jam lagi.")
                }
                else -> {
                    user.otp = null
                    auth.wrongOtps = 0
                    envelope("00", "Sukses", "token" to state.newSession(user), "username" to user.userId,
                        "fullName" to user.fullName, "status" to "ACTIVE")
                }
            }
        }

        route("GET", "ph-user-service/user/rainbow/{userId}") { req ->
            val user = sessionUser(req, req.params["userId"]) ?: return@route json(invalidSession, 401)
            envelope("00", "Sukses", "alias" to user.chatAlias, "credential" to user.chatCredential)
        }

        route("GET", "ph-user-service/user/status/{userId}") { req ->
            val user = sessionUser(req, req.params["userId"]) ?: return@route json(invalidSession, 401)
            val starterpack = user.starterpackCreatedAt?.let {
                mapOf("id" to user.userId.filter(Char::isDigit).toInt(), "user_id" to user.userId.filter(Char::isDigit).toInt(),
                    "created_at" to it, "updated_at" to it, "trxid" to "SP-" + user.userId)
            }
            json(mapOf("responseCode" to "00", "responseMessage" to "Sukses", "responseData" to mapOf(
                "starterpack" to starterpack, "pebisnis" to 0, "mbp" to 0, "mbr" to user.mbr, "signature" to 0,
                "placement" to false, "have_license" to user.premium, "premium" to user.premium, "trial" to user.trial)))
        }

        route("GET", "ph-user-service/user/profile/{phoneNumber}") { req ->
            val user = sessionUser(req, req.params["phoneNumber"])
                ?: return@route envelope("401", "Sesi Anda tidak valid. Silakan masuk kembali.")
            envelope("00", "Sukses", "fullName" to user.fullName, "username" to user.userId, "userId" to user.userId,
                "email" to user.email, "mobilePhoneNumber" to user.phone, "token" to req.query["token"],
                "clientId" to req.query["clientId"], "userType" to "PERSONAL", "verifiedEmail" to true,
                "chatUsername" to user.chatAlias, "chatPassword" to user.chatCredential, "nip" to user.userId,
                "isNotEmptySecurityQuestionAndAnswer" to true)
        }

        // web pages (host: the koin property portal_url); the app reaches them in a WebView whose
        // JavaScript bridge is named "interface"
        route("GET", "web/tconn/register") { html(page("Daftar", """
            <form method="post">
              <input name="fullName" placeholder="Nama lengkap" required>
              <input name="phone" placeholder="Nomor ponsel" required>
              <input name="email" placeholder="Email">
              <input name="password" type="password" placeholder="Password (minimal 8 karakter)" minlength="8" required>
              <button type="submit">Daftar</button>
            </form>""")) }
        route("POST", "web/tconn/register") { req ->
            val f = req.form()
            val phone = f["phone"].orEmpty()
            val password = f["password"].orEmpty()
            when {
                phone.length < 8 || f["fullName"].isNullOrBlank() -> html(page("Daftar", "<p>Nama dan nomor ponsel wajib diisi.</p>"), 400)
                password.length < 8 -> html(page("Daftar", "<p>Password minimal 8 karakter.</p>"), 400)
                state.find(phone) != null -> html(page("Daftar", "<p>Nomor ponsel sudah terdaftar.</p>"), 409)
                else -> {
                    val user = state.addUser(phone, f["fullName"]!!, f["email"].orEmpty(), password)
                    html(loginPage("Pendaftaran berhasil", user.phone))
                }
            }
        }
        route("GET", "web/verify-pin") { html(page("Atur Password", """
            <form method="post">
              <input name="phone" placeholder="Nomor ponsel" required>
              <input name="password" type="password" placeholder="Password baru (minimal 8 karakter)" minlength="8" required>
              <button type="submit">Simpan</button>
            </form>""")) }
        route("POST", "web/verify-pin") { req ->
            val f = req.form()
            val user = state.find(f["phone"].orEmpty())
            val password = f["password"].orEmpty()
            when {
                user == null -> html(page("Atur Password", "<p>Nomor ponsel belum terdaftar.</p>"), 404)
                user.passwordSha256 != null -> html(page("Atur Password", "<p>Password sudah dibuat. Silakan masuk.</p>"), 409)
                password.length < 8 -> html(page("Atur Password", "<p>Password minimal 8 karakter.</p>"), 400)
                else -> {
                    user.passwordSha256 = State.sha256(password)
                    html(loginPage("Password berhasil dibuat", user.phone))
                }
            }
        }
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    /** Tells the app (through its bridge) to open the login with the number filled in. */
    private fun loginPage(title: String, phone: String) = page(title,
        "<p>Silakan masuk.</p><script>if (window.interface) { window.interface.showToast('$title'); window.interface.login('$phone'); }</script>")
}
