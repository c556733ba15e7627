/*
 * Runs the PIN verification screen: it inflates a data-bound layout tied to PinViewModel, then
 * turns the view model's LiveData events into dialogs, deep-link navigation and activity results.
 * Koin builds the view model with the verify type taken from the fragment arguments, so those
 * arguments must be present before the view model is first used. All observers are registered in
 * onViewCreated with the fragment as lifecycle owner. On a successful verification the caller gets
 * the returned data and PIN through setResult. The blocked-device dialog ends the host activity
 * with RESULT_CANCELED.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.databinding.FragmentPinBinding
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.ui.WebViewActivity
import id.co.melmeria.user.utils.ext.hideKeyboard
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.canOpenDeepLinkUrl
import id.co.melmeria.util.ext.argument

import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

class PinFragment: Fragment(), KoinComponent {
    /**
     * Read from the arguments under ARG_PIN_VERIFY_TYPE and passed to Koin as the parameter when
     * the view model is created.
     */
    private val pinConfirmationType by argument<PinVerifyType>("ARG_PIN_VERIFY_TYPE")
    private val pinViewModel by viewModel<PinViewModel> { parametersOf(pinConfirmationType) }
    /**
     * Read from Koin properties when the fragment is constructed and used as a raw prefix for the
     * contact page, so it must end with a slash: a base of host/ yields host/static/hubungi-kami.
     */
    val cmsUrl = getKoin().getProperty<String>("base_url_cms")
    private fun showLockPinScreen() {
        // The deep-link intent may be null when no Context is attached or nothing handles the
        // link; then nothing is started, and the activity is finished either way.
        val intent = context?.canOpenDeepLinkUrl("treni://blocked")
        intent?.let { activity?.startActivity(it) }
        activity?.finish()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If inflation gives no binding, the safe calls below make onCreateView return null and no
        // view is shown.
        val binding: FragmentPinBinding? =  DataBindingUtil.inflate(inflater,R.layout.fragment_pin,container,false)
        return binding?.apply {
            // Layout expressions bound to LiveData only refresh when the binding has a lifecycle
            // owner.
            lifecycleOwner = this@PinFragment
            vm = pinViewModel
        }?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pinViewModel.apply {
            // If no Context is attached, or withContext yields null, no dialog is shown. The
            // alert's callback empties the PIN field and focuses it again so the user can retype.
            showErrorClearDialog.observe(this@PinFragment, Observer {
                it?.withContext(context?:return@Observer)?.let { message ->
                    this@PinFragment.context?.showAppCompatAlert(message) {
                        this@PinFragment.view!!.findViewById<EditText?>(R.id.txt_pin)?.apply {
                            setText("")
                            requestFocus()
                        }
                    }
                }
            })
            showErrorDialog.observe(this@PinFragment, Observer {
                it?.withContext(context?:return@Observer)?.let { message ->
                    this@PinFragment.context?.showAppCompatAlert(message)
                }
            })
            showLockScreen.observe(this@PinFragment, Observer {
                // Any non-null event leaves for the blocked deep link, whatever its payload.
                if (it != null) showLockPinScreen()
            })
            pinVerifyResult.observe(this@PinFragment, Observer {
                // Results that arrive while detached from an activity are dropped.
                val result = it?.takeIf { _ -> activity != null } ?: return@Observer
                // Only RESULT_OK is forwarded; any other result code leaves the activity open and
                // sets no result.
                if(result.resultCode == Activity.RESULT_OK)
                    activity?.apply {
                        val intent = Intent().apply {
                            putExtra(RESULT_DATA, result.data)
                            putExtra(RESULT_PIN, result.pin)
                        }
                        setResult(result.resultCode, intent)
                        finish()
                    }
            })
            hideKeyboard.observe(this@PinFragment, Observer {
                activity?.hideKeyboard()
            })
            accountBlockedDialog.observe(this@PinFragment, Observer {
                val wrapper = it ?: return@Observer
                // The message falls back in order: the wrapper's text, then the string resource
                // through the context, then the fragment's own resources if there is no context.
                val message = context?.let { ctx ->
                    wrapper.withContext(ctx) ?: ctx.resources.getString(R.string.ptauth_blocked_account_dialog_message)
                } ?: resources.getString(R.string.ptauth_blocked_account_dialog_message)
                // The contact action first restarts the home deep link in a new, cleared task,
                // flagged as a blocked account. It then opens the contact page in WebViewActivity
                // and finishes this activity. Dismissing only does the home restart and the
                // finish.
                activity?.showAppCompatAlertAction(message, actionTitle = getString(R.string.ptauth_action_contact), actionListener = {
                    val home = context?.canOpenDeepLinkUrl("treni://home")?.apply {
                        putExtra("id.co.melmeria.user.auth.BlockedAccount", true)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    home?.let { startActivity(it) }
                    startActivity(AnkoInternals.createIntent(requireActivity(), WebViewActivity::class.java,
                        arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.ptauth_contact_us))
                    ).apply {
                        data = Uri.parse("${cmsUrl}static/hubungi-kami")
                        // Same extras as the blocked-device contact page below.
                        putExtra("id.co.melmeria.user.network.Overflow", false)
                    })
                    activity?.finish()
                },
                    dismissListener = {
                        val home = context?.canOpenDeepLinkUrl("treni://home")?.apply {
                            putExtra("id.co.melmeria.user.auth.BlockedAccount", true)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        home?.let { startActivity(it) }
                        activity?.finish()
                    })
            })
            deviceBlockedDialog.observe(this@PinFragment, Observer {
                val wrapper = it ?: return@Observer
                // Uses the same fallback chain as the blocked-account message, with the device
                // string instead.
                val message = context?.let { ctx ->
                    wrapper.withContext(ctx) ?: ctx.resources.getString(R.string.ptauth_blocked_device_dialog_message)
                } ?: resources.getString(R.string.ptauth_blocked_device_dialog_message)
                // Unlike the blocked-account case, no home deep link is started. Both the action
                // and the dismissal end the activity with RESULT_CANCELED.
                activity?.showAppCompatAlertAction(message, actionTitle = getString(R.string.ptauth_action_contact), actionListener = {
                    startActivity(AnkoInternals.createIntent(requireActivity(), WebViewActivity::class.java,
                        arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.ptauth_contact_us))
                    ).apply {
                        data = Uri.parse("${cmsUrl}static/hubungi-kami")
                        putExtra("id.co.melmeria.user.network.Overflow", false)
                    })
                    activity?.setResult(Activity.RESULT_CANCELED)
                    activity?.finish()
                },
                    dismissListener = {
                        activity?.setResult(Activity.RESULT_CANCELED)
                        activity?.finish()
                    })
            })

        }

    }

    companion object {
        const val TAG = "PinFragment"
        /**
         * Extra keys under which a successful result's data and PIN are put on the returned
         * Intent.
         */
        const val RESULT_DATA = "id.co.melmeria.user.auth.ResultData"
        const val RESULT_PIN = "id.co.melmeria.user.auth.Pin"
    }
}
