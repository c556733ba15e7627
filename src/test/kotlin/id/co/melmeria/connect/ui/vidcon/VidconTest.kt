package id.co.melmeria.connect.ui.vidcon

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.Button
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.webRequest
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomActivity
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomActivity
import id.co.melmeria.connect.ui.vidcon.history.HistoryMeetingActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.VidconArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The video-conference jobs from tconn://myrooms against the stand-in backend. Every wait is bounded
 * ([Screens.waitFor]); nothing blocks the main thread, to which Retrofit hands its answers.
 */
@RunWith(RobolectricTestRunner::class)
class VidconTest {
    private val meeting = "http://127.0.0.1:${Backend.start().port}/meeting/"

    private fun login(userId: String) = Screens.signIn(userId)

    private fun detail(code: String) = Screens().open(Intent(RuntimeEnvironment.getApplication(), DetailRoomActivity::class.java)
        .putExtra(DetailRoomActivity.EXTRA_ROOM, code)).waitFor { texts().contains(code) }
    private fun myRooms() = Screens().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://myrooms")))
    private fun Screens.dialogText() = texts().dropWhile { it != "[dialog]" }.joinToString(" ")
    private fun Screens.loaded() = shadowOf(current.findViewById<WebView>(id.co.melmeria.user.auth.R.id.webview)).lastLoadedUrl

    @Test
    fun ownerCreatesListsRenamesStartsEndsAndDeletesARoom() {
        login("MR0000001")
        // create: a name under 3 characters keeps save off
        val screens = myRooms().click("btnCreateRoom")
        assertTrue(screens.current is CreateRoomActivity)
        screens.type("etRoomName", "ab").type("etDescRoom", "Rapat mingguan")
        val save = screens.current.findViewById<Button>(id.co.melmeria.connect.R.id.btnSave)
        assertFalse(save.isEnabled)
        screens.type("etRoomName", "Tim Penjualan")
        assertTrue(save.isEnabled)
        screens.click("btnSave").waitFor { current is DetailRoomActivity && texts().contains("Tim Penjualan") }
        val code = Backend.start().state.vidconRooms.values.single { it.name == "Tim Penjualan" }.code
        assertTrue(screens.texts().toString(), screens.texts().contains(code))

        // rename: the form opens filled in; the list shows the new name
        screens.click("tvChange").type("etRoomName", "Tim Penjualan Timur").click("btnSave").waitFor { current is DetailRoomActivity }
        assertEquals("Tim Penjualan Timur", Backend.start().state.vidconRooms.getValue(code).name)
        assertTrue(myRooms().texts().contains("Tim Penjualan Timur"))

        // join: the meeting page of the backend opens in the web view
        val joined = detail(code).click("btnStart").waitFor { current is VidConWebviewActivity }
        assertEquals("$meeting$code?user=MR0000001", joined.loaded())
        assertEquals("RUNNING", Backend.start().state.vidconRooms.getValue(code).status)

        // end (confirmed), then delete (confirmed): the room leaves the list
        val live = detail(code)
        assertTrue(live.texts().toString(), live.texts().contains("[button] Akhiri meeting"))
        live.click("tvEndMeeting").confirmDialog().waitFor { !texts().contains("[button] Akhiri meeting") }
        assertEquals("ENDED", Backend.start().state.vidconRooms.getValue(code).status)
        live.click("btnDelete").confirmDialog().waitFor { current.isFinishing }
        assertFalse(Backend.start().state.vidconRooms.containsKey(code))
        assertFalse(myRooms().texts().contains("Tim Penjualan Timur"))
    }

    @Test
    fun guestJoinsByCodeSeesTheHistoryAndAWrongCodeGetsTheMessage() {
        // the seed meeting of Siti Aminah (MR0000002) runs; Budi joins it by its code
        login("MR0000001")
        val code = VidconArea.SEED_CODE
        val wrong = myRooms().click("tvJoin").type("etMeetingCode", "xxx-yyyy-zzz").click("btnJoin").waitFor { dialog != null }
        assertTrue(wrong.dialogText(), "Kode meeting tidak ditemukan" in wrong.dialogText())
        wrong.confirmDialog()

        val screens = myRooms().click("tvJoin").type("etMeetingCode", code.uppercase()).click("btnJoin")
            .waitFor { current is VidConWebviewActivity }
        assertEquals("$meeting$code?user=MR0000001", screens.loaded())
        // links stay in the web view only on the meeting host (the vidcon_meeting_host setting)
        val web = screens.current.findViewById<WebView>(id.co.melmeria.user.auth.R.id.webview)
        val client = VidConWebviewActivity.CustomWebViewClient(screens.current as VidConWebviewActivity)
        client.shouldOverrideUrlLoading(web, webRequest("https://elsewhere.example/x"))
        assertEquals("$meeting$code?user=MR0000001", screens.loaded())
        client.shouldOverrideUrlLoading(web, webRequest("$meeting$code"))
        assertEquals("$meeting$code", screens.loaded())

        // the history lists the meeting; its detail names the moderator and the participants
        val history = myRooms().click("tvHistory").waitFor { current is HistoryMeetingActivity && texts().contains("Kajian Pagi") }
        assertTrue(history.texts().toString(), history.texts().contains("Moderator: Siti Aminah "))
        history.clickItem("rvHistory", 0).waitFor { "Peserta" in dialogText() }
        assertTrue(history.dialogText(), "Peserta (2): Siti Aminah, Budi Santoso" in history.dialogText())
    }
}
