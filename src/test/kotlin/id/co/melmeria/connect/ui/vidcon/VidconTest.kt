package id.co.melmeria.connect.ui.vidcon

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomActivity
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomActivity
import id.co.melmeria.connect.ui.vidcon.history.HistoryMeetingActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.VidconArea
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video-conference jobs from tconn://myrooms against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class VidconTest {

    private fun login(userId: String) {
        val backend = Backend.start()
        val repo = GlobalContext.get().get<UserRepository>()
        repo.updateUser(repo.userData.copy(userId = userId, token = backend.state.newSession(backend.state.users.getValue(userId))))
    }

    private fun detail(code: String) = Screens().open(Intent(RuntimeEnvironment.getApplication(), DetailRoomActivity::class.java)
        .putExtra(DetailRoomActivity.EXTRA_ROOM, code)).waitFor { texts().contains(code) }
    private fun myRooms() = Screens().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://myrooms")))
    private fun Screens.dialogText() = texts().dropWhile { it != "[dialog]" }.joinToString(" ")
    private fun Screens.confirm() = apply { (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle() }
    private fun Screens.button(id: String) = current.findViewById<Button>(current.resources.getIdentifier(id, "id", current.packageName))

    /** Creates a room from the list (a name under 3 characters keeps save off); ends on its detail. */
    private fun createRoom(name: String): Screens {
        val screens = myRooms().click("btnCreateRoom")
        assertTrue(screens.current is CreateRoomActivity)
        screens.type("etRoomName", "ab").type("etDescRoom", "Rapat mingguan")
        assertFalse(screens.button("btnSave").isEnabled)
        screens.type("etRoomName", name)
        assertTrue(screens.button("btnSave").isEnabled)
        return screens.click("btnSave").waitFor { current is DetailRoomActivity && texts().contains(name) }
    }

    @Test
    fun ownerCreatesListsRenamesStartsEndsAndDeletesARoom() {
        login("MR0001")
        val screens = createRoom("Tim Penjualan")
        val code = VidconArea.rooms.values.single { it.name == "Tim Penjualan" }.code
        assertTrue(screens.texts().toString(), screens.texts().contains(code))

        // rename: the form opens filled in; the list shows the new name
        screens.click("tvChange").type("etRoomName", "Tim Penjualan Timur").click("btnSave").waitFor { current is DetailRoomActivity }
        assertEquals("Tim Penjualan Timur", VidconArea.rooms.getValue(code).name)
        assertTrue(myRooms().texts().contains("Tim Penjualan Timur"))

        // start: the meeting page of the backend opens in the web view
        val detail = detail(code).click("btnStart").waitFor { current is VidConWebviewActivity }
        val web = detail.current.findViewById<WebView>(id.co.melmeria.user.auth.R.id.webview)
        assertEquals("http://127.0.0.1:18765/meeting/$code?user=MR0001", shadowOf(web).lastLoadedUrl)
        assertEquals("RUNNING", VidconArea.rooms.getValue(code).status)

        // end (confirmed), then delete (confirmed): the room leaves the list
        val live = detail(code)
        assertTrue(live.texts().contains("Akhiri meeting"))
        live.click("tvEndMeeting").confirm().waitFor { !texts().contains("Akhiri meeting") }
        assertEquals("ENDED", VidconArea.rooms.getValue(code).status)
        live.click("btnDelete").confirm().waitFor { current.isFinishing }
        assertFalse(VidconArea.rooms.containsKey(code))
        assertFalse(myRooms().texts().contains("Tim Penjualan Timur"))
    }

    @Test
    fun guestJoinsByCodeSeesTheHistoryAndAWrongCodeGetsTheMessage() {
        // another user's running meeting
        login("MR0002")
        val repo = GlobalContext.get().get<VidConRepository>()
        val code = runBlocking {
            val room = (repo.createRoom("Kelas Pagi", "Belajar bersama") as Result.Ok).data
            repo.joinRoom(room.code!!)
            room.code!!
        }

        login("MR0001")
        val wrong = myRooms().click("tvJoin").type("etMeetingCode", "xxx-yyyy-zzz").click("btnJoin").waitFor { dialog != null }
        assertTrue(wrong.dialogText(), "Kode meeting tidak ditemukan" in wrong.dialogText())
        wrong.confirm()

        val screens = myRooms().click("tvJoin").type("etMeetingCode", code.uppercase()).click("btnJoin")
            .waitFor { current is VidConWebviewActivity }
        val web = screens.current.findViewById<WebView>(id.co.melmeria.user.auth.R.id.webview)
        assertEquals("http://127.0.0.1:18765/meeting/$code?user=MR0001", shadowOf(web).lastLoadedUrl)
        // links stay in the web view only on the meeting host (the vidcon_meeting_host setting)
        val client = VidConWebviewActivity.CustomWebViewClient(screens.current as VidConWebviewActivity)
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/x"))
        assertEquals("http://127.0.0.1:18765/meeting/$code?user=MR0001", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, request("http://127.0.0.1:18765/meeting/$code"))
        assertEquals("http://127.0.0.1:18765/meeting/$code", shadowOf(web).lastLoadedUrl)

        // the history lists the meeting; its detail names the moderator and the participants
        val history = myRooms().click("tvHistory").waitFor { current is HistoryMeetingActivity && texts().contains("Kelas Pagi") }
        assertTrue(history.texts().contains("Moderator: Siti Aminah "))
        history.current.findViewById<androidx.recyclerview.widget.RecyclerView>(id.co.melmeria.connect.R.id.rvHistory)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        history.waitFor { "Peserta" in dialogText() }
        assertTrue(history.dialogText(), "Peserta (2): Siti Aminah, Budi Santoso" in history.dialogText())
    }
}
