package id.co.melmeria.connect.ui.community

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.ui.material.MaterialActivity
import id.co.melmeria.connect.ui.mycommunityprofile.MyCommunityProfileActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.CommunityArea

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user's communities (tconn://community, after the rainbow_pt check): the channels listed, owned first, one opened;
 * the team profile of the own channel lists its users, and the owner makes a member a publisher and back (the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class MyCommunityTest {
    private val backend = Backend.start()
    private fun Screens.rows(id: Int): List<View> =
        current.findViewById<RecyclerView>(id)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.orEmpty()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun chat() = Screens.loggedIn().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
        .waitFor(30_000) { RainbowSdk.instance().connection().isConnected && RainbowSdk.instance().channels().allChannels.count == 2 }

    @After
    fun signOut() {
        ServiceManager.logoutApp()
        Screens().waitFor(10_000) { !RainbowSdk.instance().connection().isConnected }
    }

    @Test
    fun channelsListedOpenedAndMemberMadePublisher() {
        val tim = CommunityArea.store(backend).channels.values.first { it.name == "Tim_Budi" }
        tim.users["MR0002"] = "member"
        val screens = chat()

        screens.open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://community"))).waitFor { rows(R.id.rvCommunity).size == 2 }
        assertEquals(listOf("Tim - Budi", "Komunitas - Melmeria"), screens.rows(R.id.rvCommunity).map { it.text(R.id.tvMyCommunityTitle) })
        screens.clickItem("rvCommunity", 1).waitFor { current is MaterialActivity && texts().contains("Selamat datang") }
        screens.current.finish()
        screens.settle(300)

        screens.rows(R.id.rvCommunity)[0].findViewById<View>(R.id.ivMyCommunity).performClick()
        screens.waitFor { current is MyCommunityProfileActivity && rows(R.id.rvMember).size == 2 }
        assertEquals("2 Anggota", screens.current.findViewById<TextView>(R.id.tvCountContact).text.toString())
        screens.rows(R.id.rvMember).first { it.text(R.id.tvVItemContactName) == "Siti Aminah" }.performClick()
        screens.settle(300).click("tvAddAdmin").waitFor { tim.users["MR0002"] == "publisher" && rows(R.id.rvAdmin).size == 1 }
        assertEquals("publisher", tim.users["MR0002"])
        screens.rows(R.id.rvAdmin).single().performClick()
        screens.settle(300).click("tvAddAdmin").waitFor { tim.users["MR0002"] == "member" && rows(R.id.rvAdmin).isEmpty() }
        assertEquals("member", tim.users["MR0002"])
    }
}
