/*
 * Runs a one-time-code entry screen, configured by an OTP type and a few launch arguments, and
 * keeps the layout in step with state held in OtpViewModel. The companion factories pack the
 * arguments into a Bundle, and the argument delegates read them back. The view model is built
 * lazily from those values plus the navigation manager captured in onAttach. onActivityCreated
 * subscribes to each view-model stream and routes keypad, delete and pin-field input back into
 * view-model calls, so input goes to the view model and its state comes back to the views. onStart
 * then sets up the toolbar, starts the timer and supplies the destination number.
 */
package id.co.melmeria.user.auth.features.otp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alimuzaffar.lib.pin.PinEntryEditText
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.features.OtpReceiverLiveData
import id.co.melmeria.user.ui.ToolbarHelper
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.canOpenDeepLinkUrl
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.argumentNotNull
import id.co.melmeria.util.ext.toVisibility
import id.co.melmeria.util.ext.toVisibilityGone
import id.co.melmeria.widget.NumberKeyboardViewGroup
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The host activity is expected to implement OtpNavigationManager, because the view model factory
 * reads that field on first access.
 */
class OtpFragment : Fragment() {

    /**
     * Assigned only in onAttach when the host implements the interface. Being lateinit, reading it
     * before then, or with a host that does not implement it, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var otpNavigationManager: OtpNavigationManager
    /**
     * Nullable because the host may not implement ToolbarHelper. It is cleared in onDetach so the
     * fragment keeps no reference to a detached activity.
     */
    private var toolbarHelper: ToolbarHelper? = null

    /**
     * Koin resolves this on first access, passing the parameters in exactly this order. A missing
     * pin or phone number reaches the view model as an empty string, never as null. The first
     * access happens in onActivityCreated, after onAttach has set otpNavigationManager.
     */
    val otpViewModel: OtpViewModel by viewModel {
        parametersOf(
            otpType,
            otpNavigationManager,
            pin ?: "",
            newPhoneNumber ?: "",
            isSms
        )
    }

    /**
     * Read from the arguments Bundle. Every factory below writes this key.
     */
    val otpType by argument<OtpType>(ARG_OTP_TYPE)
    /**
     * Defaults to true when the key is absent. The email-registration factories write false
     * explicitly.
     */
    val isSms by argumentNotNull(ARG_IS_SMS, true)
    /**
     * The change-mobile and reset-pin factories never write this key, so it stays null for them
     * unless an init block adds it.
     */
    val sendTo by argument<String?>(ARG_SEND_TO, null)

    /**
     * Only the login and change-mobile factories store a pin. For every other type it is null, and
     * the view model receives "".
     */
    private val pin by argument<String?>(ARG_PIN, null)
    /**
     * Only the change-mobile factories store this value.
     */
    private val newPhoneNumber by argument<String?>(ARG_PHONE, null)

    /**
     * All observers use viewLifecycleOwner, so they stop receiving updates once the fragment's
     * view is destroyed, even though the fragment itself may live on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered here with the view's lifecycle as owner. Every callback below
        // dereferences view with !!, so it relies on the view existing whenever an update is
        // delivered.
        OtpReceiverLiveData(activity).observe(viewLifecycleOwner, Observer {
            // A null value is ignored. A received code is written straight into the pin field.
            it?.let {
                view!!.findViewById<PinEntryEditText>(R.id.otp)?.setText(it)
            }
        })
        // titleRes carries a string resource id, which setText(Int) resolves to text.
        otpViewModel.titleRes.observe(viewLifecycleOwner, Observer {

            it?.let {
                view!!.findViewById<TextView>(R.id.txt_title)?.setText(it)
            }
        })

        otpViewModel.successStringRes.observe(viewLifecycleOwner, Observer {
            it?.let {
                // withContext turns the view-model value into text. If the fragment has no
                // context, the generic verified message is used instead.
                val msgSuccess = context?.let { ctx ->
                    it.withContext(ctx)
                } ?: resources.getString(R.string.ptauth_msg_otp_generic_verified)

                view!!.findViewById<TextView>(R.id.txt_otp_verified)?.setText(msgSuccess)
            }
        })

        otpViewModel.phoneNumberViewModel.observe(viewLifecycleOwner, Observer {
            // A null value clears the phone number text rather than leaving the old one in place.
            val phoneNumber = it ?: ""
            view!!.findViewById<TextView>(R.id.txt_phone_number)?.setText(phoneNumber)
        })

        otpViewModel.resendViewModel.observe(viewLifecycleOwner, Observer {
            // A null state disables the button. For example, isEnabled false gives alpha 0.5 and
            // an empty time in the label.
            val time = it?.time ?: ""
            val isEnable = it?.isEnabled ?: false
            val alpha = if (isEnable) 1f else 0.5f

            val button = view!!.findViewById<Button>(R.id.btn_send_sms)

            button?.apply {
                // The resend label is a format string, and the remaining time is substituted into
                // it.
                text = getString(R.string.ptauth_txt_resend, time)
                isEnabled = isEnable
                this.alpha = alpha
            }
        })

        // Follows the same rules as the resend button, applied to the call-me button and its label
        // format.
        otpViewModel.resendCallMeViewModel.observe(viewLifecycleOwner, Observer {
            val time = it?.time ?: ""
            val isEnable = it?.isEnabled ?: false
            val alpha = if (isEnable) 1f else 0.5f

            val button = view!!.findViewById<Button>(R.id.btn_call_me)

            button?.apply {
                text = getString(R.string.ptauth_txt_call_me, time)
                isEnabled = isEnable
                this.alpha = alpha
            }
        })

        otpViewModel.rawOtpViewModel.observe(viewLifecycleOwner, Observer {
            // The defaults differ from the resend buttons: a null state leaves the pin field
            // enabled, empty and not in error.
            val isEnable = it?.isEnabled ?: true
            val otp = it?.otp ?: ""
            val isError = it?.isError ?: false

            view!!.findViewById<PinEntryEditText>(R.id.otp)?.apply {
                setText(otp)
                isEnabled = isEnable
                // This is PinEntryEditText's boolean error flag, which is set and cleared on every
                // update.
                setError(isError)
            }
        })

        otpViewModel.otpErrorViewModel.observe(viewLifecycleOwner, Observer {
            // A null state hides the error text and empties it.
            val msg = it?.error ?: ""
            val visibility = (it?.isVisible ?: false).toVisibility()

            view!!.findViewById<TextView>(R.id.txt_error_otp)?.apply {
                text = msg
                this.visibility = visibility
            }
        })

        otpViewModel.visibilityViewModel.observe(viewLifecycleOwner, Observer {
            // For a null state, the keypad is shown while the progress bar and the success text
            // are hidden.
            val keypadVisibility = (it?.isKeypadVisible ?: true).toVisibility()

            view!!.findViewById<NumberKeyboardViewGroup>(R.id.view_keypad)?.apply {
                visibility = keypadVisibility
            }

            val progressVisibility = (it?.isProgressVisible ?: false).toVisibility()
            view!!.findViewById<ProgressBar>(R.id.progress)?.apply {
                visibility = progressVisibility
            }

            // The success text is shown only when the state asks for it explicitly, and its
            // wording comes from successStringRes above.
            val txtOtpVerifiedVisibility =
                (it?.isSuccessVisible ?: false).toVisibility()

            view!!.findViewById<TextView>(R.id.txt_otp_verified)?.apply {
                visibility = txtOtpVerifiedVisibility
            }
        })

        // Only the keypad's enabled flag is set here. Its visibility is driven by
        // visibilityViewModel.
        otpViewModel.keypadViewModel.observe(viewLifecycleOwner, Observer {
            val isEnable = it?.isEnable ?: true
            view!!.findViewById<NumberKeyboardViewGroup>(R.id.view_keypad)?.apply {
                isEnabled = isEnable
            }
        })

        // No dialog appears unless the fragment has a context and the value resolves to a non-null
        // message.
        otpViewModel.showErrorDialog.observe(viewLifecycleOwner, Observer {
            it?.let {
                context?.let { ctx ->
                    it.withContext(ctx)?.let {
                        context?.let { ctx ->
                            ctx.showAppCompatAlert(it)
                        }
                    }
                }
            }
        })

        // Shows a dialog with an action, but only when the message resolves against a context. The
        // action runs when the user responds.
        otpViewModel.navigateToLanding.observe(viewLifecycleOwner, Observer {
            it?.let {
                context?.let { ctx ->
                    it.withContext(ctx)?.let { msg ->
                        context?.showAppCompatAlertAction(msg) {
                            // Open the landing deep link if it can be handled, otherwise just close the screen
                            context?.let {
                                // A non-null result is used as the Intent to start. A null context
                                // or result falls through to finishing the activity.
                                it.canOpenDeepLinkUrl("treni://landing")
                            }?.let {
                                // With SINGLE_TOP and CLEAR_TOP, an existing landing activity in
                                // the task is reused and the activities above it are removed,
                                // instead of stacking a new copy.
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(it)
                            } ?: run {
                                activity?.finish()
                            }
                        }
                    }
                }
            }
        })

        // A null message falls back to the generic blocked-OTP error string.
        otpViewModel.dialogLocked.observe(viewLifecycleOwner, Observer {
            activity?.let { fragmentActivity ->
                fragmentActivity.showAppCompatAlertAction(it ?: getString(R.string.ptauth_err_otp_blocked)) {
                    activity?.run {
                        // Report the blocked OTP to the caller as a cancelled result
                        setResult(Activity.RESULT_CANCELED, Intent().apply {
                            // The caller can tell this cancellation apart from an ordinary back
                            // press by checking this boolean extra.
                            this.putExtra("id.co.melmeria.user.network.Overflow", true)
                        })
                        finish()
                    }
                }
            }
        })

        // The separator and the call-me button always share the same visibility, so they appear or
        // disappear together.
        otpViewModel.showCallMe.observe(viewLifecycleOwner, Observer {
            val visibility = it.toVisibilityGone()
            view!!.findViewById<View>(R.id.view_separator)?.apply {
                this.visibility = visibility
            }

            view!!.findViewById<Button>(R.id.btn_call_me)?.apply {
                this.visibility = visibility
            }
        })

        // The click handlers only forward to the view model. Enabling, labels and timers come back
        // through the observers above.
        view!!.findViewById<Button>(R.id.btn_send_sms)?.onClick {
            otpViewModel.onResendSmsClicked()
        }

        view!!.findViewById<Button>(R.id.btn_call_me)?.onClick {
            otpViewModel.onResendCallMeClicked()
        }

        // The listener receives the completed pin text and hands it to the view model as a String.
        view!!.findViewById<PinEntryEditText>(R.id.otp)?.apply {
            setOnPinEnteredListener {
                otpViewModel.onPinEntered(it.toString())
            }
        }

        // Every digit button uses the same handler, which sends the button's own label text as the
        // digit.
        view!!.findViewById<Button>(R.id.btn_1)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_2)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_3)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_4)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_5)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_6)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_7)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_8)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_9)?.onClick { onOtpEntered(it) }
        view!!.findViewById<Button>(R.id.btn_0)?.onClick { onOtpEntered(it) }

        // Deleting is also left to the view model, which pushes the shortened code back through
        // rawOtpViewModel.
        view!!.findViewById<ImageButton>(R.id.btn_x)?.onClick {
            otpViewModel.onOtpDeleted()
        }

        // Focus is requested after all listeners are attached.
        view!!.findViewById<PinEntryEditText>(R.id.otp)?.requestFocus()

        // isB2B is read once here and not observed, so later changes do not affect the two images.
        // Both images share this one visibility.
        val visibility = otpViewModel.isB2B.toVisibilityGone()

        view!!.findViewById<ImageView>(R.id.pt_img_powered_by)?.apply {
            this.visibility = visibility
        }

        view!!.findViewById<ImageView>(R.id.pt_img_logo_blue)?.apply {
            this.visibility = visibility
        }
    }

    /**
     * Each interface is captured only if the host implements it. Otherwise otpNavigationManager
     * stays uninitialised and toolbarHelper stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OtpNavigationManager) {
            otpNavigationManager = context
        }

        if (context is ToolbarHelper) {
            toolbarHelper = context
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the inflated view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otp, container, false)
    }

    /**
     * Only toolbarHelper is cleared. otpNavigationManager is lateinit and cannot be nulled.
     */
    override fun onDetach() {
        toolbarHelper = null
        super.onDetach()
    }

    /**
     * This runs on every start, so the timer is restarted and the number set again each time the
     * fragment returns to the foreground.
     */
    override fun onStart() {
        super.onStart()

        toolbarHelper?.apply {
            showToolbarTitle(true)
            showToolbarBack(false)
            showToolbar(false)
        }

        otpViewModel.onStartTimer()

        // For change-mobile, a missing phone argument is passed as "".
        if (otpType == OtpType.CHANGE_MOBILE) {
            otpViewModel.setNewPhoneNumber(newPhoneNumber ?: "")
        }

        // This runs after the change-mobile branch, so a non-null sendTo overrides the value set
        // there.
        if (sendTo != null) {
            otpViewModel.setNewPhoneNumber(sendTo!!)
        }
    }

    /**
     * A view that is null or is not a Button produces an empty string, which is still forwarded to
     * the view model.
     */
    private fun onOtpEntered(v: View?) {
        val strNumber = (v as? Button)?.text?.toString() ?: ""
        otpViewModel.onOtpInputted(strNumber)
    }

    /**
     * The argument keys shared by the factories and the property delegates.
     */
    companion object {
        private const val ARG_OTP_TYPE = "ARG_OTP_TYPE"
        private const val ARG_PIN = "ARG_PIN"
        private const val ARG_PHONE = "ARG_PHONE"
        /**
         * Public so that callers can read or overwrite these keys from the init lambdas.
         */
        const val ARG_IS_SMS = "ARG_IS_SMS"
        const val ARG_SEND_TO = "ARG_SEND_TO"

        /**
         * Stores the LOGIN type, the channel flag, the optional destination and the pin. A null
         * sendTo is stored as a null string.
         */
        fun newLoginInstance(
            pin: String,
            isSms: Boolean = true,
            sendTo: String? = null
        ): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.LOGIN
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                    putString(
                        ARG_PIN,
                        pin
                    )
                }
            }
        }

        /**
         * init runs after the standard keys are written, so it can add extras or overwrite any of
         * them, including the OTP type.
         */
        fun newLoginInstance(
            pin: String,
            isSms: Boolean = true,
            sendTo: String? = null,
            init: Bundle.() -> Unit
        ): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.LOGIN
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                    putString(
                        ARG_PIN,
                        pin
                    )
                    init(this)
                }
            }
        }

        /**
         * Stores CHANGE_MOBILE with the pin and the new number. onStart later forwards the number
         * to the view model.
         */
        fun newChangeMobileInstance(
            pin: String,
            newPhoneNumber: String,
            isSms: Boolean = true
        ): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.CHANGE_MOBILE
                    )
                    putString(
                        ARG_PIN,
                        pin
                    )
                    putString(
                        ARG_PHONE,
                        newPhoneNumber
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                }
            }
        }

        /**
         * Same as the overload above, with init applied last so it can extend or override the
         * Bundle.
         */
        fun newChangeMobileInstance(
            pin: String,
            newPhoneNumber: String,
            isSms: Boolean = true,
            init: Bundle.() -> Unit
        ): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.CHANGE_MOBILE
                    )
                    putString(
                        ARG_PIN,
                        pin
                    )
                    putString(
                        ARG_PHONE,
                        newPhoneNumber
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                    init(this)
                }
            }
        }

        /**
         * The channel is fixed to non-SMS and no pin is stored, so the view model receives "" for
         * the pin.
         */
        fun newRegisterEmailInstance(sendTo: String? = null): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.REGISTER_EMAIL
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        false
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                }
            }
        }

        /**
         * The same REGISTER_EMAIL arguments, with init applied last.
         */
        fun newRegisterEmailInstance(sendTo: String? = null, init: Bundle.() -> Unit): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.REGISTER_EMAIL
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        false
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                    init(this)
                }
            }
        }

        /**
         * The channel is fixed to SMS. As with email registration, no pin or phone argument is
         * written.
         */
        fun newRegisterSmsInstance(sendTo: String? = null): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.REGISTER
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        true
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                }
            }
        }

        /**
         * The same REGISTER arguments, with init applied last.
         */
        fun newRegisterSmsInstance(sendTo: String? = null, init: Bundle.() -> Unit): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.REGISTER
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        true
                    )
                    putString(
                        ARG_SEND_TO,
                        sendTo
                    )
                    init(this)
                }
            }
        }

        /**
         * Only the type and the channel flag are stored. pin, phone and sendTo all stay null.
         */
        fun newResetPinInstance(isSms: Boolean = true): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.RESET_PIN
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                }
            }
        }

        /**
         * The same RESET_PIN arguments, with init applied last.
         */
        fun newResetPinInstance(isSms: Boolean = true, init: Bundle.() -> Unit): OtpFragment {
            return OtpFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ARG_OTP_TYPE,
                        OtpType.RESET_PIN
                    )
                    putBoolean(
                        ARG_IS_SMS,
                        isSms
                    )
                    init(this)
                }
            }
        }

        /**
         * Public tag for the fragment.
         */
        const val TAG = "OtpFragment"
    }
}
