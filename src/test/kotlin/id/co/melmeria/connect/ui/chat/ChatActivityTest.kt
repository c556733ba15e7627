/*
 * Drives the chat screen end to end under Robolectric. The app's user signs in through the app's
 * screens, while a second account works directly over its own XMPP connection and bearer-token
 * REST calls to the same host. chatList brings the app to a connected conversation list and keeps
 * the Screens in screens. sitiSignsIn must run after it, because the second account's roster entry
 * and messages are addressed to the app user's JID. Everything the second account receives is
 * queued in inbox and taken out by received(), rest() carries its uploads, downloads and room
 * setup, and signOut closes both sessions after each test.
 */
package id.co.melmeria.connect.ui.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.TestBackend
import com.torvitec.infra.xmpp.xep.MUC.RainbowGroupChatInvitation
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.activity.ChatActivity
import id.co.melmeria.connect.ui.activity.OpenPictureActivity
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
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** ChatActivity between Budi (logged in through the app) and Siti, a second account driven over prosody and the SDK's REST. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    /**
     * Read from the Koin properties on every access, so it resolves only once the app's container
     * has started; paths are appended to it directly, so the value must end with a slash.
     */
    private val host get() = GlobalContext.get().getProperty<String>("rainbow_host")!!
    /**
     * One client serves every REST call of the second account; each response is closed by a use
     * block.
     */
    private val http = OkHttpClient()
    /**
     * The app user's bare JID: chat messages sent to it reach the app, and the second account adds
     * it to her roster.
     */
    private val budiJid = "chat-mr0000001@localhost"

    /** Siti's session: her REST token and her XMPP connection, whose messages land in [inbox]. */
    private val inbox = LinkedBlockingQueue<Message>()
    /**
     * Set by sitiSignsIn from the login answer; calling rest() before that throws, because the
     * lateinit property is still uninitialized.
     */
    private lateinit var token: String
    /**
     * Tests that never sign the second account in leave this unset, which is why signOut checks
     * isInitialized.
     */
    private lateinit var siti: XMPPTCPConnection

    private fun sitiSignsIn() {
        // The backend's user record supplies the chat alias and credential, which are sent as
        // basic auth to the SDK login.
        val user = Backend.start().state.find("MR0000002")!!
        // The login answer carries both the REST token and the XMPP account (jid_im,
        // jid_password), so one call sets up both sessions.
        val login = http.newCall(Request.Builder().url(host + "api/rainbow/authentication/v1.0/login")
            .header("Authorization", Credentials.basic(user.chatAlias, user.chatCredential)).build()).execute().use { JSONObject(it.body()!!.string()) }
        token = login.getString("token")
        val account = login.getJSONObject("loggedInUser")
        // Connects straight to the local XMPP server on port 5222 without TLS and logs in with the
        // local part of jid_im.
        siti = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(account.getString("jid_im").substringBefore("@"), account.getString("jid_password"))
            .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).setResource("test")
            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
        // Set before connecting, so a subscription request from the app user is accepted
        // automatically and presence flows both ways.
        Roster.getInstanceFor(siti).subscriptionMode = Roster.SubscriptionMode.accept_all
        // Registered before connect, so no message that arrives right after login is missed; the
        // cast holds because the filter passes only message stanzas.
        siti.addAsyncStanzaListener({ inbox.add(it as Message) }, StanzaTypeFilter.MESSAGE)
        siti.connect().login()
        // This roster entry is what makes the app's contact list non-empty, which the first test
        // waits for.
        Roster.getInstanceFor(siti).createEntry(budiJid, "Budi", null)
    }

    /**
     * Sends an authenticated call to host + path and returns the raw body. A non-2xx status fails
     * the test, with the response's description as the message. body is null only for methods such
     * as GET.
     */
    private fun rest(method: String, path: String, body: RequestBody?): ByteArray =
        http.newCall(Request.Builder().url(host + path).header("Authorization", "Bearer $token").method(method, body).build())
            .execute().use { assertTrue(it.toString(), it.isSuccessful); it.body()!!.bytes() }

    private fun json(value: JSONObject) = RequestBody.create(MediaType.parse("application/json"), value.toString())

    /** The next message Siti receives with a body (her server echoes and states are skipped). */
    private fun received(): Message {
        // Polls for up to 15 seconds at a time and loops again on a timeout (null) or on a stanza
        // without a body. It therefore never returns a bodiless message, and it has no overall
        // time limit.
        while (true) return inbox.poll(15, TimeUnit.SECONDS)?.takeIf { it.body != null } ?: continue
    }

    private lateinit var screens: Screens

    /**
     * Opens the chat deep link, passes the trial intro and waits up to 30 s for the SDK
     * connection; the result is also stored in screens for the tests and row().
     */
    private fun chatList(): Screens = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat")))
        .click("btnStartTrial").waitFor(30_000) { RainbowSdk.instance().connection().isConnected }.also { screens = it }

    /** Both sign out, so that the next test's sessions do not meet these. */
    @After
    fun signOut() {
        // siti is set only by sitiSignsIn, so this check avoids reading an uninitialized lateinit
        // property in tests that skip it.
        if (::siti.isInitialized) siti.disconnect()
        TestBackend.signout()
    }

    /**
     * Returns the item view of a bound RecyclerView row; the !! fails if that position is not laid
     * out.
     */
    private fun row(screens: Screens, position: Int): View =
        screens.current.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun oneToOneChatMessagesBothWaysAndFilesBothWays() {
        // The app must be connected first, so that the second account's roster request and message
        // reach a live session.
        chatList()
        sitiSignsIn()
        // Waits until the roster entry added in sitiSignsIn has reached the SDK, and only then
        // sends the message.
        screens.waitFor(10_000) { RainbowSdk.instance().contacts().rainbowContacts.count > 0 }
        siti.sendStanza(Message(budiJid, Message.Type.chat).apply { body = "Halo Budi" })
        // The conversation row appears only once the message arrives. Position 0 opens it, and the
        // wait requires ChatActivity to show that same text.
        screens.waitFor(10_000) { texts().contains("Halo Budi") }.clickItem("rvConversation", 0)
            .waitFor(10_000) { current is ChatActivity && texts().contains("Halo Budi") }
        assertTrue(screens.texts().toString(), screens.texts().contains("Siti Aminah"))

        // Budi writes, Siti reads it and answers
        screens.type("etVChatMessage", "Halo Siti, rapat jam 3").click("iBVChatSent")
        // received() skips bodiless stanzas, so this is the first real chat message the second
        // account gets.
        assertEquals("Halo Siti, rapat jam 3", received().body)
        siti.sendStanza(Message(budiJid, Message.Type.chat).apply { body = "Siap, saya datang" })
        screens.waitFor(10_000) { texts().contains("Siap, saya datang") }
        assertTrue(screens.texts().contains("Siap, saya datang"))
        // the message menu copies the reply
        val chat = screens.current as ChatActivity
        // itemCount - 1 is the newest bubble, which is the reply just received.
        row(screens, chat.mChatAdapter.itemCount - 1).findViewById<View>(R.id.vBubble).performLongClick()
        // The long click opens the message menu; settling gives the menu time to show before
        // llCopy is clicked.
        screens.settle(500).click("llCopy")
        val clipboard = chat.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("Siap, saya datang", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // a shared feed's link opens that feed, also with words after it
        siti.sendStanza(Message(budiJid, Message.Type.chat).apply { body = "http://melmeria-connect/feeds/7 lihat ini" })
        // Waits on the adapter's data rather than the visible text, so the match is exact,
        // including the words after the link.
        screens.waitFor(10_000) { chat.mChatAdapter.itemList.last().messageContent == "http://melmeria-connect/feeds/7 lihat ini" }
        row(screens, chat.mChatAdapter.itemCount - 1).findViewById<View>(R.id.vBubble).performClick()
        // Clicking a feed link starts another activity. feed_id 7 is taken from the /feeds/7 path
        // even with words after it, and 0 means the extra is missing.
        assertEquals(7, screens.settle(300).current.intent.getIntExtra("feed_id", 0))
        // Closing the feed screen returns screens to the chat for the attachment steps.
        screens.current.finish()
        screens.settle(300)

        // Budi sends a document from the attachment sheet; Siti gets its message and downloads it
        val pdf = File(chat.cacheDir, "laporan.pdf").apply { writeBytes("%PDF-1.4 laporan bulanan".toByteArray()) }
        screens.click("ibVChatAttachment")
        screens.dialog!!.findViewById<View>(R.id.llDocument).performClick()
        // The document option launches a picker for a result. Robolectric records that request
        // instead of starting it, and the test answers it with the file URI.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        val withFile = received()
        // The outgoing file message carries a metadata extension and an out-of-band URL extension;
        // the name and media type come from the picked file.
        val metadata = withFile.getExtension<DefaultExtensionElement>("file", "urn:xmpp:file:metadata:0")
        assertEquals("laporan.pdf", metadata.getValue("name"))
        assertEquals("application/pdf", metadata.getValue("media-type"))
        val url = withFile.getExtension<DefaultExtensionElement>("x", "jabber:x:oob").getValue("url")
        // The URL is absolute on the same host. Stripping the host leaves the path that rest()
        // expects, and the downloaded bytes must equal the ones written.
        assertArrayEquals(pdf.readBytes(), rest("GET", url.substringAfter(host.trimEnd('/') + "/"), null))

        // Siti sends a picture: Budi downloads it and opens it
        val picture = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 1, 2, 3, 4)
        // Uploading takes two steps. A POST registers the name, the size and the app user as
        // viewer, and returns an id; a PUT then stores the bytes under that id.
        val id = JSONObject(String(rest("POST", "api/rainbow/filestorage/v1.0/files", json(JSONObject().put("fileName", "foto.png")
            .put("size", picture.size).put("viewers", org.json.JSONArray().put(JSONObject().put("viewerId", "MR0000001").put("type", "user")))))))
            .getJSONObject("data").getString("id")
        rest("PUT", "api/rainbow/fileserver/v1.0/files/$id", RequestBody.create(MediaType.parse("application/octet-stream"), picture))
        // The message uses the same shape as the app's own file messages (body, oob URL and file
        // metadata), so the app treats it as a downloadable image.
        siti.sendStanza(Message(budiJid, Message.Type.chat).apply {
            body = "Foto kegiatan"
            addExtension(DefaultExtensionElement("x", "jabber:x:oob").apply { setValue("url", host + "api/rainbow/fileserver/v1.0/files/$id") })
            addExtension(DefaultExtensionElement("file", "urn:xmpp:file:metadata:0").apply {
                setValue("name", "foto.png"); setValue("media-type", "image/png"); setValue("size", picture.size.toString())
            })
        })
        screens.waitFor(10_000) { texts().contains("Foto kegiatan") }
        // Captured once, because the later steps all refer to this same row.
        val last = chat.mChatAdapter.itemCount - 1
        row(screens, last).findViewById<View>(R.id.ivDownload).performClick()
        // The download finishes asynchronously. The wait ends when the item's local file exists,
        // and settle then lets the row rebind to show the image.
        screens.waitFor(10_000) { chat.mChatAdapter.itemList[last].fileDescriptor.file?.exists() == true }.settle(500)
        row(screens, last).findViewById<View>(R.id.ivImageContent).performClick()
        screens.settle()
        assertTrue(screens.current is OpenPictureActivity)
        // The viewer receives the local path of the downloaded file, whose bytes must match the
        // upload exactly.
        assertArrayEquals(picture, File(screens.current.intent.getStringExtra("file_path")!!).readBytes())
    }

    @Test
    fun aGroupChatMessageReachesTheRoom() {
        chatList()
        sitiSignsIn()
        // The second account creates the room over REST; the data object holds its id and its jid,
        // used for membership and for the invitation.
        val room = JSONObject(String(rest("POST", "api/rainbow/enduser/v1.0/rooms", json(JSONObject().put("name", "Tim Jualan")))))
            .getJSONObject("data")
        // The app user is added with status invited, so the SDK sees a pending invitation.
        rest("POST", "api/rainbow/enduser/v1.0/rooms/${room.getString("id")}/users",
            json(JSONObject().put("userId", "MR0000001").put("privilege", "user").put("status", "invited")))
        // The invitation travels as an extension on a chat message, with the second argument built
        // from the room id.
        siti.sendStanza(Message(budiJid, Message.Type.chat).apply {
            addExtension(RainbowGroupChatInvitation(room.getString("jid"), "invite-" + room.getString("id")))
        })
        val bubbles = RainbowSdk.instance().bubbles()
        // An empty pending list together with the room in allList means the SDK accepted the
        // invitation by itself.
        screens.waitFor(10_000) { bubbles.pendingList.isEmpty() && bubbles.allList.any { it.id == room.getString("id") } }
        // The second account joins the room over MUC, so that group messages land in inbox; the
        // argument is its nickname.
        MultiUserChatManager.getInstanceFor(siti).getMultiUserChat(room.getString("jid")).join("chat-mr0000002@localhost")

        // room_type true with room_id opens ChatActivity for the room instead of for a single
        // contact.
        screens.open(Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("room_type", true).putExtra("room_id", room.getString("id")))
        assertTrue(screens.texts().toString(), screens.texts().contains("Tim Jualan"))
        // settle(2000) gives the room chat time to finish setting up before the message is typed.
        screens.settle(2000).type("etVChatMessage", "Target minggu ini 10 unit").click("iBVChatSent")
        val message = received()
        // A message sent to the room reaches the second account as groupchat, unlike the
        // one-to-one messages in the other test.
        assertEquals(Message.Type.groupchat, message.type)
        assertEquals("Target minggu ini 10 unit", message.body)
    }
}
