/*
 * Signs in once the SDK has started. When the start succeeds, it signs in with the stored
 * credentials and host and reports the result to the login callback; when the start fails, it
 * shows a generic alert instead.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.listener.SigninResponseListener
import com.torvitec.listener.StartResponseListener
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.connect.utils.showAppCompatAlertAction

class LoginStartListener(
    private val fragment: MainConversationFragment,
    private val username: String,
    private val password: String,
    private val callback: ServiceManager.LoginCallback
) :
    StartResponseListener() {

    override fun onStartSucceeded() {
        RainbowSdk.instance().connection().signin(
            username,
            password,
            fragment.getRainbowHost().takeIf { !it.isBlank() } ?: "openrainbow.com",
            object : SigninResponseListener() {
                override fun onSigninSucceeded() {
                    // Auto-accept of group invitations is wired up before the callback hears of
                    // success.
                    fragment.autoAcceptGroupInvitationListener()
                    callback.success()
                }

                // A null failure message is passed on as an empty string.
                override fun onRequestFailed(errorCode: RainbowSdk.ErrorCode?, message: String?) =
                    callback.failed(message.orEmpty())
            }
        )
    }

    override fun onRequestFailed(errorCode: RainbowSdk.ErrorCode?, message: String?) {
        // Nothing is shown if the fragment has no activity.
        fragment.activity?.run {
            showAppCompatAlertAction(fragment.getString(R.string.tc_dialog_something_wrong))
        }
    }
}
