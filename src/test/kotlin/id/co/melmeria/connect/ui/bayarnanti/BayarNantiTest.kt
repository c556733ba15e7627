/*
 * Each case signs in a backend user and opens one screen by its class. It then checks both the
 * screen texts and the account record in BayarNantiArea, so it sees what reached the backend as
 * well as what was shown. Steps chain on Screens, with a wait on the activity class wherever a
 * click opens another screen. The cases cover a balance below and above the point target, a limit
 * refusal, a payment code after password checks and a bill payment that waits for the billing
 * side.
 */
package id.co.melmeria.connect.ui.bayarnanti

import android.content.Intent
import android.widget.Button

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.bayarnanti.balance.BalanceActivity
import id.co.melmeria.connect.ui.bayarnanti.bayar.BayarActivity
import id.co.melmeria.connect.ui.bayarnanti.history.HistoryActivity
import id.co.melmeria.connect.ui.bayarnanti.kodepembayaran.KodePembayaranActivity
import id.co.melmeria.connect.ui.bayarnanti.progress.ProgressBayarNantiActivity
import id.co.melmeria.connect.ui.linkage517.Linkage517Activity
import id.co.melmeria.stubs.backend.BayarNantiArea
import id.co.melmeria.stubs.backend.StubUser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

import java.util.concurrent.TimeUnit

/** Bayar Nanti through its screens, view models and repository against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BayarNantiTest {

    private fun logIn(userId: String): StubUser = Screens.signIn(userId)

    private fun open(cls: Class<*>) = Screens().open(Intent(RuntimeEnvironment.getApplication(), cls))

    /**
     * waitFor only delays until the text appears; the value returned comes from a second read of
     * the texts after it.
     */
    private fun Screens.shows(text: String) = waitFor { texts().any { it.contains(text) } }.texts().any { it.contains(text) }

    @Test
    fun belowThePointTargetTheProgressShowsAndActivationStaysOff() {
        // 30 of 120 is 25%, which is the text checked next.
        logIn("MR0000001") // 30 of 120 points
        val screens = open(ProgressBayarNantiActivity::class.java)
        assertTrue(screens.shows("25%"))
        assertFalse(screens.current.findViewById<Button>(R.id.btnPilihPoin).isEnabled)
    }

    @Test
    fun pastTheTargetTheUserRegistersAndAnUnlinkedAccountIsSentToTheLinkage() {
        val user = logIn("MR0000003") // 125 of 120 points
        val screens = open(ProgressBayarNantiActivity::class.java)
        // 125 of 120 would be about 104%, so the check expects the shown figure to stop at 100%.
        assertTrue(screens.shows("100%"))
        screens.click("btnPilihPoin")
        // Idling the looper moves the main clock forward by that second, so the delayed call is
        // actually made.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // activate() waits a second before the call
        screens.waitFor { current is BalanceActivity }
        assertTrue(screens.shows("Rp2.000.000"))
        // The account record shows the registration reached the backend, not only that the balance
        // screen opened.
        assertTrue(BayarNantiArea.account(user).registered)

        // linkage/check says not linked: the next step is the linkage request
        screens.type("etAmount", "50000").click("btnNext").waitFor { current is Linkage517Activity }
        val next = screens.current.findViewById<Button>(R.id.btnNext)
        screens.type("etPhoneNumber", "0812111122")
        // The same click with 11 digits below is accepted.
        assertFalse(next.isEnabled) // 10 digits
        screens.type("etPhoneNumber", "08121111222").click("btnNext")
        assertTrue(screens.shows("Permintaan penghubungan akun telah dikirim ke 08121111222"))
        // single also checks that exactly one linkage request was sent.
        assertEquals("08121111222", BayarNantiArea.account(user).linkageRequests.single().melmeriaAlias)
    }

    @Test
    fun anAmountOverTheAvailableLimitIsRefused() {
        logIn("MR0000002") // limit Rp2.000.000
        val screens = open(BalanceActivity::class.java)
        assertTrue(screens.shows("Rp2.000.000"))
        // 2.500.000 is over the 2.000.000 limit, so the screen refuses and stays on
        // BalanceActivity.
        screens.type("etAmount", "2500000").click("btnNext")
        assertTrue(screens.shows("Limit Tersedia Tidak Mencukupi"))
        assertTrue(screens.current is BalanceActivity)
    }

    @Test
    fun payingWithThePasswordMakesAPaymentCodeThatTheHistoryLists() {
        val user = logIn("MR0000002")
        val screens = open(BalanceActivity::class.java)
        assertTrue(screens.shows("Rp2.000.000"))
        screens.type("etAmount", "150000").click("btnNext").waitFor { current.javaClass.simpleName == "VerifyPasswordActivity" }
        screens.type("etPassword", "salah1234").click("btnVerify")
        assertTrue(screens.shows("Kata sandi yang Anda masukkan salah"))
        // The error dialog is closed so the next typing and click reach the activity.
        screens.dialog?.dismiss()
        screens.type("etPassword", "rahasia456").click("btnVerify").waitFor { current is KodePembayaranActivity }
        // single also checks that the wrong password made no code, only the right one.
        val code = BayarNantiArea.account(user).codes.single()
        assertTrue(screens.shows(code.transactionCode))
        screens.click("btnRiwayat").waitFor { current is HistoryActivity }
        assertTrue(screens.shows("Kode ${code.transactionCode}"))
        // The bill rises by exactly the 150.000 taken.
        assertEquals(150_000L, BayarNantiArea.account(user).bill)
    }

    @Test
    fun aBillPaymentWaitsForTheBillingSideAndShowsInThePaymentHistory() {
        val user = logIn("MR0000002")
        // The bill is set before the screen opens, so the screen starts from 300.000.
        BayarNantiArea.account(user).bill = 300_000
        val screens = open(BayarActivity::class.java)
        screens.type("etAmount", "100000")
        // With an amount but no password yet, the pay button stays off.
        assertFalse(screens.current.findViewById<Button>(R.id.btnBayar).isEnabled)
        screens.type("etPassword", "rahasia456").click("btnBayar")
        assertTrue(screens.shows("sedang diproses"))
        val payment = BayarNantiArea.account(user).payments.single()
        assertEquals("Menunggu Pembayaran", payment.status)
        // While the payment waits, the bill is still 300.000, not reduced by the 100.000.
        assertEquals(300_000L, BayarNantiArea.account(user).bill)

        // Marks the payment as paid on the backend, as the billing side would. A newly opened
        // history then lists it as Berhasil.
        BayarNantiArea.markPaid(user, payment.referenceNumber)
        val history = open(HistoryActivity::class.java)
        assertTrue(history.shows("No. Ref: ${payment.referenceNumber}"))
        assertTrue(history.shows("Berhasil"))
    }
}
