package id.co.melmeria.connect.ui.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView

import com.google.android.material.bottomnavigation.BottomNavigationView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.webRequest
import id.co.melmeria.connect.ui.activasi.ActivasiSerialActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.net.URL

/** The bonus statement tab of home: the page of the office host for a premium user, activation first for the rest. */
@RunWith(RobolectricTestRunner::class)
class BonusStatmentTest {

    /** Logs [userId] in and opens home once user/status has told whether the user is premium. */
    private fun homeOf(userId: String): Screens {
        val state = Backend.start().state
        val user = state.find(userId)!!
        GlobalContext.get().get<UserRepository>()
            .updateUser(User(user.phone, fullName = user.fullName, token = state.newSession(user), userId = user.userId))
        // The repository already holds the session token, so home starts as a logged-in user.
        val screens = Screens().open(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        val activasi = screens.current.findViewById<View>(R.id.tvActivasi)
        // The wait ends only when tvActivasi is GONE exactly for premium users. A user on trial
        // must also show the "Masa coba" text. For MR0000001 both checks apply, which keeps the
        // tab from being selected before the status has arrived.
        screens.waitFor { (activasi.visibility == View.GONE) == user.premium && (user.premium || "Masa coba" in texts().toString()) }
        screens.current.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = R.id.bantuan
        return screens.settle()
    }

    @Test
    fun aPremiumUserSeesTheBonusPageOfTheOfficeHost() {
        // waitFor returns after its time runs out even if the condition never held, so the next
        // assert is what reports a miss.
        val screens = homeOf("MR0000002").waitFor { current is BonusStatmentActivity }
        assertTrue(screens.current is BonusStatmentActivity)
        val url = shadowOf(screens.current.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("http://127.0.0.1:${Backend.start().port}/office/tconn/statement/bonus", url)
        assertTrue(URL(url).readText().contains("<h1>Bonus</h1>"))
        // a link of the page: the session headers go to the office host only
        val web = screens.current.findViewById<WebView>(R.id.webview)
        for ((link, withHeaders) in listOf("https://elsewhere.example/promo" to false, "$url?page=2" to true)) {
            // Calls the web view's client directly. The link is the assertion message, and an
            // external host must leave lastAdditionalHttpHeaders empty while a link on the same
            // page must fill it.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, webRequest(link))
            assertEquals(link, withHeaders, shadowOf(web).lastAdditionalHttpHeaders.isNotEmpty())
        }
    }

    @Test
    fun aUserOnTrialIsAskedToActivateFirst() {
        val screens = homeOf("MR0000001").waitFor { dialog != null }
        assertTrue(screens.current is HomeActivity)
        assertTrue(screens.texts().any { "silakan lakukan aktivasi" in it })
        // Pressing the dialog's positive button starts the activation screen, which Screens
        // follows onto its stack.
        screens.confirmDialog().waitFor { current is ActivasiSerialActivity }
        assertTrue(screens.current is ActivasiSerialActivity)
    }
}
