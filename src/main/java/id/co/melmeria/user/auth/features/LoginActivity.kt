/*
 * Hosts the login flow and turns LoginViewModel events into navigation. The view model's LiveData
 * streams drive each step: launching PinActivity for a PIN check, swapping the OTP,
 * waiting-approval or PIN-creation fragment into R.id.container, or finishing with a result. The
 * PIN screen's answer comes back through onActivityResult and is handed to the view model, which
 * then emits the next event. An ApprovalResult from the launching intent seeds the view model only
 * on first creation, not after recreation. The activity's own result is OK with the User on
 * success, CANCELED on back with an empty back stack, or a code sent through finish.
 */
package id.co.melmeria.user.auth.features

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.data.response.ApprovalResult
import id.co.melmeria.user.auth.features.approval.WaitingApprovalFragment
import id.co.melmeria.user.auth.features.otp.OtpFragment
import id.co.melmeria.user.auth.features.otp.OtpNavigationManager
import id.co.melmeria.user.auth.features.pin.PinCreationFragment
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.auth.features.pin.verify.PinActivity
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.model.User
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.withSerializable
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity :
        BaseActivity(),
        OtpNavigationManager
{

    // Read once, on first access, from the launching intent, and null when the intent lacks the
    // extra. The same key later carries a User back out in showHome.
    private val _approvalResult: ApprovalResult?
            by lazy {
                if (intent!=null) {
                    if (intent.hasExtra("id.co.melmeria.user.network.User")) {
                        return@lazy intent?.getParcelableExtra<ApprovalResult>("id.co.melmeria.user.network.User")}
                }
                return@lazy null
            }

    private val loginViewModel:LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        //region register to viewmodel
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it) }

        showToolbarTitle(true)
        showToolbarBack(false)
        showToolbar(false)

        // Each observer ignores null emissions, so a null event value causes no navigation.
        loginViewModel.apply{
            goToPin.observe(this@LoginActivity,
                Observer<PinVerifyType?> {
                    it?.let {
                        checkPin(it)
                    }
            })

            // finish emits a raw result code, which becomes the activity result unchanged.
            finish.observe(this@LoginActivity,
                Observer<Int?> { it ->
                    it?.let {
                        setResultAndFinish(it)
                    }
                })

            goToLogin.observe(this@LoginActivity,
                Observer<Triple<String,Boolean,String>?>{
                    it?.let {
                        // Destructured in the order pin, isSms, sendTo, so the Triple's positions
                        // must match how the view model builds it.
                        val (pin,isSms,sendTo) = it
                        showOtp(pin,isSms,sendTo)
                    }
                })

            goToApproval.observe(this@LoginActivity,
                Observer<String?>{
                    it?.let{ goToApproval (it)}
                })

            goToHome.observe(this@LoginActivity,
                Observer<User?>{
                    it?.let {  showHome(it) }
                })
        }
        //endregion

        if (savedInstanceState==null){ loginViewModel.initState(_approvalResult) }
    }

    // Request code PinActivity.PIN_REQUEST_CODE must match the check in onActivityResult, or the
    // PIN result is passed to super and lost.
    private fun checkPin(pinVerifyType: PinVerifyType) {
        startActivityForResult<PinActivity>(
                PinActivity.PIN_REQUEST_CODE,
                "id.co.melmeria.user.network.PinVerifyType" to pinVerifyType
        )
    }

    // Uses replace without addToBackStack, so Back after this does not return to the previous
    // fragment.
    private fun goToApproval(pin: String) { supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, WaitingApprovalFragment.newInstance(pin),"waitingapproval")
            .commit()
    }

    private fun setResultAndFinish(result: Int) {
        setResult(result)
        finish()
    }

    private fun showOtp(pin: String, isSms: Boolean, sendTo:String) {
        supportFragmentManager
        .beginTransaction()
        .replace(R.id.container, OtpFragment.newLoginInstance(pin, isSms, sendTo), "OtpFragment")
        .commit()
    }

    // Only the PIN request code is handled here. An OK result with data yields the ApprovalResult,
    // which may be null, and the pin, which falls back to an empty string when missing. Any other
    // result code or a null Intent counts as a cancel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PinActivity.PIN_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK && data != null){
                val result = data.getParcelableExtra<ApprovalResult?>("id.co.melmeria.user.auth.ResultData")
                val pin = data.getStringExtra("id.co.melmeria.user.auth.Pin") ?: "" //pin user
                loginViewModel.onLoginPinVerified(result,pin)

            }else{ loginViewModel.onLoginPinCanceled() }
        }else{ super.onActivityResult(requestCode, resultCode, data)}
    }

    // Editing the phone number means going back one step, which runs through the result-setting
    // logic in onBackPressed.
    override fun onPhoneNumberEdited() {
        onBackPressed()
    }

    override fun showEmailOtp(sendTo: String) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow acts like Back, and super still runs and its return value is passed on.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    // The PIN mode is attached to the new fragment under the key ARG_PIN_MODE, and the fragment
    // has to read that same key.
    override fun showPinCreation(pinMode: PinMode) {
        supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.container,
                        PinCreationFragment().withSerializable("ARG_PIN_MODE" to pinMode),
                        "PinCreationFragment"
                )
                .commit()
    }

    override fun showHome(user: User) {
        // RESULT_OK plus the User as an extra is what the caller receives on a successful login.
        setResult(Activity.RESULT_OK,Intent().putExtra("id.co.melmeria.user.network.User", user))
        finish()
    }

    override fun onBackPressed() {
        // With no fragment back stack, super will finish the activity, so the result is set to
        // canceled first. With entries, back only pops a fragment and the result is left
        // unchanged.
        if (supportFragmentManager.backStackEntryCount < 1) setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded to whichever fragment is first in the manager's list, so that fragment gets
        // the permission outcome too.
        val fragment = supportFragmentManager.fragments[0]
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
