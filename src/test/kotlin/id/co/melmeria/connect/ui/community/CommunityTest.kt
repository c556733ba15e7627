package id.co.melmeria.connect.ui.community

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.torvitec.TestBackend
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.detailmaterial.DetailMaterialActivity
import id.co.melmeria.connect.ui.material.MaterialActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.CommunityArea

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The communities of a logged-in user (the chat SDK signed in) against the stand-in: an item pushed by another
 * member arrives over XMPP; in the own channel an item is made, listed, seen, liked, commented,
 * (the counts are the stand-in's); back on the list after making it, the list shows it; the delete
 * question comes back after a turn; a like tap on the list flips the icon by its own row.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private val backend = Backend.start()
    private fun channel(name: String) = CommunityArea.store(backend).channels.values.first { it.name == name }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Screens.menu(id: Int) = apply { current.onOptionsItemSelected(RoboMenuItem(id)); settle() }

    /** The chat signs out, so that the next test's screens do not meet this one's conversation list. */
    @After
    fun signOut() {
        TestBackend.signout()
    }

    @Test
    fun itemMadeSeenLikedAndCommented() {
        val screens = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
            .waitFor(30_000) { RainbowSdk.instance().connection().isConnected && RainbowSdk.instance().channels().allChannels.count == 2 }
        val channels = RainbowSdk.instance().channels()

        // Siti (the owner of the community) publishes: the item reaches Budi as a pubsub event
        val community = channel("Komunitas_Melmeria")
        val siti = backend.state.find("MR0000002")!!
        OkHttpClient().newCall(Request.Builder().url(GlobalContext.get().getProperty<String>("rainbow_host")!! +
                "api/rainbow/channels/v1.0/channels/${community.id}/items").header("Authorization", "Bearer " + backend.state.newSession(siti))
            .post(RequestBody.create(MediaType.parse("application/json"), """{"type":"urn:xmpp:channels:simple","entry":{"title":"Rapat bulanan","message":"Jumat pagi"}}"""))
            .build()).execute().close()
        screens.waitFor { channels.getChannel(community.id).channelItems.copyOfDataList.any { it.title == "Rapat bulanan" } }
        assertTrue(channels.getChannel(community.id).channelItems.copyOfDataList.any { it.title == "Rapat bulanan" })

        // Budi's own channel: empty, Budi (the owner) may publish
        val tim = channel("Tim_Budi")
        val app = screens.current.application
        screens.open(Intent(app, MaterialActivity::class.java).putExtra("channel_id", tim.id)).waitFor { texts().contains("Belum ada materi") }
        screens.click("tvCreateMaterial").type("etTitle", "Target minggu ini").type("etContent", "Sepuluh pelanggan baru")
        screens.menu(R.id.send)
            .waitFor(8000) { current is MaterialActivity }
        // back on the list, resumed, it fetches the items again and asks the counts of each
        screens.waitFor { rows(R.id.rvMaterial).isNotEmpty() && current.findViewById<View>(R.id.srlMaterial).isShown }
        assertEquals(listOf("Target minggu ini", "0"), screens.rows(R.id.rvMaterial).single().let { listOf(it.text(R.id.tvTitleMaterial), it.text(R.id.tvLike)) })
        val item = tim.items.single()
        assertEquals(listOf("Target minggu ini", "Sepuluh pelanggan baru"), listOf(item.title, item.message))
        assertEquals(listOf("Target minggu ini"), channels.getChannel(tim.id).channelItems.copyOfDataList.map { it.title })

        // the detail: seen, liked, an empty comment cannot be sent, a comment is
        screens.open(Intent(app, DetailMaterialActivity::class.java).putExtra("channel_id", tim.id).putExtra("channel_item", item.id)).waitFor { current is DetailMaterialActivity && texts().contains("Target minggu ini") }
        assertFalse(screens.current.findViewById<View>(R.id.tvBtnSent).isClickable)
        screens.click("tvLike").type("etWriteComment", "Siap, kami kejar").click("tvBtnSent")
            .waitFor { rows(R.id.rvComment).size == 1 && current.findViewById<TextView>(R.id.tvComment).text == "1" }
        assertEquals(listOf(1, 1), listOf(item.likes.size, item.comments.size))
        assertTrue(item.views >= 1)
        assertEquals("${item.views}", screens.current.findViewById<TextView>(R.id.tvSeen).text.toString())
        assertEquals("1", screens.current.findViewById<TextView>(R.id.tvLike).text.toString())
        assertEquals("Siap, kami kejar", screens.rows(R.id.rvComment).single().text(R.id.tvComment))

        // the delete question, turned, asks again; cancelled, the item stays
        screens.menu(R.id.option).click("llDeleteMaterial").recreate()
        assertTrue(screens.texts().contains(app.getString(R.string.tc_dialog_confirmation_delete_material)))
        (screens.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // back on the list with a second item: a like tap flips the icon by its own row's like
        screens.current.finish()
        screens.waitFor { current is MaterialActivity }.click("tvCreateMaterial").type("etTitle", "Target kedua").type("etContent", "Lima pelanggan")
        screens.menu(R.id.send).waitFor(8000) { current is MaterialActivity }
            .waitFor { rows(R.id.rvMaterial).map { it.text(R.id.tvLike) }.sorted() == listOf("0", "1") }
        val first = screens.rows(R.id.rvMaterial).first().findViewById<TextView>(R.id.tvLike)
        val liked = first.text == "1"
        first.performClick()
        assertEquals(if (liked) R.drawable.ic_like else R.drawable.ic_like_on, shadowOf(first.compoundDrawables[0]).createdFromResId)
    }
}
