/*
 * Binds the password field to VerifyPasswordViewModel, which either hands out a token at once
 * through goHome or asks for an OTP through goToVerifyOtp. In the OTP case the typed password is
 * kept here and passed to OtpFragment in otpContainer. The fragment then calls back through
 * OtpNavigationManager, and showHome or the switch to email leads on. Every exit either returns
 * RESULT_OK with the token and userID or just finishes, which gives the caller a cancelled result.
 */
package id.co.melmeria.connect.ui.activity.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.user.auth.features.otp.OtpFragment
import id.co.melmeria.user.auth.features.otp.OtpNavigationManager
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.model.User
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.argumentNotNull

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The password step of the login, started for result (request 1001) with the "userID" found by the
 * number check. Answers RESULT_OK with "token" and "userID" once the server hands out the token:
 * at once, or after the OTP the server sends when it asks for one (user/auth's OtpFragment).
 */
class VerifyPasswordActivity : AppCompatActivity(), OtpNavigationManager {

    private val viewModel: VerifyPasswordViewModel by viewModel()

    private val userId: String by argumentNotNull("userID", "")

    /** The password typed, which the OTP login sends again with the code. */
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set before any click can reach checkPassword.
        viewModel.setUserId(userId)

        val etPassword = findViewById<EditText>(R.id.etPassword)
        val btnVerify = findViewById<Button>(R.id.btnVerify)
        val pbVerify = findViewById<ProgressBar>(R.id.pbVerify)

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = viewModel.setPassword(s?.toString() ?: "")
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The check runs in the view model's coroutine scope rather than in this click handler.
        btnVerify.setOnClickListener { viewModel.launch { viewModel.checkPassword() } }

        viewModel.btnEnable.observe(this, Observer { btnVerify.isEnabled = it })
        viewModel.isLoading.observe(this, Observer { loading ->
            pbVerify.visibility = if (loading) View.VISIBLE else View.GONE
            btnVerify.visibility = if (loading) View.GONE else View.VISIBLE
        })
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.let { if (it.isNotBlank()) showAppCompatAlert(it) }
        })
        viewModel.goHome.observe(this, Observer { token -> finishWithToken(token) })
        // The event carries where the code was sent and the typed password; the password is stored
        // so showEmailOtp can reuse it.
        viewModel.goToVerifyOtp.observe(this, Observer { (sendTo, typed) ->
            password = typed
            supportFragmentManager.beginTransaction()
                .replace(R.id.otpContainer, OtpFragment.newLoginInstance(password, sendTo = sendTo))
                .commit()
        })
    }

    private fun finishWithToken(token: String?) {
        // token may be null; the caller receives it as it is.
        setResult(Activity.RESULT_OK, Intent().putExtra("token", token).putExtra("userID", userId))
        finish()
    }

    /** The OTP was accepted: the user holds the session token. */
    override fun showHome(user: User) = finishWithToken(user.token)

    /** Creating a PIN is not part of this app's login: back to the number. */
    override fun showPinCreation(pinMode: PinMode) = finish()

    /**
     * Editing the number means going back to the number check, so this step just closes.
     */
    override fun onPhoneNumberEdited() = finish()

    /**
     * Replaces the SMS OTP step with an email one, using the same stored password.
     */
    override fun showEmailOtp(sendTo: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.otpContainer, OtpFragment.newLoginInstance(password, isSms = false, sendTo = sendTo))
            .commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
