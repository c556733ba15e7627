/*
 * Covers contact and room management with the SDK connected. One test finds, invites and removes a
 * contact. The other creates a room with that contact, sets the room's avatar, renames it, and
 * leaves it after promoting a second admin. Each test starts with chat(), which signs the app in
 * and waits for the XMPP connection. sitiAccepts acts as the second account over REST, giving the
 * room the second active participant that the admin steps need. Results are checked both on the
 * screens and in the backend's room records.
 */
package id.co.melmeria.connect.ui.chat

import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.torvitec.TestBackend
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.activity.GroupProfileActivity
import id.co.melmeria.connect.ui.activity.InviteFriendActivity
import id.co.melmeria.connect.ui.activity.ProfileActivity
import id.co.melmeria.connect.ui.chatgroup.ChatGroupActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.SdkArea

import com.torvitec.listener.IRainbowSentInvitationListener
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import okhttp3.Credentials
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.koin.core.context.GlobalContext

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Budi's contacts and group chats, the SDK signed in over XMPP (prosody) with Siti (MR0000002) as the other account. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    private val sitiJid = "chat-mr0000002@localhost"
    /**
     * A getter, so every read takes a new copy of the contact list and each wait sees the current
     * state.
     */
    private val roster get() = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList

    /** Logs Budi in and signs his chat in. */
    private fun chat(): Screens = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat")))
        .click("btnStartTrial").waitFor(30_000) { RainbowSdk.instance().connection().isConnected }

    @After
    fun signOut() {
        TestBackend.signout()
    }

    @Test
    fun aContactFoundByNameIsInvitedShownAndRemoved() {
        val screens = chat().open(Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity::class.java))
        screens.type("etSearch", "siti")
        // The search runs on the keyboard's done action, which is sent straight to the field.
        screens.current.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_DONE)
        screens.waitFor(10_000) { texts().contains("Siti Aminah") }
        screens.current.findViewById<RecyclerView>(R.id.rvContact).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.ivVItemInvite).performClick()
        screens.waitFor(10_000) { roster.any { it.imJabberId == sitiJid } }
        assertTrue(roster.any { it.imJabberId == sitiJid })

        // ProfileActivity is opened for the conversation of the newly added contact.
        val conversation = RainbowSdk.instance().conversations().getConversationFromContact(sitiJid)
        screens.open(Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("conversationId", conversation.id))
        assertTrue(screens.texts().toString(), screens.texts().contains("Siti Aminah"))
        // Removing the friend asks for confirmation. The wait ends when the JID has left the
        // roster, and the success toast is checked after that.
        screens.click("llhapusTeman").confirmDialog().waitFor(10_000) { roster.none { it.imJabberId == sitiJid } }
        assertEquals("Teman telah dihapus", ShadowToast.getTextOfLatestToast())
        assertTrue(roster.none { it.imJabberId == sitiJid })
    }

    /** Siti (MR0000002) accepts the room's invitation through her own REST session of the SDK. */
    private fun sitiAccepts(roomId: String) {
        val siti = Backend.start().state.find("MR0000002")!!
        val host = GlobalContext.get().getProperty<String>("rainbow_host")!!
        // The token comes from the second account's own login, using the backend's alias and
        // credential.
        val token = OkHttpClient().newCall(Request.Builder().url(host + "api/rainbow/authentication/v1.0/login")
            .header("Authorization", Credentials.basic(siti.chatAlias, siti.chatCredential)).build()).execute()
            .use { JSONObject(it.body()!!.string()).getString("token") }
        // Sets this member's status to accepted over REST; the response is closed without any
        // check.
        OkHttpClient().newCall(Request.Builder().url(host + "api/rainbow/enduser/v1.0/rooms/$roomId/users/MR0000002")
            .header("Authorization", "Bearer $token")
            .put(RequestBody.create(MediaType.parse("application/json"), """{"status":"accepted"}""")).build()).execute().close()
    }

    @Test
    fun aGroupIsCreatedWithAContactRenamedAndLeftOnceAnotherAdminIsMade() {
        val screens = chat()
        // Adds the contact through the SDK directly, with a listener that ignores every outcome;
        // the wait below is the only check.
        RainbowSdk.instance().contacts().addRainbowContactToRoster("MR0000002", object : IRainbowSentInvitationListener {
            override fun onInvitationSentSuccess() {}
            override fun onInvitationSentError(error: RainbowServiceException?) {}
            override fun onInvitationError() {}
        })
        screens.waitFor(10_000) { roster.any { it.imJabberId == sitiJid } }

        // Siti's row (prosody keeps the roster from earlier runs)
        val row = { screens.rows(R.id.rvContactInviteGroup).firstOrNull { it.findViewById<android.widget.TextView>(R.id.tvItemcontactName)?.text == "Siti Aminah" } }
        screens.open(Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity::class.java)).click("icCreateGroup")
            .waitFor { row() != null }
        assertTrue(screens.texts().toString(), row() != null)
        row()!!.findViewById<android.view.View>(R.id.cbContact).performClick()
        // Next moves from choosing members to the name form, and saving creates the room on the
        // backend.
        screens.click("btnNext").type("etName", "Tim Jualan").type("etDesc", "Target bulan ini").click("btnSave")
        val rooms = Backend.start().state.sdkRooms
        // Matches the room under either name, so the lookup keeps working after the rename. single
        // throws while no room or more than one room matches, which the wait tolerates through
        // runCatching.
        val member = { userId: String -> rooms.values.single { it["name"] == "Tim Jualan" || it["name"] == "Tim Penjualan" }
            .let(SdkArea::members).single { it["userId"] == userId } }
        screens.waitFor(10_000) { rooms.values.any { it["name"] == "Tim Jualan" } && runCatching { member("MR0000002") }.isSuccess }
        // A newly created room lists the chosen contact as invited until she accepts.
        assertEquals("invited", member("MR0000002")["status"])

        val room = RainbowSdk.instance().bubbles().allList.single { it.name == "Tim Jualan" }
        // A small temp file with fixed bytes; the backend stores them base64-encoded, which is the
        // form the assertion below compares.
        val avatar = java.io.File.createTempFile("grup", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        RainbowSdk.instance().bubbles().uploadRoomAvatar(room, avatar, null)
        screens.waitFor(10_000) { rooms.getValue(room.id)["avatar"] != null }
        assertEquals("iVBORwECAw==", rooms.getValue(room.id)["avatar"])
        // The second account accepts, and the refresh then pulls the new participant into the
        // SDK's room.
        sitiAccepts(room.id)
        RainbowSdk.instance().bubbles().refreshAllBubbles(false, null)
        screens.waitFor(10_000) { room.activeParticipantsAsContactList.size == 2 }
        screens.open(Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity::class.java).putExtra("room_id", room.id)
            .putExtra("conversationId", RainbowSdk.instance().conversations().getConversationFromRoom(room).id))

        // Renaming asks for confirmation in a dialog; confirming saves the name and returns to the
        // group profile.
        screens.click("rlGroupName").type("etValue", "Tim Penjualan").click("rlButton").waitFor(10_000) { dialog != null }
        screens.confirmDialog().waitFor(10_000) { current is GroupProfileActivity && texts().contains("Tim Penjualan") }
        assertTrue(screens.texts().toString(), screens.texts().contains("Tim Penjualan"))

        // the only admin may not leave
        screens.click("rvLeave")
        // While the app user is the only admin, Leave shows a message instead of leaving, and
        // confirming only dismisses it.
        assertTrue(screens.texts().toString(), screens.texts().any { it.contains("satu-satunya admin") })
        screens.confirmDialog()

        // Row 1 of the member list is the other member; making her admin raises the moderator
        // count to 2.
        screens.clickItem("rvMember", 1).click("rlAddAsGroupAdmin").waitFor(10_000) { room.moderators.size == 2 }
        assertEquals("moderator", member("MR0000002")["privilege"])
        // With a second admin in place, Leave succeeds and the backend marks the app user as
        // unsubscribed.
        screens.click("rvLeave").confirmDialog().waitFor(10_000) { member("MR0000001")["status"] == "unsubscribed" }
        assertEquals("unsubscribed", member("MR0000001")["status"])
    }
}
