// Stand-in backend (see Backend.kt): the feeds server (the setting feeds_url, "<host>/feeds/", whose API is
// under "api/"): categories, pages of feeds (optionally of one category, with the asking user's like),
// one feed, likes, and pages of comments, all kept in memory. Answers come in the envelope the app reads:
// {success, message, data}.
package id.co.melmeria.stubs.backend

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object FeedsArea : Area {
    const val PAGE_SIZE = 5
    const val COMMENT_PAGE_SIZE = 10

    class Category(val id: Int, val nameCategory: String)
    class Media(val url: String, val type: String, val embed: String? = null)
    class Comment(val id: Int, val melmeriaId: String, val melmeriaName: String, val comment: String, val createdDate: String)
    class Feed(val id: Int, val name: String, val title: String, val content: String, val createdDate: String,
               val media: List<Media>, val categories: List<Category>) {
        val likes: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
        val comments = CopyOnWriteArrayList<Comment>()
    }

    /** The feeds' state, made anew with the seed whenever the backend's state was reset (new seed users). */
    class Store(val seed: StubUser?, private val host: String) {
        val categories = listOf(Category(1, "Motivasi"), Category(2, "Bisnis"), Category(3, "Kesehatan"))
        private fun cat(vararg ids: Int) = categories.filter { it.id in ids }
        private fun media(name: String, type: String) = Media("${host}feeds/media/$name", type)
        /** newest first */
        val feeds = CopyOnWriteArrayList(listOf(
            Feed(7, "Tim Inspirasi", "Mulai hari dengan syukur", "<p>Syukuri hal kecil setiap pagi.</p>", date(0),
                listOf(media("pagi.jpg", "image"), media("semangat.mp4", "video"), media("renungan.mp3", "audio"),
                    media("panduan.pdf", "document")), cat(1)),
            Feed(6, "Tim Bisnis", "Catat setiap transaksi", "<p>Pembukuan rapi adalah awal usaha yang sehat.</p>", date(1),
                listOf(media("buku-kas.jpg", "image")), cat(2)),
            Feed(5, "Tim Kesehatan", "Minum air putih", "<p>Delapan gelas sehari menjaga tubuh tetap bugar.</p>", date(2),
                emptyList(), cat(3)),
            Feed(4, "Tim Bisnis", "Kenali pelanggan Anda", "<p>Tanyakan kebutuhan mereka sebelum menawarkan.</p>", date(3),
                listOf(media("pelanggan.mp4", "video")), cat(2)),
            Feed(3, "Tim Inspirasi", "Gagal itu guru", "<p>Setiap kegagalan membawa pelajaran baru.</p>", date(4),
                emptyList(), cat(1)),
            Feed(2, "Tim Kesehatan", "Jalan kaki 30 menit", "<p>Gerak ringan setiap hari menjaga jantung.</p>", date(5),
                listOf(media("jalan.jpg", "image")), cat(3, 1)),
            Feed(1, "Tim Bisnis", "Selamat datang di Inspirasi", "<p>Kabar dan kiat untuk para mitra.</p>", date(6),
                emptyList(), cat(2))))
        private var nextCommentId = 1
        @Synchronized fun newCommentId() = nextCommentId++

        init {
            feeds.first { it.id == 7 }.comments.add(
                Comment(newCommentId(), "MR0000002", "Siti Aminah", "Terima kasih, sangat menginspirasi!", date(1)))
        }
    }

    @Volatile private var store: Store? = null

    /** The feeds of [backend], seeded again after a reset of its state. */
    fun store(backend: Backend): Store = synchronized(this) {
        val seed = backend.state.users["MR0000001"]
        store?.takeIf { it.seed === seed } ?: Store(seed, backend.baseUrl).also { store = it }
    }

    /** The feeds' dates, as the app parses them (dd/MM/yyyy HH:mm:ss). */
    private fun date(daysAgo: Int): String = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time)

    private fun ok(data: Any?, message: String = "Sukses") = json(mapOf("success" to true, "message" to message, "data" to data))
    private fun refused(message: String) = json(mapOf("success" to false, "message" to message, "data" to null))

    /** A feed as the app reads it; [melmeriaId] tells whether that user likes it. */
    private fun view(feed: Feed, melmeriaId: String?) = linkedMapOf(
        "id" to feed.id, "name" to feed.name, "avatarUrl" to null, "title" to feed.title, "content" to feed.content,
        "likeCount" to feed.likes.size, "commentCount" to feed.comments.size, "shareCount" to 0,
        "createdDate" to feed.createdDate, "url" to "http://melmeria-connect/feeds/${feed.id}",
        "mediaUrl" to feed.media, "liked" to (melmeriaId != null && melmeriaId in feed.likes), "category" to feed.categories)

    private fun pages(count: Int, size: Int) = (count + size - 1) / size

    override fun register(backend: Backend) = with(backend) {
        route("GET", "feeds/api/master/get-data-category") { ok(store(this).categories) }

        route("GET", "feeds/api/feed/management/get-feeds/{page}") { req ->
            val page = req.params["page"]?.toIntOrNull()?.takeIf { it >= 1 } ?: return@route refused("Halaman tidak valid")
            val melmeriaId = req.query["melmeriaId"]
            val categoryId = req.query["categoryId"]?.toIntOrNull()
            val feeds = store(this).feeds.filter { f -> categoryId == null || f.categories.any { it.id == categoryId } }
            ok(mapOf("totalPage" to pages(feeds.size, PAGE_SIZE),
                "feeds" to feeds.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { view(it, melmeriaId) }))
        }

        route("GET", "feeds/api/feed/management/get-feed/{id}") { req ->
            val feed = store(this).feeds.firstOrNull { it.id == req.params["id"]?.toIntOrNull() }
                ?: return@route refused("Inspirasi tidak ditemukan")
            ok(view(feed, req.query["melmeriaId"]))
        }

        // a like by a user who already likes the feed takes the like back
        route("POST", "feeds/api/feed/management/like") { req ->
            val body = req.json()
            val feed = store(this).feeds.firstOrNull { it.id == body.get("feedId")?.takeIf { !it.isJsonNull }?.asInt }
                ?: return@route refused("Inspirasi tidak ditemukan")
            val user = body.get("melmeriaId")?.takeIf { !it.isJsonNull }?.asString?.let { state.find(it) }
                ?: return@route refused("Pengguna tidak dikenal")
            val liked = if (feed.likes.remove(user.userId)) false else feed.likes.add(user.userId)
            ok(mapOf("ID" to feed.id, "ITEM_ID" to feed.id.toString(), "RAINBOW_ID" to user.userId,
                "MESSAGE" to if (liked) "like" else "unlike"))
        }

        route("GET", "feeds/api/feed/management/get-comment/{id}") { req ->
            val feed = store(this).feeds.firstOrNull { it.id == req.params["id"]?.toIntOrNull() }
                ?: return@route refused("Inspirasi tidak ditemukan")
            val page = req.query["page"]?.toIntOrNull()?.takeIf { it >= 1 } ?: 1
            val newestFirst = feed.comments.reversed()
            ok(mapOf("totalCommentPage" to pages(newestFirst.size, COMMENT_PAGE_SIZE),
                "data" to newestFirst.drop((page - 1) * COMMENT_PAGE_SIZE).take(COMMENT_PAGE_SIZE)))
        }

        route("POST", "feeds/api/feed/management/add-comment") { req ->
            val body = req.json()
            val store = store(this)
            val feed = store.feeds.firstOrNull { it.id == body.get("feedId")?.takeIf { !it.isJsonNull }?.asInt }
                ?: return@route refused("Inspirasi tidak ditemukan")
            val user = body.get("melmeriaId")?.takeIf { !it.isJsonNull }?.asString?.let { state.find(it) }
                ?: return@route refused("Pengguna tidak dikenal")
            val text = body.get("comment")?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
            if (text.isEmpty()) return@route refused("Komentar tidak boleh kosong")
            if (text.length > 300) return@route refused("Komentar paling banyak 300 karakter")
            val name = body.get("melmeriaName")?.takeIf { !it.isJsonNull }?.asString ?: user.fullName
            val comment = Comment(store.newCommentId(), user.userId, name, text, date(0))
            feed.comments.add(comment)
            ok(mapOf("ID" to comment.id, "ITEM_ID" to feed.id.toString(), "RAINBOW_ID" to user.userId, "MESSAGE" to text,
                "CREATED_DATE" to comment.createdDate))
        }
    }
}
