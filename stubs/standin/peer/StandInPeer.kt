// Stand-in for the other person of a chat (start command): a second app user of the stand-in backend
// (START_PEER, e.g. MR0000002) signed in to the chat SDK's REST stand-in and to prosody with the XMPP
// account it hands out. She adds the app user (MR0000001 unless START_PEER=MR0000002>MR0000003) to her roster,
// writes to them (peer:say=<text>, '_' for spaces), sends them a file (peer:file=<name>), accepts the
// group chats she is invited to (peer:accept) and keeps the messages they send her.
package standin.peer

import id.co.melmeria.stubs.backend.Backend
import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.DefaultExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class StandInPeer(private val userId: String, private val appUserId: String) {
    /** The bodies of the messages she received, oldest first. */
    val received: MutableList<String> = CopyOnWriteArrayList()
    private lateinit var connection: XMPPTCPConnection
    private lateinit var appUserJid: String
    private lateinit var rooms: String
    private lateinit var files: String
    private lateinit var rest: (Request.Builder) -> String

    fun install(): StandInPeer {
        val backend = Backend.start()
        val user = backend.state.find(userId)!!
        appUserJid = backend.state.find(appUserId)!!.chatAlias + "@localhost"
        val login = OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + "api/rainbow/authentication/v1.0/login")
            .header("Authorization", Credentials.basic(user.chatAlias, user.chatCredential)).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        val account = login.getJSONObject("loggedInUser")
        rest = { call -> OkHttpClient().newCall(call.header("Authorization", "Bearer " + login.getString("token")).build()).execute()
            .use { it.body()!!.string() } }
        rooms = backend.baseUrl + "api/rainbow/enduser/v1.0/rooms"
        files = backend.baseUrl + "api/rainbow/"
        connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(account.getString("jid_im").substringBefore("@"), account.getString("jid_password"))
            .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).setResource("start")
            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
        // She accepts every subscription request at once, where a person may decline or not
        // answer.
        Roster.getInstanceFor(connection).subscriptionMode = Roster.SubscriptionMode.accept_all
        // Only message bodies are kept, so messages without a body, such as chat states, are
        // dropped.
        connection.addAsyncStanzaListener({ (it as Message).body?.let(received::add) }, StanzaTypeFilter.MESSAGE)
        connection.connect().login()
        Roster.getInstanceFor(connection).createEntry(appUserJid, appUserId, null)
        return this
    }

    fun act(arg: String) {
        val (verb, text) = arg.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" }.replace('_', ' ') }
        when (verb) {
            "say" -> connection.sendStanza(Message(appUserJid, Message.Type.chat).apply { body = text })
            // she accepts the group chats she is invited to
            "accept" -> JSONObject(rest(Request.Builder().url(rooms))).getJSONArray("data").let { all ->
                (0 until all.length()).map(all::getJSONObject).filter { room -> room.getJSONArray("users").let { users ->
                    (0 until users.length()).map(users::getJSONObject).any { it.getString("userId") == userId && it.getString("status") == "invited" } } }
                    .forEach { rest(Request.Builder().url(rooms + "/" + it.getString("id") + "/users/" + userId)
                        .put(RequestBody.create(MediaType.parse("application/json"), """{"status":"accepted"}"""))) }
            }
            else -> error("unknown peer action $arg")
        }
    }

    /** She sends a file: stored with the stand-in backend for the app user, its link and metadata in her message. */
    fun sendFile(name: String, bytes: ByteArray) {
        // Any name not ending in .png is labelled application/pdf, whatever its content.
        val type = if (name.endsWith(".png")) "image/png" else "application/pdf"
        val meta = JSONObject().put("fileName", name).put("size", bytes.size)
            .put("viewers", org.json.JSONArray().put(JSONObject().put("viewerId", appUserId).put("type", "user")))
        val id = JSONObject(rest(Request.Builder().url(files + "filestorage/v1.0/files")
            .post(RequestBody.create(MediaType.parse("application/json"), meta.toString())))).getJSONObject("data").getString("id")
        val url = files + "fileserver/v1.0/files/" + id
        rest(Request.Builder().url(url).put(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)))
        connection.sendStanza(Message(appUserJid, Message.Type.chat).apply {
            body = name
            addExtension(DefaultExtensionElement("x", "jabber:x:oob").apply { setValue("url", url) })
            addExtension(DefaultExtensionElement("file", "urn:xmpp:file:metadata:0").apply {
                setValue("name", name); setValue("media-type", type); setValue("size", bytes.size.toString()) })
        })
    }

    companion object {
        /** "MR0000002" or "MR0000002>MR0000003" (she, then the app user she writes to). */
        fun of(spec: String): StandInPeer = spec.split(">").let { StandInPeer(it[0], it.getOrElse(1) { "MR0000001" }) }
    }
}
