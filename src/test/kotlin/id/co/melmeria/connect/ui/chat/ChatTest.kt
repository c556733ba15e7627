/*
 * Checks the chat SDK's sign-in as the app drives it. With the stored account, the SDK connects
 * over XMPP, shows the empty list and signs out together with the app. It also sees a second
 * account's message and a room invitation, and it reports a refused password. The second account
 * works outside the app: sitiLogin gets its login answer over REST, sitiPost makes room calls with
 * that answer's token, and peer opens its XMPP connection. In the tests that use the peer, chat()
 * comes first, since the peer addresses the app user's live session; signOut ends that session
 * after every test.
 */
package id.co.melmeria.connect.ui.chat

import android.content.Intent
import android.net.Uri

import com.torvitec.TestBackend
import com.torvitec.listener.SigninResponseListener
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.ui.activity.ConversationActivity
import id.co.melmeria.connect.utils.SessionHandler
import com.torvitec.infra.xmpp.xep.MUC.RainbowGroupChatInvitation

import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.SdkArea

import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The chat of a logged-in user: the SDK signs in over XMPP (prosody) with the account the log-in stored. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /** Logs Budi (on trial) in and opens the chat past its trial intro. */
    private fun chat(): Screens = Screens.loggedIn()
        .open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat")))
        .also { assertTrue(it.current is ConversationActivity) }
        .click("btnStartTrial")

    /** Signs out and waits for it, so that this session's late sign-out does not end the next test's session. */
    @After
    fun signOut() = TestBackend.signout()

    @Test
    fun loggedInUsersChatSignsInOverXmppAndOut() {
        // Being connected and showing the empty-list text together mean that both the XMPP session
        // and the first conversation load have finished.
        val screens = chat().waitFor(30_000) { RainbowSdk.instance().connection().isConnected && texts().contains("Belum ada percakapan") }

        assertTrue(RainbowSdk.instance().connection().isConnected)
        // The SDK's profile must be the app user's own account, the one that the app stored at
        // log-in.
        assertEquals("chat-mr0000001@localhost", RainbowSdk.instance().myProfile().connectedUser.imJabberId)
        assertEquals("MR0000001", RainbowSdk.instance().myProfile().connectedUser.corporateId)

        // Logging out of the app must also end the SDK session, which the wait sees as isConnected
        // turning false.
        ServiceManager.logoutApp()
        screens.waitFor(10_000) { !RainbowSdk.instance().connection().isConnected }
        assertFalse(RainbowSdk.instance().connection().isConnected)
    }

    /**
     * Resolved from the Koin properties on each access; paths are appended to it directly.
     */
    private val host get() = GlobalContext.get().getProperty<String>("rainbow_host")!!

    /** Siti's (another app user's) REST session of the SDK: the login answer (token, loggedInUser). */
    private fun sitiLogin(): JSONObject {
        // The backend's user record supplies the alias and credential, which are sent as basic
        // auth for the SDK login.
        val siti = Backend.start().state.find("MR0000002")!!
        return OkHttpClient().newCall(Request.Builder().url(host + "api/rainbow/authentication/v1.0/login")
            .header("Authorization", Credentials.basic(siti.chatAlias, siti.chatCredential)).build()).execute().use {
            JSONObject(it.body()!!.string())
        }
    }

    /**
     * Posts JSON to an enduser path with the bearer token and returns only the response's data
     * object; the HTTP status is not checked.
     */
    private fun sitiPost(token: String, path: String, body: JSONObject): JSONObject =
        OkHttpClient().newCall(Request.Builder().url(host + "api/rainbow/enduser/v1.0/" + path).header("Authorization", "Bearer $token")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().use {
            JSONObject(it.body()!!.string()).getJSONObject("data")
        }

    /** The XMPP session of Siti, with the account her SDK login hands out; she adds [jid] to her roster. */
    private fun peer(jid: String, login: JSONObject = sitiLogin().getJSONObject("loggedInUser")): XMPPTCPConnection {
        // login defaults to a fresh login answer; a caller that already logged in passes its own
        // answer, so both sessions share one login.
        val connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(login.getString("jid_im").substringBefore("@"), login.getString("jid_password"))
            .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).setResource("test")
            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
        // Accept-all is set before connecting, so the app user's subscription request back is
        // accepted without a handler.
        Roster.getInstanceFor(connection).subscriptionMode = Roster.SubscriptionMode.accept_all
        connection.connect().login()
        // The entry always gets the same fixed label, whichever jid is passed.
        Roster.getInstanceFor(connection).createEntry(jid, "Budi", null)
        return connection
    }

    @Test
    fun chatListShowsTheConversationWithASecondAccount() {
        val screens = chat().waitFor(30_000) { RainbowSdk.instance().connection().isConnected }
        val siti = peer("chat-mr0000001@localhost")
        // Waits for the peer's roster entry to reach the app user's contacts before she writes.
        screens.waitFor(10_000) { RainbowSdk.instance().contacts().rainbowContacts.count > 0 }
        siti.sendStanza(Message("chat-mr0000001@localhost", Message.Type.chat).apply { body = "Halo Budi, apa kabar?" })

        screens.waitFor(10_000) { texts().contains("Halo Budi, apa kabar?") }
        // The row must show the peer's display name, the message and an unread count of 1; the
        // dump of texts becomes the failure message.
        assertTrue(screens.texts().toString(), screens.texts().containsAll(listOf("Siti Aminah", "Halo Budi, apa kabar?", "1")))
        siti.disconnect()
    }

    @Test
    fun aGroupInvitationIsAcceptedByItself() {
        val screens = chat().waitFor(30_000) { RainbowSdk.instance().connection().isConnected }
        val session = sitiLogin()
        val token = session.getString("token")
        // Creating the room and inviting the app user both go over REST with the peer's token,
        // before the peer's XMPP session exists.
        val room = sitiPost(token, "rooms", JSONObject().put("name", "Tim Jualan").put("topic", "Target bulan ini"))
        sitiPost(token, "rooms/${room.getString("id")}/users",
            JSONObject().put("userId", "MR0000001").put("privilege", "user").put("status", "invited"))
        // Reuses the same login answer, so the peer logs in only once in this test.
        val siti = peer("chat-mr0000001@localhost", session.getJSONObject("loggedInUser"))
        siti.sendStanza(Message("chat-mr0000001@localhost", Message.Type.chat).apply {
            addExtension(RainbowGroupChatInvitation(room.getString("jid"), "invite-" + room.getString("id")))
        })

        // Reads the app user's membership straight from the backend's room record on every call,
        // so each wait sees fresh state; first throws if the user is not a member.
        val budi = { SdkArea.members(Backend.start().state.sdkRooms.getValue(room.getString("id"))).first { it["userId"] == "MR0000001" } }
        // The status becomes accepted only when the app accepts, by itself, the invitation carried
        // by the message.
        screens.waitFor(10_000) { budi()["status"] == "accepted" }
        assertEquals("accepted", budi()["status"])
        val bubbles = RainbowSdk.instance().bubbles()
        screens.waitFor(10_000) { bubbles.pendingList.isEmpty() }
        assertTrue(bubbles.pendingList.isEmpty())
        assertTrue(bubbles.allList.any { it.id == room.getString("id") && it.name == "Tim Jualan" })
        siti.disconnect()
    }

    @Test
    fun aWrongCredentialGetsTheSdksErrorCode() {
        val user = Backend.start().state.find("MR0000001")!!
        // Completed with null on success, so an unexpected success fails the assertion instead of
        // waiting out the timeout.
        val failed = CompletableFuture<RainbowSdk.ErrorCode>()
        RainbowSdk.instance().connection().signin(user.chatAlias, "salah", GlobalContext.get().getProperty<String>("rainbow_host")!!,
            object : SigninResponseListener() {
                override fun onSigninSucceeded() { failed.complete(null) }
                override fun onRequestFailed(errorCode: RainbowSdk.ErrorCode?, message: String?) { failed.complete(errorCode) }
            })
        // get waits at most 20 s; if no callback arrives, it throws TimeoutException.
        assertEquals(RainbowSdk.ErrorCode.CONNECTION_WRONG_LOGIN_OR_PWD, failed.get(20, TimeUnit.SECONDS))

        // the app shows the failure when the stored credential is refused
        val screens = Screens.loggedIn()
        // Stores the wrong password as the app's saved credential, so opening the chat makes the
        // SDK sign in with it.
        SessionHandler(RuntimeEnvironment.getApplication()).setUser(user.chatAlias, "salah", user.phone)
        screens.open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
            .waitFor(20_000) { dialog != null }
        assertFalse(RainbowSdk.instance().connection().isConnected)
        // The dump of texts includes a [dialog] entry while a dialog is shown; here that dialog is
        // the failure shown to the user.
        assertTrue(screens.texts().toString(), screens.texts().contains("[dialog]"))
    }
}
