// Stand-in backend (see Backend.kt): Bayar Nanti, the pay-later credit line (connect/v1/bayar-nanti/: points
// towards registration, limit and bill, payment codes, bill payments) and the account linkage
// (connect/v1/linkage/). A billing stand-in: it never marks a bill payment paid by itself; only
// markPaid (a test's own call) does.
package id.co.melmeria.stubs.backend

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import kotlin.random.Random

object BayarNantiArea : Area {
    const val POINT_TARGET = 120
    const val LIMIT = 2_000_000L

    class Code(val transactionCode: String, val amount: Long, val createdAt: String, val expiredAt: String, val status: String)
    class Payment(val referenceNumber: String, val amount: Int, val createdAt: String, var paymentAt: String, var status: String)
    class LinkageRequest(val melmeriaAlias: String, val clientId: String)

    /** A user's pay-later account: the available limit is [limit] less the [bill]. */
    class Account(var point: Int, var registered: Boolean, var linked: Boolean) {
        var limit = if (registered) LIMIT else 0L
        var bill = 0L
        val codes = mutableListOf<Code>()
        val payments = mutableListOf<Payment>()
        val linkageRequests = mutableListOf<LinkageRequest>()
        val available get() = limit - bill
    }

    /**
     * Kept per StubUser object, so State.reset (which makes the seed users anew) starts every account
     * afresh. Seed: MR0000001 below the point target; MR0000002 registered and linked; MR0000003 past the target.
     */
    private val accounts = Collections.synchronizedMap(IdentityHashMap<StubUser, Account>())

    fun account(user: StubUser): Account = accounts.getOrPut(user) {
        when (user.userId) {
            "MR0000001" -> Account(30, registered = false, linked = false)
            "MR0000002" -> Account(250, registered = true, linked = true)
            "MR0000003" -> Account(125, registered = false, linked = false)
            else -> Account(0, registered = false, linked = false)
        }
    }

    /** The billing side confirms a bill payment: the bill goes down by its amount. */
    fun markPaid(user: StubUser, referenceNumber: String) = synchronized(this) {
        val account = account(user)
        val payment = account.payments.first { it.referenceNumber == referenceNumber && it.status != PAID }
        payment.status = PAID
        payment.paymentAt = now(0)
        account.bill -= payment.amount
    }

    private const val PENDING = "Menunggu Pembayaran"
    private const val PAID = "Berhasil"

    private fun now(daysLater: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysLater) }.time)

    private fun envelope(code: String, message: String, result: Any? = null) =
        json(linkedMapOf("responseCode" to code, "responseMessage" to message, "result" to result))

    private val invalidSession = envelope("401", "Sesi Anda tidak valid. Silakan masuk kembali.")

    override fun register(backend: Backend) = with(backend) {
        /** Routes a call whose body names the user (username = user ID) and carries the session token. */
        fun call(path: String, answer: (StubUser, Account, com.google.gson.JsonObject) -> Response) =
            route("POST", "connect/v1/$path") { req ->
                val body = req.json()
                val user = state.byToken(body.get("token")?.asString)
                    ?.takeIf { it.userId == body.get("username")?.asString } ?: return@route invalidSession
                synchronized(this@BayarNantiArea) { answer(user, account(user), body) }
            }

        fun passwordOk(user: StubUser, body: com.google.gson.JsonObject) =
            user.passwordSha256 != null && user.passwordSha256 == body.get("password")?.asString

        val notRegistered = envelope("02", "Anda belum terdaftar di Bayar Nanti")
        val wrongPassword = envelope("05", "Kata sandi yang Anda masukkan salah")

        call("bayar-nanti/user/show") { _, a, _ ->
            envelope("00", "Sukses", mapOf("data" to mapOf("isRegistered" to a.registered, "currentBalance" to a.available,
                "currentPoint" to a.point, "registerPointTarget" to POINT_TARGET)))
        }
        call("bayar-nanti/user/register") { user, a, _ ->
            when {
                a.registered -> envelope("00", "Anda sudah terdaftar di Bayar Nanti", mapOf("userId" to user.userId))
                a.point < POINT_TARGET -> envelope("01", "Poin Anda belum mencukupi untuk mengaktifkan Bayar Nanti")
                else -> {
                    a.registered = true
                    a.limit = LIMIT
                    envelope("00", "Bayar Nanti aktif", mapOf("userId" to user.userId, "name" to user.fullName))
                }
            }
        }
        call("bayar-nanti/user/balance") { user, a, _ ->
            if (!a.registered) notRegistered
            else envelope("00", "Sukses", mapOf("data" to mapOf("name" to user.fullName,
                "currentBalance" to a.available, "currentBill" to a.bill)))
        }
        call("bayar-nanti/transaction/create") { user, a, body ->
            val amount = body.get("amount")?.asLong ?: 0L
            when {
                !a.registered -> notRegistered
                !passwordOk(user, body) -> wrongPassword
                amount <= 0 -> envelope("03", "Jumlah tidak valid")
                amount > a.available -> envelope("04", "Limit Tersedia Tidak Mencukupi")
                else -> {
                    val code = Code(String.format("%08d", Random.nextInt(0, 100_000_000)), amount, now(0), now(1), PENDING)
                    a.codes.add(0, code)
                    a.bill += amount
                    envelope("00", "Sukses", mapOf("data" to mapOf("transactionCode" to code.transactionCode,
                        "amount" to amount, "expiredAt" to code.expiredAt)))
                }
            }
        }
        call("bayar-nanti/transaction/history") { _, a, _ ->
            envelope("00", "Sukses", a.codes.map {
                mapOf("transactionCode" to it.transactionCode, "amount" to it.amount, "createdAt" to it.createdAt, "status" to it.status)
            })
        }
        call("bayar-nanti/transaction/billing-payment") { user, a, body ->
            val amount = body.get("amount")?.asLong ?: 0L
            when {
                !a.registered -> notRegistered
                !passwordOk(user, body) -> wrongPassword
                amount <= 0 || amount > a.bill -> envelope("03", "Jumlah melebihi tagihan Anda")
                else -> {
                    a.payments.add(0, Payment("BN" + String.format("%010d", Random.nextLong(0, 10_000_000_000)), amount.toInt(), now(0), "", PENDING))
                    envelope("00", "Pembayaran tagihan sedang diproses")
                }
            }
        }
        call("bayar-nanti/transaction/billing-payment-history") { _, a, _ ->
            envelope("00", "Sukses", mapOf("data" to a.payments.map {
                mapOf("amount" to it.amount, "referenceNumber" to it.referenceNumber, "paymentAt" to it.paymentAt,
                    "createdAt" to it.createdAt, "status" to it.status)
            }))
        }
        call("linkage/check") { _, a, _ ->
            if (a.linked) envelope("00", "Akun sudah terhubung") else envelope("01", "Akun belum terhubung")
        }
        // the token and client ID come in the query, the alias (a phone number) in the body
        route("POST", "connect/v1/linkage/request") { req ->
            val user = state.byToken(req.query["token"]) ?: return@route invalidSession
            val alias = req.json().get("melmeriaAlias")?.asString.orEmpty()
            when {
                req.query["clientId"].isNullOrEmpty() -> envelope("06", "Client ID tidak dikenal")
                alias.length < 10 || !alias.all { it.isDigit() } -> envelope("03", "Nomor ponsel tidak valid")
                else -> synchronized(this@BayarNantiArea) {
                    account(user).linkageRequests.add(LinkageRequest(alias, req.query.getValue("clientId")))
                    envelope("00", "Permintaan penghubungan akun telah dikirim ke $alias")
                }
            }
        }
    }
}
