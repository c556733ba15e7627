// Stand-in backend (see Backend.kt): what the home screen and its menus ask for: the notifications
// (list, detail, unread count), the link apps, the activation by serial code and the office web pages.
package id.co.melmeria.stubs.backend

import java.util.concurrent.ConcurrentHashMap

object HomeArea : Area {
    class Notification(val notificationId: String, val dateTime: String, val message: String,
                       val actionUrl: String, val actionText: String, var readAt: String? = null)

    private class Inbox(val owner: StubUser, val items: MutableList<Notification>)

    /** userId -> the user's notifications, newest first (made again when the state was reset) */
    private val inboxes = ConcurrentHashMap<String, Inbox>()

    /** The notifications of [user]: a welcome and one on the licence, from the user's own data. */
    fun notificationsOf(user: StubUser): MutableList<Notification> = inboxes.compute(user.userId) { _, inbox ->
        if (inbox != null && inbox.owner === user) inbox
        else Inbox(user, mutableListOf(
            if (user.premium) Notification(user.userId + "-2", State.daysAgo(0), "Akun Anda sudah aktif. Lihat bonus Anda.",
                "tconn://linkapp", "Buka Link App")
            else Notification(user.userId + "-2", State.daysAgo(0), "Masa coba Anda tersisa ${user.trial} hari. Lakukan aktivasi sekarang.",
                "tconn://linkapp", "Buka Link App"),
            Notification(user.userId + "-1", State.daysAgo(1), "Selamat datang di TConn, ${user.fullName}!", "", "")))
    }!!.items

    /** The link apps: in the app (a tconn link), another app by its package, and a web page. */
    private fun linkApps(backend: Backend) = listOf(
        mapOf("title" to "Inspirasi", "url" to "tconn://feeds", "appId" to "", "inApp" to 1, "iconUrl" to null),
        mapOf("title" to "Kalkulator", "url" to "calc://open", "appId" to "com.android.calculator2", "inApp" to 1, "iconUrl" to null),
        mapOf("title" to "Portal", "url" to backend.baseUrl + "office/", "appId" to "", "inApp" to 0, "iconUrl" to null))

    private fun envelope(code: String, message: String, vararg fields: Pair<String, Any?>) =
        json(linkedMapOf<String, Any?>("responseCode" to code, "responseMessage" to message).apply { putAll(fields) })

    private val invalid = envelope("401", "Sesi Anda tidak valid. Silakan masuk kembali.")

    override fun register(backend: Backend) = with(backend) {
        fun user(req: Request) = state.byToken(req.json().get("token")?.asString)

        route("POST", "connect/v1/notification/check") { req ->
            val user = user(req) ?: return@route invalid
            envelope("00", "Sukses", "unread_count" to notificationsOf(user).count { it.readAt == null })
        }
        route("POST", "connect/v1/notification") { req ->
            val user = user(req) ?: return@route invalid
            envelope("00", "Sukses", "notifications" to notificationsOf(user))
        }
        // opening a notification marks it read
        route("POST", "connect/v1/notification/detail") { req ->
            val user = user(req) ?: return@route invalid
            val id = req.json().get("id")?.asString
            val item = notificationsOf(user).firstOrNull { it.notificationId == id }
                ?: return@route envelope("04", "Notifikasi tidak ditemukan")
            if (item.readAt == null) item.readAt = State.daysAgo(0)
            envelope("00", "Sukses", "notification" to item)
        }
        route("POST", "connect/v1/smart_link_apps/list") { req ->
            user(req) ?: return@route invalid
            envelope("00", "Sukses", "link_apps" to linkApps(this))
        }
        // a serial code is a licence: none is valid here, so the check always refuses it
        route("POST", "connect/v1/activation/serial") { req ->
            user(req) ?: return@route invalid
            val code = req.json().get("serial")?.asString.orEmpty()
            if (code.isBlank()) envelope("01", "Kode aktivasi wajib diisi")
            else envelope("14", "Kode aktivasi $code tidak valid atau sudah digunakan")
        }

        // office pages (the setting office_url): bonus statement, MBR upgrade, virtual office
        route("GET", "office/tconn/statement/bonus") { html(page("Bonus", "<p>Belum ada bonus pada periode ini.</p>")) }
        route("GET", "office/tconn/mbr") { html(page("Daftar MBR", "<p>Lengkapi data Anda untuk menjadi MBR.</p>")) }
        route("GET", "office/") { html(page("Kantor Virtual", "<p>Selamat datang di kantor virtual.</p>")) }
        // the help pages of the profile screen
        route("GET", "office/static/{page}") { req ->
            val title = helpPages[req.params["page"]] ?: return@route html(page("Tidak ditemukan", ""), 404)
            html(page(title, "<p>$title TConn.</p>"))
        }
    }

    private val helpPages = mapOf("faq" to "FAQ", "syarat-dan-ketentuan" to "Syarat dan Ketentuan",
        "kebijakan-privasi" to "Kebijakan Privasi", "hubungi-kami" to "Hubungi Kami", "bantuan" to "Bantuan")

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"
}
