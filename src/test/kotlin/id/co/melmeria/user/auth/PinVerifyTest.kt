/*
 * Checks the PIN-verification view models for every PinVerifyType, the block after wrong PINs, the
 * blocked-account dialog closing PinActivity, and the rules of PinCreationViewModel for a new PIN.
 * Each test seeds a logged-in user with testUser(session = true) and gets view models from Koin
 * with the type as parameter. confirm submits a PIN and pumps the looper until a result or one of
 * three error dialogs appears. result then reads the result's data, cast to the Parcelable that
 * type returns.
 */
package id.co.melmeria.user.auth

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.stubs.backend.AuthArea
import id.co.melmeria.stubs.backend.State
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.auth.features.pin.PinCreationViewModel
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.auth.features.pin.verify.EmptyPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.PinActivity
import id.co.melmeria.user.auth.features.pin.verify.PinFragment
import id.co.melmeria.user.auth.features.pin.verify.PinViewModel
import id.co.melmeria.user.auth.features.pin.verify.ResetDevicePinVerifyViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.TokenCode
import id.co.melmeria.user.model.User
import id.co.melmeria.util.ErrorWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The PIN screens' view models, as connect's PinVerifyViewModelFactory and authModule give them. */
@RunWith(RobolectricTestRunner::class)
class PinVerifyTest {
    /**
     * Read on every access, so it always uses the Koin context of the running test.
     */
    private val koin get() = GlobalContext.get()

    private fun pinViewModel(type: PinVerifyType): PinViewModel = koin.get { parametersOf(type) }

    /**
     * Returns the same view model so calls chain into result; the wait also ends on any of the
     * three dialogs, so confirm serves both passing and failing PINs.
     */
    private fun PinViewModel.confirm(pin: String = PIN): PinViewModel = apply {
        pinText = pin
        onPayClicked()
        waitUntil { pinVerifyResult.value != null || listOf(showErrorDialog, showErrorClearDialog, accountBlockedDialog).any { it.value != null } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Parcelable> PinViewModel.result(): T = pinVerifyResult.value!!.data as T

    @Test
    fun eachTypeReachesItsResult() {
        val stub = testUser(session = true)
        // the screen itself: PinActivity with its data-bound PinFragment
        val intent = Intent().putExtra("id.co.melmeria.user.network.PinVerifyType", PinVerifyType.CHANGE_PIN)
        // CHANGE_PIN goes through the real screen, with the type passed as an intent extra.
        val screen = Robolectric.buildActivity(PinActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.txt_pin).setText(PIN)
        screen.findViewById<Button>(R.id.btn_done).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result intent carries the entered PIN and the user under PinFragment's keys.
        assertEquals(PIN, shadowOf(screen).resultIntent.getStringExtra(PinFragment.RESULT_PIN))
        assertEquals(stub.phone, shadowOf(screen).resultIntent.getParcelableExtra<User>(PinFragment.RESULT_DATA)!!.mobile)

        assertEquals(stub.phone, pinViewModel(PinVerifyType.CHANGE_MOBILE).confirm().result<User>().mobile)
        assertEquals(stub.phone, pinViewModel(PinVerifyType.CHANGE_EMAIL).confirm().result<User>().mobile)

        val balance = pinViewModel(PinVerifyType.WALLET).confirm().result<Balance>()
        assertEquals(AuthArea.of(stub).balance, balance.balance)
        // limitBalance is checked as 10,000,000 minus the balance; for example, a balance of
        // 2,500,000 must give 7,500,000.
        assertEquals(10_000_000L - balance.balance, balance.limitBalance)

        val withdraw = pinViewModel(PinVerifyType.WITHDRAWAL).confirm().result<TokenCode>()
        val pay = pinViewModel(PinVerifyType.PAY_CODE).confirm().result<TokenCode>()
        // Both token types append to the backend's token list in call order, so the withdrawal
        // code comes before the pay code.
        assertEquals(AuthArea.of(stub).tokens, listOf(withdraw.code, pay.code))

        // this phone waits for the approval of the main device (the one the calls above came from)
        val reset = pinViewModel(PinVerifyType.RESET_DEVICE) as ResetDevicePinVerifyViewModel
        // Registers the RESET_DEVICE view model's deviceId as a device of the user, so
        // DEVICE_APPROVAL has it to approve.
        AuthArea.device(stub, reset.deviceId)
        // DEVICE_APPROVAL answers with the approved device's id and marks that device approved in
        // the backend.
        assertEquals(reset.deviceId, pinViewModel(PinVerifyType.DEVICE_APPROVAL).confirm().result<MessageResponse>().deviceId)
        assertTrue(AuthArea.of(stub).devices.getValue(reset.deviceId).approved)
        // Run only after the approval: the reset reports an active device and removes the id from
        // the backend's device map.
        assertTrue(reset.confirm().result<MessageResponse>().isActiveDevice)
        assertFalse(reset.deviceId in AuthArea.of(stub).devices)

        // types without a check of their own give the stored user for any PIN
        val upgrade = pinViewModel(PinVerifyType.UPGRADE)
        assertTrue(upgrade is EmptyPinVerifyViewModel)
        assertEquals(stub.phone, upgrade.confirm("000000").result<User>().mobile)
    }

    @Test
    fun wrongPinTwiceThenTheAccountIsBlocked() {
        testUser(session = true)
        val vm = pinViewModel(PinVerifyType.WALLET)
        // After each wrong PIN the clear dialog is reset, so the next confirm waits for a fresh
        // value.
        repeat(2) {
            vm.confirm("135799")
            assertNotNull(vm.showErrorClearDialog.value)
            (vm.showErrorClearDialog as MutableLiveData<ErrorWrapper>).value = null
        }
        // Two wrong PINs are not yet enough to block.
        assertNull(vm.accountBlockedDialog.value)
        // The third wrong PIN shows the blocked-account dialog and gives no result.
        vm.confirm("135799")
        assertNotNull(vm.accountBlockedDialog.value)
        assertNull(vm.pinVerifyResult.value)
        // blocked: the right PIN no longer passes either
        (vm.accountBlockedDialog as MutableLiveData<ErrorWrapper>).value = null
        // The dialog was cleared just before, so this confirm stops on a new blocked answer, not
        // the old one.
        vm.confirm(PIN)
        assertNotNull(vm.accountBlockedDialog.value)
        assertNull(vm.pinVerifyResult.value)
    }

    @Test
    fun closingTheBlockedAccountsDialogClosesThePinScreen() {
        testUser(session = true)
        val intent = Intent().putExtra("id.co.melmeria.user.network.PinVerifyType", PinVerifyType.WALLET)
        val screen = Robolectric.buildActivity(PinActivity::class.java, intent).setup().get()
        // shown counts from 0, so each pass waits for one more dialog than before; after the
        // third, the latest dialog is the blocked-account one.
        repeat(3) { shown ->
            screen.findViewById<EditText>(R.id.txt_pin).setText("135799")
            screen.findViewById<Button>(R.id.btn_done).performClick()
            waitUntil { ShadowDialog.getShownDialogs().size > shown }
        }
        // this app handles no treni://home link: nothing is started, the screen still closes
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun newPinFollowsTheRulesAndIsSaved() {
        val stub = testUser(session = true)
        // Set only by showHome, which the view model calls after the new PIN is saved.
        var home: User? = null
        val nav = object : HomeNavigationManager {
            override fun showHome(user: User) { home = user }
        }
        val vm: PinCreationViewModel = koin.get { parametersOf(PinMode.CHANGE, nav) }
        // error enters a PIN and its confirmation, then returns the pin error, or null when it
        // reports no error; an empty confirmation is passed with true as the second argument.
        fun error(pin: String, conf: String = "") = vm.run {
            onPinInputted(pin, false)
            onPinConfirmationInputted(conf, conf.isEmpty())
            pinError.value?.takeUnless { it.isNoError() }
        }
        // Ascending runs are rejected, including one that wraps from 9 to 0.
        assertEquals(ErrorWrapper(R.string.ptauth_err_pin_seq), error("123456"))
        assertEquals(ErrorWrapper(R.string.ptauth_err_pin_seq), error("890123"))
        // A single repeated digit gives the duplicate error, and four digits break the length
        // rule.
        assertEquals(ErrorWrapper(R.string.ptauth_err_pin_dup), error("777777"))
        assertEquals(ErrorWrapper(R.string.ptauth_err_pin_len), error("2468"))
        // A valid PIN with a different confirmation gives the mismatch error and keeps the button
        // disabled.
        assertEquals(ErrorWrapper(R.string.ptauth_err_pin_neq), error("246813", "246831"))
        assertFalse(vm.buttonState.value!!.isEnable)

        // A matching valid pair clears the error and enables the button.
        assertNull(error("246813", "246813"))
        assertTrue(vm.buttonState.value!!.isEnable)
        vm.onNextClicked()
        waitUntil { home != null }
        assertEquals(stub.phone, home!!.mobile)
        // The backend keeps only the SHA-256 of the new PIN, compared through State.sha256.
        assertEquals(State.sha256("246813"), stub.passwordSha256)
    }
}
