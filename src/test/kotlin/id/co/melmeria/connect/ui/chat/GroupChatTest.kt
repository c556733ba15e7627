package id.co.melmeria.connect.ui.chat

import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.ui.activity.InviteFriendActivity
import id.co.melmeria.connect.ui.activity.ProfileActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Budi's contacts and group chats, the SDK signed in over XMPP (prosody) with Siti (MR0002) as the other account. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    private val sitiJid = "chat-mr0002@localhost"
    private val roster get() = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList

    /** Logs Budi in and signs his chat in. */
    private fun chat(): Screens = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat")))
        .click("btnStartTrial").waitFor(30_000) { RainbowSdk.instance().connection().isConnected }

    @After
    fun signOut() {
        ServiceManager.logoutApp()
        Screens().waitFor(10_000) { !RainbowSdk.instance().connection().isConnected }
    }

    @Test
    fun aContactFoundByNameIsInvitedShownAndRemoved() {
        val screens = chat().open(Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity::class.java))
        screens.type("etSearch", "siti")
        screens.current.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_DONE)
        screens.waitFor(10_000) { texts().contains("Siti Aminah") }
        screens.current.findViewById<RecyclerView>(R.id.rvContact).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.ivVItemInvite).performClick()
        screens.waitFor(10_000) { roster.any { it.imJabberId == sitiJid } }
        assertTrue(roster.any { it.imJabberId == sitiJid })

        val conversation = RainbowSdk.instance().conversations().getConversationFromContact(sitiJid)
        screens.open(Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("conversationId", conversation.id))
        assertTrue(screens.texts().toString(), screens.texts().contains("Siti Aminah"))
        screens.click("llhapusTeman").confirmDialog().waitFor(10_000) { roster.none { it.imJabberId == sitiJid } }
        assertEquals("Teman telah dihapus", ShadowToast.getTextOfLatestToast())
        assertTrue(roster.none { it.imJabberId == sitiJid })
    }
}
