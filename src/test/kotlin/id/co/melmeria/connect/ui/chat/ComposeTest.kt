/*
 * Walks through ComposeActivity's directory search. A query that is too short is refused with a
 * toast, and a found contact is invited into the SDK roster. Clearing the search lists the
 * contacts again, and tapping a row opens ChatActivity for that contact's JID. The app must be
 * signed in and the SDK connected before ComposeActivity opens, which the first chain waits for.
 */
package id.co.melmeria.connect.ui.chat

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.TestBackend
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.activity.ChatActivity
import id.co.melmeria.connect.ui.activity.ComposeActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** ComposeActivity: Budi finds Siti (MR0000002) in the directory, invites her and opens a chat with her from his contacts. */
@RunWith(RobolectricTestRunner::class)
class ComposeTest {
    private val sitiJid = "chat-mr0000002@localhost"

    @After
    fun signOut() = TestBackend.signout()

    @Test
    fun aContactFoundInTheDirectoryIsInvitedAndHerChatOpens() {
        val screens = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
            .waitFor(30_000) { RainbowSdk.instance().connection().isConnected }
            .open(Intent(RuntimeEnvironment.getApplication(), ComposeActivity::class.java))
        // Two characters are below the minimum of three, so the search is refused with a toast and
        // no request is made.
        screens.type("etSearch", "si").done("etSearch")
        assertEquals("Masukkan minimal 3 karakter", ShadowToast.getTextOfLatestToast())

        // A lambda, so each call looks up the current first row again instead of holding a stale
        // view holder.
        val found = { screens.current.findViewById<RecyclerView>(R.id.rvInvitationContact).findViewHolderForAdapterPosition(0) }
        screens.type("etSearch", "siti").done("etSearch").waitFor(10_000) { found() != null }
        found()!!.itemView.findViewById<View>(R.id.ivVItemInvite).performClick()
        val roster = { RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList }
        // The invite completes asynchronously; it has succeeded once the JID appears in a fresh
        // copy of the SDK's contact list.
        screens.waitFor(10_000) { roster().any { it.imJabberId == sitiJid } }
        assertTrue(roster().any { it.imJabberId == sitiJid })

        screens.type("etSearch", "") // the cleared search shows the contacts again (prosody keeps the roster from earlier runs)
        screens.rows(R.id.rvContact).first { it.findViewById<android.widget.TextView>(R.id.tvItemcontactName).text == "Siti Aminah" }.performClick()
        screens.settle()
        assertTrue(screens.current is ChatActivity)
        // The chat opens for the contact's JID, passed in as contact_id.
        assertEquals(sitiJid, screens.current.intent.getStringExtra("contact_id"))
    }
}
