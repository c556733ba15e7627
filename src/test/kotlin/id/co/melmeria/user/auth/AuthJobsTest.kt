/*
 * Drives the login flows end to end through Koin-provided view models and real activities, with
 * the backend state from testUser answering: PIN then OTP, approval by a main device through a
 * pushed broadcast, OTP and PIN lockouts, OTP resends, the phone-and-PIN challenge screen and the
 * host-to-host token. Each test seeds a user with testUser, acts, then calls waitUntil to pump the
 * main looper until a LiveData value or an activity state shows the outcome. loginUpToOtp is the
 * shared prefix. It must finish the PIN step before it fetches the OTP view model, which receives
 * the same PIN.
 */
package id.co.melmeria.user.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import id.co.melmeria.connect.Screens
import id.co.melmeria.stubs.backend.AuthArea
import id.co.melmeria.user.auth.api.AuthH2HRepository
import id.co.melmeria.user.auth.data.request.H2hOAuthData
import id.co.melmeria.user.auth.data.response.ApprovalResult
import id.co.melmeria.user.auth.data.response.ApprovalType
import id.co.melmeria.user.auth.features.LoginActivity
import id.co.melmeria.user.auth.features.approval.WaitingApprovalFragment
import id.co.melmeria.user.auth.features.loginpin.LoginPinActivity
import id.co.melmeria.user.auth.features.oauthh2h.OAuthH2hActivity
import id.co.melmeria.user.auth.features.otp.LoginOtpViewModel
import id.co.melmeria.user.auth.features.otp.OtpNavigationManager
import id.co.melmeria.user.auth.features.otp.OtpType
import id.co.melmeria.user.auth.features.otp.OtpViewModel
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.auth.features.pin.verify.PinViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.model.User
import id.co.melmeria.util.ErrorWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The log-in jobs of user/auth against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    /**
     * A getter rather than a stored value, so each access reads the Koin context running when the
     * test executes, not when the test instance was built.
     */
    private val koin get() = GlobalContext.get()

    /**
     * Written only by nav's showHome, so it stays null until an OTP view model reports a finished
     * login.
     */
    private var home: User? = null
    /**
     * Only showHome records anything; the other callbacks do nothing, so the tests see the OTP
     * outcome only through home and the view models' LiveData.
     */
    private val nav = object : OtpNavigationManager {
        override fun showHome(user: User) { home = user }
        override fun showPinCreation(pinMode: PinMode) {}
        override fun onPhoneNumberEdited() {}
        override fun showEmailOtp(sendTo: String) {}
    }

    /** The PIN step of LoginActivity (PinActivity LOGIN), then its OTP step. */
    private fun loginUpToOtp(): Pair<PinViewModel, OtpViewModel> {
        // The LOGIN type reaches the view model's Koin definition through parametersOf.
        val login: PinViewModel = koin.get { parametersOf(PinVerifyType.LOGIN) }
        // pinText must be set before onPayClicked, because the click submits whatever pinText
        // holds at that moment.
        login.pinText = PIN
        login.onPayClicked()
        // waitUntil never throws on timeout, so if no result arrives the OTP step still runs, and
        // the callers' later assertions catch the failure.
        waitUntil { login.pinVerifyResult.value != null }
        // Positional Koin parameters: the OTP type, the navigation callbacks, the PIN just
        // verified, an empty string and true, in the order the definition reads them.
        val otp: OtpViewModel = koin.get { parametersOf(OtpType.LOGIN, nav, PIN, "", true) }
        return login to otp
    }

    @Test
    fun loginWithPinAndOtp() {
        // otp = true sets otpRequired on the backend user, so the PIN step answers NEED_OTP
        // instead of logging in at once.
        val stub = testUser(session = false, otp = true)
        val (login, otp) = loginUpToOtp()
        // The result data is cast to ApprovalResult; any other type throws here, before the
        // approval type is checked.
        val approval = login.pinVerifyResult.value!!.data as ApprovalResult
        assertEquals(ApprovalType.NEED_OTP, approval.approvalType)
        assertTrue(otp is LoginOtpViewModel)

        // A wrong code goes first, and the wait for the visible error proves it was rejected
        // before the right code is tried.
        otp.onPinEntered("000000")
        waitUntil { otp.otpErrorViewModel.value?.isVisible == true }
        // stub.otp is the code the backend currently expects; on success the view model calls
        // showHome, which fills home.
        otp.onPinEntered(stub.otp!!)
        waitUntil { home != null }
        assertEquals(stub.userId, koin.get<id.co.melmeria.user.commons.data.repository.UserRepository>().userData.userId)
        // testUser(session = false) stored no token, so a token on the user given to showHome can
        // only come from this login.
        assertNotNull(home!!.token)
    }

    @Test
    fun loginFromAnotherPhoneWaitsForTheMainDeviceAndItsPush() {
        // Without a session, the login has to go through LoginActivity's PIN step.
        val stub = testUser(session = false)
        // Gives the user a device before this login, so the login from this phone ends on the
        // waiting-approval screen checked below.
        AuthArea.device(stub, "hp-utama")
        val app = RuntimeEnvironment.getApplication()
        // The chain keeps returning the same Screens, whose current activity the later waits read;
        // waitFor polls until WaitingApprovalFragment is attached under its TAG.
        val screens = Screens().open(Intent(app, LoginActivity::class.java)).type("txt_pin", PIN).click("btn_done")
            .waitFor { current.let { it is LoginActivity && it.supportFragmentManager.findFragmentByTag(WaitingApprovalFragment.TAG) != null } }
        // Checks that the waiting text is actually shown, not only that the fragment is attached.
        assertTrue(app.getString(R.string.ptauth_txt_waiting_approval) in screens.texts())

        // the main phone approves this one, and its push reaches the waiting screen
        AuthArea.of(stub).devices.values.single { !it.approved }.approved = true
        val push = Bundle().apply {
            putString("message", "Perangkat Anda telah disetujui")
            putString("action_url", "treni://pendingapproval")
        }
        // The push goes out as a local broadcast with action FCM, with the bundle under the
        // NotifMessage key, which the waiting screen is expected to receive.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("FCM").putExtra("id.co.melmeria.connect.NotifMessage", push))
        // An 8-second limit, longer than the default, for the approval check to run and the
        // activity to finish itself.
        screens.waitFor(8000) { current.isFinishing }
        // The finished activity must report RESULT_OK with the logged-in User parcel under the
        // network.User key.
        val result = shadowOf(screens.current)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(stub.userId, result.resultIntent.getParcelableExtra<User>("id.co.melmeria.user.network.User")!!.userId)
    }

    @Test
    fun wrongOtpsLockTheOtpAndWrongPinsBlockTheLogin() {
        testUser(session = false, otp = true)
        val (_, otp) = loginUpToOtp()
        // enter returns on either outcome, the OTP error shown or dialogLocked set, so one helper
        // serves the ordinary wrong codes and the locked case.
        fun enter(code: String) { otp.onPinEntered(code); waitUntil { otp.otpErrorViewModel.value?.isVisible == true || otp.dialogLocked.value != null } }
        // Two wrong codes leave showLockScreen unset; the third sets it to true, so the OTP locks
        // on the third failure.
        repeat(2) { enter("000000") }
        assertNull(otp.showLockScreen.value)
        enter("000000")
        assertEquals(true, otp.showLockScreen.value)
        // A fourth code while locked is answered with dialogLocked instead of another error.
        enter("000000")
        assertNotNull(otp.dialogLocked.value)

        // two wrong PINs show the server's message; the third, on a new screen, meets the blocked account
        val login: PinViewModel = koin.get { parametersOf(PinVerifyType.LOGIN) }
        // wrongPin submits a PIN other than PIN and pumps the looper until the supplied condition
        // holds.
        fun PinViewModel.wrongPin(ready: () -> Boolean) { pinText = "135799"; onPayClicked(); waitUntil(done = ready) }
        login.wrongPin { login.showErrorClearDialog.value != null }
        // The dialog holds the server's message text, compared through ErrorWrapper equality.
        assertEquals(ErrorWrapper("Password yang Anda masukkan salah"), login.showErrorClearDialog.value)
        (login.showErrorClearDialog as MutableLiveData<ErrorWrapper>).value = null
        login.wrongPin { login.showErrorClearDialog.value != null }
        // A fresh view model holds no failure count of its own, so the block it meets comes from
        // the backend's count of wrong PINs.
        val again: PinViewModel = koin.get { parametersOf(PinVerifyType.LOGIN) }
        again.wrongPin { again.showLockScreen.value != null }
        // The third wrong PIN shows the lock screen and leaves no verification result.
        assertNotNull(again.showLockScreen.value)
        assertNull(again.pinVerifyResult.value)
    }

    @Test
    fun otpResendBySmsAndCallUntilBlocked() {
        val stub = testUser(session = false, otp = true)
        val (_, otp) = loginUpToOtp()

        // Keeps the code from before the resend, to prove that the resend replaced it.
        val sent = stub.otp
        otp.onResendSmsClicked()
        // waitUntil does not fail on timeout, so the same countdown text is asserted again on the
        // next line.
        waitUntil { otp.resendViewModel.value?.time == " (01:00)" }
        assertEquals(" (01:00)", otp.resendViewModel.value?.time)
        assertNotEquals(sent, stub.otp)

        // Three call-me resends, each of which must produce a new code in the backend.
        repeat(3) {
            val before = stub.otp
            otp.onResendCallMeClicked()
            // The new code shows up in the backend user, so the wait is on stub.otp rather than on
            // a view model field.
            waitUntil { stub.otp != before }
            assertNotEquals(before, stub.otp)
        }
        // After three calls the call-me option is disabled.
        assertEquals(false, otp.resendCallMeViewModel.value?.isEnabled)
        // A fourth request is still made and ends in the error dialog, while the backend's call
        // count stays at 3.
        otp.onResendCallMeClicked()
        waitUntil { otp.showErrorDialog.value != null }
        assertEquals(3, AuthArea.of(stub).otpCalls)
        assertNotNull(otp.showErrorDialog.value)
    }

    @Test
    fun challengeLoginAnswers44And45() {
        val stub = testUser(session = false)
        // setup runs create, start and resume, so the views found below exist.
        val activity = Robolectric.buildActivity(LoginPinActivity::class.java).setup().get()
        // login fills both fields, clicks, and returns both error views' texts joined; an empty
        // string with no error shown means the login passed.
        fun login(phone: String, pin: String): String {
            activity.findViewById<EditText>(R.id.phone_number).setText(phone)
            activity.findViewById<EditText>(R.id.pin_number).setText(pin)
            activity.findViewById<Button>(R.id.btn_login).performClick()
            // The lambda rereads both TextViews on every call, so after the wait it reflects the
            // screen's current state.
            val error = { listOf(R.id.tv_error_phone_number, R.id.tv_error_pin).joinToString("") { activity.findViewById<TextView>(it).text } }
            waitUntil { activity.isFinishing || error().isNotEmpty() }
            return error()
        }
        // An unregistered number gets the phone error, the right phone with a wrong PIN gets the
        // PIN error, and the right pair leaves both empty and finishes the activity.
        assertEquals(activity.getString(R.string.ptauth_err_phone_not_registered), login("081399990000", PIN))
        assertEquals(activity.getString(R.string.ptauth_err_pin_wrong), login(stub.phone, "135799"))
        assertEquals("", login(stub.phone, PIN))
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Read with a default of 0, so a missing extra fails the check against 200.
        assertEquals(200, result.resultIntent.getIntExtra("id.co.melmeria.user.auth.LoginStatus", 0))
        assertEquals(stub.fullName, result.resultIntent.getStringExtra("id.co.melmeria.user.auth.LoginFullname"))
    }

    @Test
    fun hostToHostToken() {
        val stub = testUser(session = false)
        // oauth launches OAuthH2hActivity with the H2H data extra and returns its result code once
        // the activity finishes on its own.
        fun oauth(secret: String): Int {
            // The secret is the only argument that differs between the two calls.
            val data = H2hOAuthData("MELMERIA-H2H", secret, stub.phone, PIN, "password")
            val intent = Intent().putExtra(OAuthH2hActivity.H2H_OAUTH_DATA, data)
            val activity = Robolectric.buildActivity(OAuthH2hActivity::class.java, intent).setup().get()
            waitUntil { activity.isFinishing }
            return shadowOf(activity).resultCode
        }
        val tokens = koin.get<AuthH2HRepository>()
        // A rejected secret cancels and leaves the stored access token empty; this check runs
        // before any successful call could have stored one.
        assertEquals(Activity.RESULT_CANCELED, oauth("salah"))
        assertEquals("", tokens.getTokenH2hData().accessToken)
        // The accepted secret returns RESULT_OK and stores a non-empty token in AuthH2HRepository.
        assertEquals(Activity.RESULT_OK, oauth("rahasia-h2h"))
        assertTrue(tokens.getTokenH2hData().accessToken.isNotEmpty())
    }
}
