// Stand-in backend (see Backend.kt): the communities. The SDK's channels for app users
// (api/rainbow/channels/v1.0/channels..., signed in through SdkArea: channels, their users by type, items),
// the community server (the setting community_url, "<host>/community/", API under "api/": views, likes and
// comments of channel items, envelope {success, message, data}) and the two calls of rainbow_pt
// ("<host>/rainbowpt/": cmd=CHANNEL, the community check before the list, and cmd=POSTINGMATERI after a
// posting). Seed: Siti's channel "Komunitas_Melmeria" (Budi a member, one item) and Budi's "Tim_Budi".
// The channel events go to the members through prosody from the account channels@localhost: a published or
// edited item (pubsub items event), a deleted one (retract), a user added or taken out (management add/remove).
package id.co.melmeria.stubs.backend

import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object CommunityArea : Area {
    private const val CHANNELS = "api/rainbow/channels/v1.0/channels"

    class Item(val id: String, val channelId: String, val from: String, var timestamp: String, var type: String,
               var title: String?, var message: String?, var url: String?, var images: List<String>, var attachments: List<String>) {
        var views = 0
        val likes: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val comments = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    }

    class Channel(val id: String, val name: String, val topic: String, val creatorId: String, val creationDate: String) {
        /** userId -> owner, publisher or member */
        val users = ConcurrentHashMap<String, String>()
        val items = CopyOnWriteArrayList<Item>()
    }

    /** The channels, made anew with the seed whenever the backend's state was reset (new seed users). */
    class Store(val seed: StubUser?) {
        private val ids = AtomicInteger()
        fun newId(prefix: String) = prefix + ids.incrementAndGet()
        val channels = ConcurrentHashMap<String, Channel>()
        /** itemId -> posting count per user (POSTINGMATERI) */
        val postings = ConcurrentHashMap<String, AtomicInteger>()

        init {
            Channel(newId("ch"), "Komunitas_Melmeria", "Kabar untuk semua mitra", "MR0000002", iso(Date(0))).also {
                it.users["MR0000002"] = "owner"
                it.users["MR0000001"] = "member"
                it.items.add(Item(newId("it"), it.id, "chat-mr0000002@localhost", iso(Date()), "urn:xmpp:channels:simple",
                    "Selamat datang", "Selamat bergabung di komunitas.", null, emptyList(), emptyList()))
                channels[it.id] = it
            }
            Channel(newId("ch"), "Tim_Budi", "Tim penjualan Budi", "MR0000001", iso(Date(0))).also {
                it.users["MR0000001"] = "owner"
                channels[it.id] = it
            }
        }
    }

    @Volatile private var store: Store? = null

    fun store(backend: Backend): Store = synchronized(this) {
        val seed = backend.state.users["MR0000001"]
        store?.takeIf { it.seed === seed } ?: Store(seed).also { store = it }
    }

    fun iso(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)

    /** The service account the events come from, and its session (opened on the first event). */
    private val service = StubUser("CHANNELS", "", "Channels", "", null)
    private var xmpp: XMPPTCPConnection? = null

    private fun esc(text: String?) = text.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")

    /** Sends `<element xmlns=namespace>content</element>` in a message to each of [userIds]. */
    @Synchronized
    private fun push(backend: Backend, userIds: Collection<String>, element: String, namespace: String, content: String) {
        val connection = xmpp?.takeIf { it.isAuthenticated } ?: XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(service.chatAlias, service.chatCredential).setServiceName("localhost").setHost("127.0.0.1")
            .setPort(5222).setResource("channels").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
            .also { SdkArea.registerOnProsody(service); it.connect(); it.login(); xmpp = it }
        for (user in userIds.mapNotNull { backend.state.users[it] }) connection.sendStanza(Message(user.chatAlias + "@localhost").apply {
            addExtension(object : ExtensionElement {
                override fun getElementName() = element
                override fun getNamespace() = namespace
                override fun toXML(): CharSequence = "<$element xmlns='$namespace'>$content</$element>"
            })
        })
    }

    private fun itemEvent(backend: Backend, c: Channel, i: Item) = push(backend, c.users.keys, "event", "http://jabber.org/protocol/pubsub#event",
        "<items node='${c.id}:items'><item id='${i.id}'><entry xmlns='urn:xmpp:channels' channelId='${c.id}' from='${i.from}' " +
            "timestamp='${i.timestamp}'><title>${esc(i.title)}</title><message>${esc(i.message)}</message></entry></item></items>")

    private fun ok(data: Any?) = json(mapOf("success" to true, "message" to "Sukses", "data" to data))
    private fun refused(message: String) = json(mapOf("success" to false, "message" to message, "data" to null))
    private val notFound = mapOf("errorCode" to 404, "errorMsg" to "Not found")

    private fun channelFor(c: Channel, userId: String) = mapOf("id" to c.id, "name" to c.name, "topic" to c.topic,
        "creatorId" to c.creatorId, "mode" to "company_public", "visibility" to "company", "companyId" to "melmeria",
        "creationDate" to c.creationDate, "type" to (c.users[userId] ?: "none"), "subscribed" to c.users.containsKey(userId),
        "invited" to false, "category" to "", "users_count" to c.users.size, "subscribers_count" to c.users.size)

    private fun itemJson(i: Item) = mapOf("id" to i.id, "channelId" to i.channelId, "from" to i.from, "timestamp" to i.timestamp,
        "type" to i.type, "entry" to mapOf("type" to i.type, "title" to i.title, "message" to i.message, "url" to i.url,
            "images" to i.images.map { mapOf("id" to it) }, "attachments" to i.attachments.map { mapOf("id" to it) }))

    override fun register(backend: Backend) = with(backend) {
        fun me(req: Request) = state.byToken(req.header("Authorization")?.removePrefix("Bearer "))
        val unauthorized = mapOf("errorCode" to 401, "errorMsg" to "Unauthorized")

        route("GET", CHANNELS) { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            json(mapOf("data" to store(this).channels.values.filter { it.users.containsKey(me.userId) }.sortedBy { it.id }.map { channelFor(it, me.userId) }))
        }
        route("GET", "$CHANNELS/latestItems") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val max = req.query["max"]?.toIntOrNull() ?: 10
            val items = store(this).channels.values.filter { it.users.containsKey(me.userId) }.flatMap { it.items }.sortedByDescending { it.timestamp }
            json(mapOf("data" to mapOf("items" to items.take(max).map(::itemJson))))
        }
        route("GET", "$CHANNELS/{id}") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val c = store(this).channels[req.params["id"]] ?: return@route json(notFound, 404)
            json(mapOf("data" to channelFor(c, me.userId)))
        }
        // newest first, at most max
        route("GET", "$CHANNELS/{id}/items") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val c = store(this).channels[req.params["id"]]?.takeIf { it.users.containsKey(me.userId) } ?: return@route json(notFound, 404)
            val max = req.query["max"]?.toIntOrNull() ?: 10
            json(mapOf("data" to mapOf("items" to c.items.sortedByDescending { it.timestamp }.take(max).map(::itemJson))))
        }
        // owners and publishers publish; replaceId names the item an edit replaces
        route("POST", "$CHANNELS/{id}/items") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val store = store(this)
            val c = store.channels[req.params["id"]] ?: return@route json(notFound, 404)
            if (c.users[me.userId] != "owner" && c.users[me.userId] != "publisher")
                return@route json(mapOf("errorCode" to 403, "errorMsg" to "Forbidden", "errorDetails" to "Not a publisher"), 403)
            val body = req.json()
            val entry = body.getAsJsonObject("entry")
            fun text(key: String) = entry.get(key)?.takeIf { !it.isJsonNull }?.asString
            fun ids(key: String) = entry.getAsJsonArray(key)?.map { it.asJsonObject.get("id").asString }.orEmpty()
            val replaced = body.get("replaceId")?.asString?.let { id -> c.items.firstOrNull { it.id == id } ?: return@route json(notFound, 404) }
            val type = body.get("type")?.asString ?: "urn:xmpp:channels:simple"
            val item = replaced?.apply {
                this.type = type; title = text("title"); message = text("message"); url = text("url"); images = ids("images"); attachments = ids("attachments")
            } ?: Item(store.newId("it"), c.id, me.chatAlias + "@localhost", iso(Date()), type, text("title"), text("message"), text("url"),
                ids("images"), ids("attachments")).also { c.items.add(it) }
            itemEvent(this, c, item)
            json(mapOf("data" to mapOf("id" to item.id)))
        }
        route("DELETE", "$CHANNELS/{id}/items/{itemId}") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val c = store(this).channels[req.params["id"]] ?: return@route json(notFound, 404)
            val item = c.items.firstOrNull { it.id == req.params["itemId"] } ?: return@route json(notFound, 404)
            if (c.users[me.userId] != "owner" && item.from != me.chatAlias + "@localhost")
                return@route json(mapOf("errorCode" to 403, "errorMsg" to "Forbidden"), 403)
            c.items.remove(item)
            push(this, c.users.keys, "event", "http://jabber.org/protocol/pubsub#event",
                "<items node='${c.id}:items'><retract id='${item.id}'/></items>")
            json(mapOf("data" to mapOf("items" to c.items.map(::itemJson))))
        }
        fun users(c: Channel) = c.users.entries.sortedBy { it.key }.mapNotNull { (id, type) ->
            state.users[id]?.let { u -> mapOf("id" to id, "displayName" to u.fullName, "companyName" to "MelmeRia", "loginEmail" to u.email,
                "companyId" to "melmeria", "type" to type, "additionDate" to c.creationDate) }
        }
        route("GET", "$CHANNELS/{id}/users") { req ->
            me(req) ?: return@route json(unauthorized, 401)
            val c = store(this).channels[req.params["id"]] ?: return@route json(notFound, 404)
            val limit = req.query["limit"]?.toIntOrNull() ?: 100
            json(mapOf("data" to users(c).drop(req.query["offset"]?.toIntOrNull() ?: 0).take(limit)))
        }
        // the owner sets each user's type; "none" takes the user out
        route("PUT", "$CHANNELS/{id}/users") { req ->
            val me = me(req) ?: return@route json(unauthorized, 401)
            val c = store(this).channels[req.params["id"]] ?: return@route json(notFound, 404)
            if (c.users[me.userId] != "owner") return@route json(mapOf("errorCode" to 403, "errorMsg" to "Forbidden"), 403)
            for (u in req.json().getAsJsonArray("data").map { it.asJsonObject }) {
                val id = u.get("id").asString
                if (state.users[id] == null) return@route json(mapOf("errorCode" to 404, "errorMsg" to "Unknown user $id"), 404)
                val added = !c.users.containsKey(id)
                if (u.get("type").asString == "none") c.users.remove(id) else c.users[id] = u.get("type").asString
                val action = if (!c.users.containsKey(id)) "remove" else if (added) "add" else "update"
                push(this, listOf(id), "management", "urn:xmpp:channels:management", "<channel channelid='${c.id}' action='$action'/>")
            }
            json(mapOf("data" to mapOf("users_count" to c.users.size, "subscribers_count" to c.users.size)))
        }

        fun item(itemId: String?) = store(this).channels.values.flatMap { it.items }.firstOrNull { it.id == itemId }

        route("GET", "community/api/channel-activity/get-count") { req ->
            val item = item(req.query["itemId"]) ?: return@route refused("Materi tidak ditemukan")
            ok(mapOf("countView" to item.views, "countLike" to item.likes.size, "countComment" to item.comments.size,
                "like" to (req.query["rainbowId"] in item.likes)))
        }
        // typeId 1: a view (each one counts), 2: a like, taken back when the user already likes it
        route("POST", "community/api/channel-activity/save-activity") { req ->
            val body = req.json()
            fun text(key: String) = body.get(key)?.takeIf { !it.isJsonNull }?.asString
            val item = item(text("itemId")) ?: return@route refused("Materi tidak ditemukan")
            val user = text("rainbowId")?.let { state.users[it] } ?: return@route refused("Pengguna tidak dikenal")
            when (body.get("typeId")?.asInt) {
                1 -> synchronized(item) { item.views++ }
                2 -> if (!item.likes.remove(user.userId)) item.likes.add(user.userId)
                else -> return@route refused("Jenis aktivitas tidak dikenal")
            }
            ok(mapOf("RAINBOW_ID" to user.userId, "ITEM_ID" to item.id, "CHANNEL_ID" to item.channelId))
        }
        route("GET", "community/api/channel-activity/get-list-comment") { req ->
            ok(item(req.query["itemId"])?.comments ?: return@route refused("Materi tidak ditemukan"))
        }
        route("POST", "community/api/channel-activity/save-comment") { req ->
            val body = req.json()
            fun text(key: String) = body.get(key)?.takeIf { !it.isJsonNull }?.asString
            val item = item(text("itemId")) ?: return@route refused("Materi tidak ditemukan")
            val user = text("rainbowId")?.let { state.users[it] } ?: return@route refused("Pengguna tidak dikenal")
            val message = text("message")?.trim().orEmpty()
            if (message.isEmpty()) return@route refused("Komentar tidak boleh kosong")
            val comment = mutableMapOf<String, Any?>("ID" to store(this).newId("").toInt(), "RAINBOW_ID" to user.userId,
                "JABBER_ID" to (text("jabberId") ?: user.chatAlias + "@localhost"), "CHANNEL_ID" to item.channelId, "ITEM_ID" to item.id,
                "MESSAGE" to message, "ITEM_PUBLISHER_ID" to text("itemPublisherId"), "CHANNEL_CREATOR_ID" to text("channelCreatorId"),
                "CREATED_DATE" to SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date()))
            item.comments.add(comment)
            ok(comment)
        }
        route("POST", "community/api/channel-activity/delete-comment") { req ->
            val id = req.query["commentId"]?.toIntOrNull()
            val item = store(this).channels.values.flatMap { it.items }.firstOrNull { i -> i.comments.any { it["ID"] == id } }
                ?: return@route refused("Komentar tidak ditemukan")
            val comment = item.comments.first { it["ID"] == id }
            item.comments.remove(comment)
            ok(comment)
        }

        // the community check before the list: known users get "0000", others the reason
        route("POST", "rainbowpt/rainbow/index.php") { req ->
            val body = req.json()
            if (body.get("cmd")?.asString != "CHANNEL") return@route json(mapOf("rescode" to "0099", "info" to "Perintah tidak dikenal"))
            val user = body.get("rainbowid")?.takeIf { !it.isJsonNull }?.asString?.let { state.find(it) }
                ?: return@route json(mapOf("rescode" to "0001", "info" to "Anda belum terdaftar di komunitas mana pun"))
            json(mapOf("rescode" to "0000", "info" to "Komunitas ${user.fullName} siap",
                "channels" to store(this).channels.values.count { it.users.containsKey(user.userId) }))
        }
        // a posting by a user (the user's NIP in upper case) is counted
        route("POST", "rainbowpt/rainbow/index_btop_dev.php") { req ->
            if (req.query["cmd"] != "POSTINGMATERI") return@route refused("Perintah tidak dikenal")
            val userId = req.query["userId"].orEmpty()
            if (userId.isEmpty()) return@route refused("Pengguna tidak dikenal")
            val count = store(this).postings.computeIfAbsent(userId) { AtomicInteger() }.incrementAndGet()
            ok(mapOf("RAINBOW_ID" to userId, "MESSAGE" to "Posting ke-$count tercatat"))
        }
    }
}
