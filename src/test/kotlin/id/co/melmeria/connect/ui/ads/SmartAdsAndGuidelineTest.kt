package id.co.melmeria.connect.ui.ads

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.services.DownloadService
import id.co.melmeria.connect.ui.myguideline.MyGuidelineViewModel
import id.co.melmeria.stubs.backend.AdsArea
import id.co.melmeria.stubs.backend.Backend
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Smart ads (surveys, balance, history from the stand-in's point ledger) and guideline downloads. */
@RunWith(RobolectricTestRunner::class)
class SmartAdsAndGuidelineTest {
    /**
     * Gives baseUrl both for the direct survey post and for the link the browser screen is
     * expected to get.
     */
    private val backend = Backend.start()
    private lateinit var userId: String

    @Before
    fun logIn() {
        userId = Screens.signIn("081234567890").userId
        // Cleared after sign-in, so the Rp0 balance and the empty history checks start from no
        // entries.
        AdsArea.ledger.clear()
    }

    private fun open(link: String) = Screens().open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The shown view whose text, without spaces, is [text] (also views without an id, such as bound ones). */
    private fun View.withText(text: String): View? = when {
        // A view that is not VISIBLE is never matched, and neither is anything inside it.
        visibility != View.VISIBLE -> null
        // Whitespace is stripped from the view's text, but only spaces from the wanted text. So
        // "Max. Rp5.000" matches a view that shows it split across a line break.
        this is TextView && this.text.toString().replace(Regex("\\s"), "") == text.replace(" ", "") -> this
        // Searches depth first with children in order, so the first match in layout order wins.
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    private fun Screens.shown(text: String) = current.window.decorView.withText(text) != null
    /**
     * Throws when no shown view has that text. The 300 ms settle lets the navigation the click
     * starts finish.
     */
    private fun Screens.tap(text: String) = apply { current.window.decorView.withText(text)!!.performClick(); settle(300) }
    private fun Screens.back() = apply { current.onBackPressed(); settle(300) }

    /**
     * Posts the answer "Ya" for this user and closes the response unread. The effect is checked
     * only through the screens.
     */
    private fun answer(survey: Int) = OkHttpClient().newCall(Request.Builder().url("${backend.baseUrl}ads/survey/$survey")
        .post(FormBody.Builder().add("user", userId).add("answer", "Ya").build()).build()).execute().close()

    @Test
    fun surveysOpenFirstAndAnsweredSurveyCreditsBalanceAndHistory() {
        // The backend lists three surveys for a new user: two open and one finished.
        val screens = open("tconn://ads").click("btn_start").waitFor { rows(R.id.rv_survey).size == 3 }
        var rows = screens.rows(R.id.rv_survey)
        assertEquals(listOf("open", "open", "selesai"), rows.map { it.text(R.id.tv_action) })
        // Whitespace is removed and "Max." gets one space back, so the check holds however the row
        // lays out its spacing.
        assertEquals(listOf("Max. Rp5.000", "Rp3.000"), rows.take(2).map { it.text(R.id.tv_poin).replace(Regex("\\s"), "").replace("Max.", "Max. ") })
        assertTrue(screens.shown("Rp0"))

        // no history yet: the empty state
        screens.tap("Riwayat Poin").waitFor { shown("Belum ada riwayat poin") }
        assertTrue(screens.shown("Belum ada riwayat poin"))

        // the answered survey is paid into the ledger: history, balance, and the survey is no longer open
        answer(1)
        // Going back and opening history again makes that screen load again after the answer was
        // paid in.
        screens.back().tap("Riwayat Poin").waitFor { rows(R.id.rv_history).size == 1 }
        val history = screens.rows(R.id.rv_history).single()
        assertEquals("Survei Kebiasaan Belanja Online", history.text(R.id.tv_title))
        assertEquals("Lunas", history.text(R.id.tv_status))
        assertFalse(screens.shown("Belum ada riwayat poin"))
        screens.back()
        ((screens.current as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as SurveyFragment).refresh()
        // After survey 1 is answered only one survey stays open, and the balance reads Rp5.000.
        screens.waitFor { rows(R.id.rv_survey).count { it.text(R.id.tv_action) == "open" } == 1 && shown("Rp5.000") }
        rows = screens.rows(R.id.rv_survey)
        assertEquals("Survei Layanan Transportasi", rows[0].text(R.id.tv_title))
        assertTrue(screens.shown("Rp5.000"))
    }

    @Test
    fun openSurveyOpensItsPageInTheAppsBrowser() {
        val screens = open("tconn://ads").click("btn_start").waitFor { rows(R.id.rv_survey).size == 3 }
        val activity = screens.current
        screens.rows(R.id.rv_survey)[0].findViewById<View>(R.id.tv_action).performClick()
        // Idling the main looper lets the click go through, and the shadow then records the
        // activity it started for a result.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(WebviewNoCookiesActivity::class.java.name, intent.component?.className)
        // The survey page link carries the signed-in user as the user query parameter.
        assertEquals("${backend.baseUrl}ads/survey/1?user=$userId", intent.dataString)
    }

    @Test
    fun guidelineFileDownloadsToDiskWithProgressAndStatusBroadcasts() {
        val screens = open("tconn://elearning").waitFor(6000) { rows(R.id.rv_category).size == 3 }
        screens.rows(R.id.rv_category)[1].performClick()
        screens.waitFor { rows(R.id.rv_files).size == 4 }
        // the screen starts DownloadService, which the test screens run as Android does
        screens.rows(R.id.rv_files)[1].findViewById<View>(R.id.iv_download).performClick()
        val app = RuntimeEnvironment.getApplication()
        // Waits for any broadcast with downloadStatus. Among the NOTIFICATION broadcasts, the last
        // must then be the completed status and the last with progress must say 100.
        screens.waitFor(10000) { shadowOf(app).broadcastIntents.any { it.hasExtra("downloadStatus") } }
        val broadcasts = shadowOf(app).broadcastIntents.filter { it.action == DownloadService.NOTIFICATION }
        assertEquals(DownloadService.STATUS_DOWNLOAD_COMPLETED, broadcasts.last().getIntExtra("downloadStatus", 0))
        assertEquals(100, broadcasts.filter { it.hasExtra("progress") }.last().getIntExtra("progress", 0))
        // The file is saved under a folder named after the category inside DIR_GUIDELINE_PATH.
        val file = File(MyGuidelineViewModel.DIR_GUIDELINE_PATH, "Category 2/Test.pdf")
        assertTrue(file.readText().startsWith("file-example_PDF_1MB.pdf"))
        // the row shows the file downloaded: its download button off, the tick shown
        val row = screens.settle(300).rows(R.id.rv_files)[1]
        assertFalse(row.findViewById<View>(R.id.iv_download).isEnabled)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_downloaded).visibility)
    }
}
