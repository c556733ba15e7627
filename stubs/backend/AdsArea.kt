// Stand-in backend (see Backend.kt): smart ads (connect/v1/smart_ads: surveys, point balance and
// history from a point ledger; the survey pages that credit it) and the guideline files.
package id.co.melmeria.stubs.backend

import java.util.concurrent.ConcurrentHashMap

object AdsArea : Area {
    class Survey(val id: Int, val title: String, val point: Int, val pointMin: Int, val open: Boolean)
    /** One line of a user's point ledger. */
    class Entry(val surveyName: String, val source: String?, val point: Int, val createdAt: String, val status: String)

    val surveys = listOf(
        Survey(1, "Survei Kebiasaan Belanja Online", 5000, 2000, true),
        Survey(2, "Survei Layanan Transportasi", 3000, 3000, true),
        Survey(3, "Survei Produk Minuman", 4000, 1000, false)
    )
    /** userId -> ledger, newest last */
    val ledger = ConcurrentHashMap<String, MutableList<Entry>>()

    private fun envelope(vararg fields: Pair<String, Any?>) =
        json(linkedMapOf<String, Any?>("responseCode" to "00", "responseMessage" to "Sukses").apply { putAll(fields) })

    private val invalid = json(mapOf("responseCode" to "401", "responseMessage" to "Sesi Anda tidak valid. Silakan masuk kembali."))

    override fun register(backend: Backend) = with(backend) {
        fun user(req: Request) = state.byToken(req.json().get("token")?.asString)
        val base = "connect/v1/smart_ads/"

        route("POST", base + "survey/list") { req ->
            val user = user(req) ?: return@route invalid
            val done = ledger[user.userId].orEmpty().map { it.surveyName }.toSet()
            envelope("surveys" to surveys.map {
                val open = it.open && it.title !in done
                mapOf("title" to it.title, "point" to it.point, "point_min" to it.pointMin,
                    "status" to if (open) "open" else "selesai", "url" to "${baseUrl}ads/survey/${it.id}?user=${user.userId}")
            })
        }
        route("POST", base + "point/balance") { req ->
            val user = user(req) ?: return@route invalid
            envelope("balance" to ledger[user.userId].orEmpty().filter { it.status == "PAID" }.sumOf { it.point })
        }
        route("POST", base + "point/history") { req ->
            val user = user(req) ?: return@route invalid
            envelope("histories" to ledger[user.userId].orEmpty().reversed().map {
                mapOf("survey_name" to it.surveyName, "source" to it.source, "point" to it.point,
                    "created_at" to it.createdAt, "status" to it.status)
            })
        }

        // the survey page the app opens in its browser; answering credits the user's ledger
        route("GET", "ads/survey/{id}") { req ->
            val s = surveys.firstOrNull { it.id.toString() == req.params["id"] } ?: return@route html("<p>Survei tidak ditemukan</p>", 404)
            html("<html><body><h1>${s.title}</h1><form method=\"post\"><input name=\"answer\" required>" +
                "<input type=\"hidden\" name=\"user\" value=\"${req.query["user"].orEmpty()}\"><button>Kirim</button></form></body></html>")
        }
        route("POST", "ads/survey/{id}") { req ->
            val s = surveys.firstOrNull { it.id.toString() == req.params["id"] && it.open }
            val userId = req.form()["user"]?.takeIf { state.users.containsKey(it) }
            if (s == null || userId == null || req.form()["answer"].isNullOrBlank()) return@route html("<p>Survei tidak dapat diisi</p>", 400)
            val list = ledger.getOrPut(userId) { mutableListOf() }
            synchronized(list) {
                if (list.none { it.surveyName == s.title }) list.add(Entry(s.title, "Survei", s.point, State.daysAgo(0), "PAID"))
            }
            html("<p>Terima kasih, ${s.point} poin ditambahkan.</p>")
        }

        // guideline files (the setting guideline_files_url points here): content made from the path
        route("GET", "files/wp-content/uploads/{year}/{month}/{name}") { req ->
            val name = req.params.getValue("name")
            Response(200, buildString { while (length < 64 * 1024) append("$name ${length}\n") }, "application/octet-stream")
        }
    }
}
