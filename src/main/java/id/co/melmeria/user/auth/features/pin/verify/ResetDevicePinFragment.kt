/*
 * Drives a PIN entry screen used to reset or verify a device. The layout is bound to a view model
 * built from the fragment arguments, and the fragment then reacts to that view model's observable
 * outputs. Each observer turns one outcome into a UI action: an error dialog, the lock screen, a
 * success message, a blocked account or device dialog, or handing the PIN result back to the
 * hosting activity. Several of these outcomes finish the hosting activity, so the fragment expects
 * that activity to own the result.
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
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.databinding.FragmentResetDevicePinBinding
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.ui.BaseFragment
import id.co.melmeria.user.ui.WebViewActivity
import id.co.melmeria.user.utils.ext.hideKeyboard
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.canOpenDeepLinkUrl
import id.co.melmeria.util.ext.argumentNotNull
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * A simple [Fragment] subclass.
 */
class ResetDevicePinFragment : BaseFragment(), KoinComponent {

    companion object {
        /**
         * Extra keys for the intent passed to setResult when verification returns RESULT_OK; the
         * caller reads the response data and the entered PIN from them.
         */
        const val RESULT_DATA = "id.co.melmeria.user.auth.ResultData"
        const val RESULT_PIN = "id.co.melmeria.user.auth.Pin"

        /**
         * Argument keys are private, so newInstance is the only place in this class that writes
         * them.
         */
        private const val ARG_DEVICE_INFO = "arg_device"
        private const val ARG_ACTIVE_DEVICE = "arg_active"
        private const val ARG_VERIFY_TYPE = "arg_verify_type"

        const val TAG = "ResetDevicePinFragment"

        /**
         * Builds the fragment with its arguments bundle; the verify type goes in with
         * putSerializable and is read back through the delegate on pinVerifyType.
         */
        fun newInstance(
            deviceId: String,
            isActiveDevice: Boolean,
            pinVerifyType: PinVerifyType
        ): ResetDevicePinFragment {
            return ResetDevicePinFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_INFO, deviceId)
                    putBoolean(ARG_ACTIVE_DEVICE, isActiveDevice)
                    putSerializable(ARG_VERIFY_TYPE, pinVerifyType)
                }
            }
        }
    }

    /**
     * The Koin viewModel delegate is lazy, so these parameters are read from the arguments on
     * first access in onCreateView. Arguments must already be set by then, as newInstance does,
     * and the order must match what the view model definition expects.
     */
    private val pinViewModel: BaseDevicePinVerifyViewModel by viewModel {
        parametersOf(
            deviceId,
            isActiveDevice,
            pinVerifyType
        )
    }

    /**
     * Read once from Koin properties when the fragment is constructed; both contact-us intents
     * append a page path to this base.
     */
    internal val cmsUrl: String? = getKoin().getProperty<String>("base_url_cms")

    /**
     * These three values come from the arguments bundle written by newInstance, each declared with
     * a fallback value next to its key.
     */
    val deviceId: String by argumentNotNull(ARG_DEVICE_INFO, "")
    val isActiveDevice: Boolean by argumentNotNull(ARG_ACTIVE_DEVICE, true)
    val pinVerifyType: PinVerifyType by argumentNotNull(ARG_VERIFY_TYPE, PinVerifyType.RESET_DEVICE)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view; setting
        // lifecycleOwner lets LiveData expressions in the layout update the bound views.
        val binding = DataBindingUtil.inflate<FragmentResetDevicePinBinding>(
            inflater,
            R.layout.fragment_reset_device_pin,
            container,
            false
        )?.apply {
            lifecycleOwner = this@ResetDevicePinFragment
            vm = pinViewModel
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After the user dismisses this error, the PIN field is emptied and refocused so a new PIN
        // can be typed straight away; a null wrapper or missing context shows nothing.
        pinViewModel.showErrorClearDialog.observe(this@ResetDevicePinFragment, Observer { wrapper ->
            wrapper?.withContext(context ?: return@Observer)?.let {
                context?.showAppCompatAlert(it, listener = {
                    this@ResetDevicePinFragment.view?.findViewById<EditText>(R.id.txt_pin)?.also {
                        it.setText("")
                        it.requestFocus()
                    }
                })
            }
        })

        pinViewModel.showErrorDialog.observe(this@ResetDevicePinFragment, Observer { wrapper ->
            wrapper?.withContext(context ?: return@Observer)?.let {
                context?.showAppCompatAlert(it)
            }
        })

        // Any non-null value moves to the lock screen; the payload itself is not read.
        pinViewModel.showLockScreen.observe(this@ResetDevicePinFragment, Observer { errorData ->

            if (errorData != null) {
                showLockPinScreen()

            }
        })

        // Only RESULT_OK is handled; a null result or any other code leaves the activity open with
        // no result set.
        pinViewModel.pinVerifyResult.observe(this@ResetDevicePinFragment, Observer { pinResult ->

            activity?.let {act ->
                if (pinResult != null && pinResult.resultCode == Activity.RESULT_OK) {
                    act.setResult(pinResult.resultCode, Intent().apply {
                        putExtra(RESULT_DATA, pinResult.data)
                        putExtra(RESULT_PIN, pinResult.pin)
                    })
                    act.finish()
                }
            }
        })

        // The message falls back to the device-deleted string when the wrapper is null, the
        // context is gone, or withContext returns null. The PIN card is made INVISIBLE, so it
        // keeps its layout space, and the success text takes its place.
        pinViewModel.showSuccess.observe(this@ResetDevicePinFragment, Observer { wrapper ->
            val msg = wrapper?.let {
                context?.let { ctx -> it.withContext(ctx) }
            } ?: resources.getString(R.string.ptauth_device_deleted)
            this@ResetDevicePinFragment.view?.findViewById<CardView>(R.id.cv_pin)?.also {
                it.visibility = View.INVISIBLE
            }
            this@ResetDevicePinFragment.view?.findViewById<TextView>(R.id.txt_success)?.also {
                it.visibility = View.VISIBLE
                it.text = msg
            }
        })

        pinViewModel.hideKeyboard.observe(this@ResetDevicePinFragment, Observer {
            activity?. let {
                it.hideKeyboard()
            }
        })

        // A null emission is ignored. The message uses the wrapper text, then the blocked-account
        // string from the context, then the fragment resources when there is no context.
        pinViewModel.accountBlockedDialog.observe(this@ResetDevicePinFragment, Observer {
            val wrapper = it ?: return@Observer
            val msg = context?.let { ctx ->
                wrapper.withContext(ctx)
                    ?: ctx.resources.getString(R.string.ptauth_blocked_account_dialog_message)
            } ?: resources.getString(R.string.ptauth_blocked_account_dialog_message)
            activity?. also {
                // The contact action first tries the home deep link with clear-task flags and the
                // blocked-account extra, then opens the contact-us page in WebViewActivity, then
                // finishes this activity.
                it.showAppCompatAlertAction(msg, actionTitle = getString(R.string.ptauth_action_contact), actionListener = {
                    context?.canOpenDeepLinkUrl("treni://home")
                        ?.apply {
                            putExtra("id.co.melmeria.user.auth.BlockedAccount", true)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        ?.also {
                            // When the deep link cannot be resolved, nothing is started here.
                            startActivity(it)
                        }

                    startActivity(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            WebViewActivity::class.java,
                            arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.ptauth_contact_us))
                        ).apply {
                            data = Uri.parse(cmsUrl + "static/hubungi-kami")
                            putExtra("id.co.melmeria.user.network.Overflow", false)
                        }
                    )

                    activity?.finish()
                }, dismissListener = {
                    context?.canOpenDeepLinkUrl("treni://home")
                        ?.apply {
                            // Dismissing takes the same home deep link path as the action, without
                            // the web view, and then finishes.
                            putExtra("id.co.melmeria.user.auth.BlockedAccount", true)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        ?.also {
                            startActivity(it)
                        }
                    activity?.finish()
                })
            }
        })

        // Handled like the blocked-account dialog, but neither path opens the home deep link; both
        // set RESULT_CANCELED before finishing so the caller sees a cancelled result.
        pinViewModel.deviceBlockedDialog.observe(this@ResetDevicePinFragment, Observer {
            val wrapper = it ?: return@Observer
            val msg = context?.let { ctx ->
                wrapper.withContext(ctx)
                    ?: ctx.resources.getString(R.string.ptauth_blocked_device_dialog_message)
            } ?: resources.getString(R.string.ptauth_blocked_device_dialog_message)
            activity?. also {
                it. showAppCompatAlertAction(msg, actionTitle = getString(R.string.ptauth_action_contact), actionListener = {

                    startActivity(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            WebViewActivity::class.java,
                            arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.ptauth_contact_us))
                        ).apply {
                            data = Uri.parse(cmsUrl + "static/hubungi-kami")
                            putExtra("id.co.melmeria.user.network.Overflow", false)
                        }
                    )

                    activity?.setResult(Activity.RESULT_CANCELED)
                    activity?.finish()
                }, dismissListener = {
                    activity?.setResult(Activity.RESULT_CANCELED)
                    activity?.finish()
                })
            }
        })
    }

    /**
     * Starts the blocked deep link only when canOpenDeepLinkUrl returns an intent; the activity is
     * finished either way, so the user leaves the PIN screen even when no screen opens.
     */
    private fun showLockPinScreen() {
        context?.canOpenDeepLinkUrl("treni://blocked")
            ?.also {
                activity?.startActivity(it)
            }
        activity?.finish()
    }

}
