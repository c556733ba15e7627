package id.co.melmeria.connect.ui.community

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.TestBackend
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.cratematerial.CreateMaterialActivity
import id.co.melmeria.connect.ui.material.MaterialActivity
import id.co.melmeria.connect.ui.mycommunityprofile.MyCommunityProfileActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.CommunityArea

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/**
 * The user's communities (tconn://community, after the rainbow_pt check): the channels listed, owned first, one opened;
 * the team profile of the own channel lists its users, and the owner makes a member a publisher and back (the stand-in);
 * an item with an attachment is made, edited and deleted from CreateMaterialActivity.
 */
@RunWith(RobolectricTestRunner::class)
class MyCommunityTest {
    private val backend = Backend.start()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Selects a menu item through a fake MenuItem handed to onOptionsItemSelected rather than a
     * toolbar tap, then lets the app settle.
     */
    private fun Screens.menu(id: Int) = apply { current.onOptionsItemSelected(RoboMenuItem(id)); settle() }
    /**
     * A count of 2 means both Tim_Budi and Komunitas_Melmeria have arrived. The wait is up to 30 s
     * because the SDK connects first.
     */
    private fun chat() = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
        .waitFor(30_000) { RainbowSdk.instance().connection().isConnected && RainbowSdk.instance().channels().allChannels.count == 2 }

    @After
    fun signOut() {
        // Signing out keeps the next test's chat from meeting this test's session and conversation
        // list.
        TestBackend.signout()
    }

    @Test
    fun channelsListedOpenedAndMemberMadePublisher() {
        val tim = CommunityArea.store(backend).channels.values.first { it.name == "Tim_Budi" }
        // Adds Siti as a member before the chat starts, so the team profile lists two users.
        tim.users["MR0000002"] = "member"
        val screens = chat()

        // Screens.open resolves the link through queryIntentActivities to the app's activity.
        screens.open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://community"))).waitFor { rows(R.id.rvCommunity).size == 2 }
        // The owned channel comes first, and the store name Tim_Budi shows as "Tim - Budi".
        assertEquals(listOf("Tim - Budi", "Komunitas - Melmeria"), screens.rows(R.id.rvCommunity).map { it.text(R.id.tvMyCommunityTitle) })
        // the channel without items asks for its latest one once, not again on each redraw
        var redraws = 0
        // Counts each notifyDataSetChanged-style redraw of the list over the next 3 s.
        screens.current.findViewById<RecyclerView>(R.id.rvCommunity).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redraws++ }
        })
        screens.settle(3000)
        // Allowing at most 2 redraws leaves room for the list and one latest-item answer. A fetch
        // repeated on each redraw would go past that.
        assertTrue("$redraws redraws", redraws <= 2)
        // Row 1 is Komunitas - Melmeria, whose item reads "Selamat datang".
        screens.clickItem("rvCommunity", 1).waitFor { current is MaterialActivity && texts().contains("Selamat datang") }
        // Screens.settle pops the finished screen and resumes the community list.
        screens.current.finish()
        screens.settle(300)

        // Tapping the image of row 0 (Tim - Budi) opens that channel's team profile.
        screens.rows(R.id.rvCommunity)[0].findViewById<View>(R.id.ivMyCommunity).performClick()
        screens.waitFor { current is MyCommunityProfileActivity && rows(R.id.rvMember).size == 2 }
        // "2 Anggota" counts Budi and Siti.
        assertEquals("2 Anggota", screens.current.findViewById<TextView>(R.id.tvCountContact).text.toString())
        screens.rows(R.id.rvMember).first { it.text(R.id.tvVItemContactName) == "Siti Aminah" }.performClick()
        // The wait needs both the store's role and the admin list to show the change.
        screens.settle(300).click("tvAddAdmin").waitFor { tim.users["MR0000002"] == "publisher" && rows(R.id.rvAdmin).size == 1 }
        assertEquals("publisher", tim.users["MR0000002"])
        // Tapping the admin row and the same option again turns the publisher back into a member.
        screens.rows(R.id.rvAdmin).single().performClick()
        screens.settle(300).click("tvAddAdmin").waitFor { tim.users["MR0000002"] == "member" && rows(R.id.rvAdmin).isEmpty() }
        assertEquals("member", tim.users["MR0000002"])
    }

    @Test
    fun itemWithAttachmentMadeEditedAndDeleted() {
        val tim = CommunityArea.store(backend).channels.values.first { it.name == "Tim_Budi" }
        val screens = chat()
        screens.open(Intent(screens.current, MaterialActivity::class.java).putExtra("channel_id", tim.id)).waitFor { texts().contains("Belum ada materi") }
        screens.click("tvCreateMaterial").type("etTitle", "Denah toko").type("etContent", "Lihat lampiran")

        // the file picked comes back to the screen, which uploads it to the channel
        val create = screens.current
        // Writes a small file whose bytes start with a PDF header into the app's external files
        // folder.
        val pdf = File(create.getExternalFilesDir("Pictures"), "denah.pdf").apply { writeBytes("%PDF-1.4 denah".toByteArray()) }
        create.findViewById<View>(R.id.ivAttachment).performClick()
        // Taking the picker intent here removes it from the queue, so the next settle does not
        // route it into Screens.outside.
        val pick = shadowOf(create).nextStartedActivityForResult
        // The authority must match the app's FileProvider, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(create, "id.co.melmeria.connect.user.chat.image.provider", pdf)
        // the picker's provider hands the bytes over (a file descriptor of the JDK is out of Robolectric's reach)
        shadowOf(create.contentResolver).registerInputStream(uri, pdf.inputStream())
        // Hands the picked uri back to the screen with the picker's own intent.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The attachment lands in either the document list or the image list, depending on the
        // type the app gives it.
        screens.waitFor { rows(R.id.rvAttachmentDocument).size + rows(R.id.rvAttachmentImage).size == 1 }
        // Send asks for confirmation first, and confirmDialog presses its positive button.
        screens.menu(R.id.send).waitFor { dialog != null }.confirmDialog()
            .waitFor(8000) { current is MaterialActivity }.waitFor { rows(R.id.rvMaterial).isNotEmpty() }
        // single() fails unless exactly one item exists.
        val item = tim.items.single()
        assertEquals(listOf("Denah toko", 1), listOf(item.title, item.attachments.size))
        // a new item is posted on, with its attachment too
        assertEquals(1, CommunityArea.store(backend).postings["MR0000001"]?.get())

        // edited from the item's options
        screens.rows(R.id.rvMaterial).single().findViewById<View>(R.id.ivOption).performClick()
        screens.settle(300).click("llChangeMaterial").waitFor { current is CreateMaterialActivity }
        assertEquals("Denah toko", screens.current.findViewById<TextView>(R.id.etTitle).text.toString())
        screens.type("etTitle", "Denah toko baru").menu(R.id.send).confirmDialog().waitFor { current is MaterialActivity }.settle()
        // The same store item shows the edit: the title changed and the attachment stayed.
        assertEquals(listOf("Denah toko baru", 1), listOf(item.title, item.attachments.size))

        // and deleted from the edit screen's menu
        screens.rows(R.id.rvMaterial).single().findViewById<View>(R.id.ivOption).performClick()
        screens.settle(300).click("llChangeMaterial").waitFor { current is CreateMaterialActivity }
        // Delete also asks for confirmation before the item is removed.
        screens.menu(R.id.delete).waitFor { dialog != null }.confirmDialog()
            .waitFor { current is MaterialActivity && texts().contains("Belum ada materi") }
        // The store has no items left, matching the empty-list text on screen.
        assertEquals(0, tim.items.size)
    }
}
