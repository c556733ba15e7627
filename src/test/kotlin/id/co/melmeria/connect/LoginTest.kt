/*
 * Tests the login flow end to end against the backend. Screens opens the launcher, types the
 * number, moves to the password screen and waits for home, while the checks read both the screen
 * texts and the backend and Koin state behind them. The failing cases wait for the dialog that
 * carries the server's message. The OTP case reads the code the backend stored. The no-password
 * case posts the web form itself and calls the JavaScript bridge as the page would.
 */
package id.co.melmeria.connect

import android.webkit.WebView

import id.co.melmeria.connect.ext.JavaScriptInterface
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.activity.auth.SetPasswordActivity
import id.co.melmeria.connect.ui.activity.auth.VerifyPasswordActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.user.commons.data.repository.UserRepository

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The login job: number, password (and OTP when the server asks for one), home with the user's name. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The number step shared by the tests; it ends once the password screen is current.
     */
    private fun passwordScreen(number: String) = Screens.launcher()
        .type("etPhoneNumber", number).click("btnLogin")
        .waitFor { current is VerifyPasswordActivity }

    /**
     * Matches substrings, so a text only needs to contain the wanted words.
     */
    private fun Screens.shows(text: String) = texts().any { text in it }

    /**
     * Empty when no dialog shows, so both the assertion messages and the contains checks work
     * either way.
     */
    private fun Screens.dialogText() = dialog?.let { texts().dropWhile { it != "[dialog]" }.joinToString(" ") }.orEmpty()

    @Test
    fun userLogsInWithPasswordAndHomeShowsTheName() {
        // Login and loading home get 10 s, twice the default wait.
        val screens = passwordScreen("081234567890")
            .type("etPassword", "rahasia123").click("btnVerify")
            .waitFor(10_000) { current is HomeActivity && texts().any { "Budi Santoso" in it } }

        assertTrue(screens.current is HomeActivity)
        assertTrue(screens.shows("Hai Budi Santoso, apa kabar hari ini?"))
        assertTrue(screens.shows("MR0000001"))
        // 20 trial days left: the activation banner counts them
        assertTrue(screens.shows("Masa coba 20 hari lagi. Aktivasi sekarang"))
        // The token the app keeps in its repository must be a backend session for that user id.
        val user = GlobalContext.get().get<UserRepository>().userData
        assertEquals("MR0000001", Backend.start().state.byToken(user.token)?.userId)
        assertTrue(SessionHandler(screens.current).isLoggedIn())

        // started again, a logged-in user goes straight to home
        val again = Screens.launcher().waitFor { current is HomeActivity }
        assertTrue(again.current is HomeActivity)
    }

    @Test
    fun unknownNumberAndWrongPasswordShowTheServersMessage() {
        // An unregistered number is refused at the number step, so the app stays on onboarding
        // with the server's message in a dialog.
        val unknown = Screens.launcher().type("etPhoneNumber", "089999999999").click("btnLogin")
            .waitFor { dialog != null }
        assertTrue(unknown.current is OnBoardActivity)
        assertTrue(unknown.dialogText(), "Nomor ponsel atau ID MelmeRia belum terdaftar" in unknown.dialogText())

        // A known number with a wrong password stays on the password screen.
        val wrong = passwordScreen("081234567890").type("etPassword", "salah12345").click("btnVerify")
            .waitFor { dialog != null }
        assertTrue(wrong.current is VerifyPasswordActivity)
        assertTrue(wrong.dialogText(), "Password yang Anda masukkan salah" in wrong.dialogText())
    }

    @Test
    fun userAskedForAnOtpLogsInWithTheCodeSentToThePhone() {
        // The appearance of the OTP keypad's first button marks the OTP step. It shows within the
        // password activity, as the later check of VerifyPasswordActivity confirms.
        val screens = passwordScreen("081298765432").type("etPassword", "rahasia456").click("btnVerify")
            .waitFor { current.findViewById<android.view.View>(R.id.btn_1) != null }
        // The code read back from the backend's state for this user.
        val sent = Backend.start().state.find("081298765432")!!.otp!!
        // a wrong code first: the server refuses it and the user stays on the OTP screen
        val wrongCode = sent.map { if (it == '9') '0' else it + 1 }.joinToString("")
        // Each digit is entered through its keypad button, named btn_ followed by the digit.
        wrongCode.forEach { screens.click("btn_$it") }
        screens.waitFor { shows("Kode OTP yang Anda masukkan salah") }
        assertTrue(screens.shows("Kode OTP yang Anda masukkan salah"))
        // Lets the error and any delayed work pass before checking that the user is still on the
        // same screen.
        screens.settle(1500)
        assertTrue(screens.current is VerifyPasswordActivity)
        // The right code then logs the user in.
        sent.forEach { screens.click("btn_$it") }
        screens.waitFor(10_000) { current is HomeActivity && texts().any { "Siti Aminah" in it } }
        assertTrue(screens.shows("Hai Siti Aminah, apa kabar hari ini?"))
    }

    @Test
    fun userWithoutPasswordSetsItOnThePageAndComesBackToLogIn() {
        val screens = Screens.launcher().type("etPhoneNumber", "081211112222").click("btnLogin")
            .waitFor { dialog != null }
        // A user without a password is told so in a dialog, and confirming it opens the page for
        // setting one.
        assertTrue(screens.dialogText(), "belum membuat password" in screens.dialogText())
        screens.confirmDialog().waitFor { current is SetPasswordActivity }
        // The page address travels as the intent's data and must be the backend's verify-pin page.
        val page = screens.current.intent.data.toString()
        assertEquals(Backend.start().baseUrl + "web/verify-pin", page)

        // what the page does in the web view: the form goes to the backend, whose answer calls the bridge
        val answer = OkHttpClient().newCall(Request.Builder().url(page)
            .post(FormBody.Builder().add("phone", "081211112222").add("password", "rahasiaBaru1").build()).build())
            .execute().body()!!.string()
        // The backend's answer holds the bridge call with the phone number, which the test then
        // makes itself.
        assertTrue(answer, "interface.login('081211112222')" in answer)
        // Calling login on the bridge, as the page's script would, returns the app to the number
        // screen with the number filled in.
        JavaScriptInterface(screens.current, WebView(screens.current)).login("081211112222")
        screens.waitFor { current is OnBoardActivity }
        assertTrue(screens.shows("081211112222"))

        // The new password now logs the user in.
        screens.click("btnLogin").waitFor { current is VerifyPasswordActivity }
            .type("etPassword", "rahasiaBaru1").click("btnVerify")
            .waitFor(10_000) { current is HomeActivity && shows("Agus Wijaya") }
        assertTrue(screens.shows("Hai Agus Wijaya, apa kabar hari ini?"))
    }
}
