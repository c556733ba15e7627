package id.co.melmeria.connect

import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.activity.auth.VerifyPasswordActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.user.commons.data.repository.UserRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The login job: number, password (and OTP when the server asks for one), home with the user's name. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun passwordScreen(number: String) = Screens.launcher()
        .type("etPhoneNumber", number).click("btnLogin")
        .waitFor { current is VerifyPasswordActivity }

    private fun Screens.dialogText() = dialog?.let { texts().dropWhile { it != "[dialog]" }.joinToString(" ") }.orEmpty()

    @Test
    fun userLogsInWithPasswordAndHomeShowsTheName() {
        val screens = passwordScreen("081234567890")
            .type("etPassword", "rahasia123").click("btnVerify")
            .waitFor(10_000) { current is HomeActivity && texts().any { "Budi Santoso" in it } }

        assertTrue(screens.current is HomeActivity)
        assertTrue(screens.texts().contains("Hai Budi Santoso, apa kabar hari ini?"))
        assertTrue(screens.texts().contains("MR0001"))
        // 20 trial days left: the activation banner counts them
        assertTrue(screens.texts().contains("Masa coba 20 hari lagi. Aktivasi sekarang"))
        val user = GlobalContext.get().get<UserRepository>().userData
        assertEquals("MR0001", Backend.start().state.byToken(user.token)?.userId)
        assertTrue(SessionHandler(screens.current).isLoggedIn())

        // started again, a logged-in user goes straight to home
        val again = Screens.launcher().waitFor { current is HomeActivity }
        assertTrue(again.current is HomeActivity)
    }

    @Test
    fun unknownNumberAndWrongPasswordShowTheServersMessage() {
        val unknown = Screens.launcher().type("etPhoneNumber", "089999999999").click("btnLogin")
            .waitFor { dialog != null }
        assertTrue(unknown.current is OnBoardActivity)
        assertTrue(unknown.dialogText(), "Nomor ponsel atau ID MelmeRia belum terdaftar" in unknown.dialogText())

        val wrong = passwordScreen("081234567890").type("etPassword", "salah12345").click("btnVerify")
            .waitFor { dialog != null }
        assertTrue(wrong.current is VerifyPasswordActivity)
        assertTrue(wrong.dialogText(), "Password yang Anda masukkan salah" in wrong.dialogText())
    }

    @Test
    fun userAskedForAnOtpLogsInWithTheCodeSentToThePhone() {
        val screens = passwordScreen("081298765432").type("etPassword", "rahasia456").click("btnVerify")
            .waitFor { current.findViewById<android.view.View>(R.id.btn_1) != null }
        val sent = Backend.start().state.find("081298765432")!!.otp!!
        // a wrong code first: the server refuses it and the user stays on the OTP screen
        val wrongCode = sent.map { if (it == '9') '0' else it + 1 }.joinToString("")
        wrongCode.forEach { screens.click("btn_$it") }
        screens.settle(2000)
        assertTrue(screens.current is VerifyPasswordActivity)
        sent.forEach { screens.click("btn_$it") }
        screens.waitFor(10_000) { current is HomeActivity && texts().any { "Siti Aminah" in it } }
        assertTrue(screens.texts().contains("Hai Siti Aminah, apa kabar hari ini?"))
    }
}
