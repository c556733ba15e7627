/*
 * Collects a phone number and PIN and passes every edit to LoginPinViewModel. It renders that view
 * model's LiveData streams as button state, inline error text, a progress spinner and alert
 * dialogs. Tapping login starts the challenge. When the view model reports success, the activity
 * finishes with RESULT_OK, status 200 and user details as extras. Pressing Back finishes with
 * RESULT_CANCELED and status 400.
 */
package id.co.melmeria.user.auth.features.loginpin

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.toVisibility
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginPinActivity: AppCompatActivity() {
    private val phoneNumber by argument<String>("ARG_PHONE", null)

    private val viewModel: LoginPinViewModel by viewModel()

    /**
     * Moves focus back to the phone field before the dialog appears; a null message falls back to
     * a fixed retry text.
     */
    private fun showAlert(message: String?) {
        val phoneView = findViewById<AppCompatEditText>(R.id.phone_number)
        phoneView?.requestFocus()
        showAppCompatAlert(message ?: "Login gagal, coba lagi!")
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed() so that it is attached when the activity
        // finishes.
        setResult(RESULT_CANCELED, Intent().putExtra("id.co.melmeria.user.auth.LoginStatus", 400)
            .putExtra("id.co.melmeria.user.auth.LoginMessage", getString(R.string.ptauth_login_canceled)))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pin)

        findViewById<AppCompatEditText>(R.id.phone_number)?.textChangedListener {
            afterTextChanged { viewModel.setPhone(it.toString()) }
        }

        findViewById<AppCompatEditText>(R.id.pin_number)?.textChangedListener {
            afterTextChanged { viewModel.setPin(it.toString()) }
        }

        findViewById<Button>(R.id.btn_login).onClick {
            viewModel.doLoginChallange()
        }

        // A null value is treated as false, so the button stays disabled until the view model
        // emits true.
        viewModel.isEnableButton.observe(this, Observer {
            val isEnable = it ?: false
            findViewById<Button>(R.id.btn_login).apply {
                isEnabled = isEnable
            }
        })

        // Both this stream and isErrorPhone write tv_error_phone_number, so whichever emits last
        // wins. This one carries a string resource id, and 0 clears the text.
        viewModel.isInputPhoneError.observe(this, Observer {
            val message = it ?: 0
            findViewById<TextView>(R.id.tv_error_phone_number)?.text =
                if (message != 0) getString(message) else ""
        })

        viewModel.isErrorPhone.observe(this, Observer {
            val message = it ?: ""
            findViewById<TextView>(R.id.tv_error_phone_number)?.text = message
        })

        // The PIN errors mirror the phone pair: a resource id here, where 0 clears the text, and a
        // ready string in isErrorPin.
        viewModel.isInputPinError.observe(this, Observer {
            val message = it ?: 0
            findViewById<TextView>(R.id.tv_error_pin)?.text =
                if (message != 0) getString(message) else ""
        })

        viewModel.isErrorPin.observe(this, Observer {
            val message = it ?: ""
            findViewById<TextView>(R.id.tv_error_pin)?.text = message
        })

        // Progress and button visibility are inverse, so the login button cannot be tapped again
        // while a request shows progress.
        viewModel.isShowProgress.observe(this, Observer {
            val isShow = it ?: false

            findViewById<ProgressBar>(R.id.progress).apply {
                visibility = isShow.toVisibility()
            }

            findViewById<Button>(R.id.btn_login).apply {
                visibility = (!isShow).toVisibility()
            }
        })

        viewModel.isSuccessLogin.observe(this, Observer {
            // Only true acts; false or null leaves the screen open. A null userType becomes an
            // empty string in the result.
            if (it == true) {
                setResult(RESULT_OK, Intent().putExtra("id.co.melmeria.user.auth.LoginStatus", 200)
                    .putExtra("id.co.melmeria.user.auth.LoginMessage", getString(R.string.ptauth_login_success))
                    .putExtra("id.co.melmeria.user.auth.LoginFullname", viewModel.user.fiFullName)
                    .putExtra("id.co.melmeria.user.auth.LoginUsertype", viewModel.user.userType?.name ?: "")
                    .putExtra("id.co.melmeria.user.auth.LoginUserStatus", viewModel.user.fiStatus))
                finish()
            }
        })

        viewModel.isErrorDialog.observe(this, Observer {
            val message = it ?: ""
            // An empty or null message shows no dialog, just as resource 0 does in
            // isErrorDialogInt below.
            if (message != "") {
                showAlert(message)
            }
        })

        viewModel.isErrorDialogInt.observe(this, Observer {
            val resource = it ?: 0
            if (resource != 0) {
                showAlert(getString(resource))
            }
        })
    }
}
