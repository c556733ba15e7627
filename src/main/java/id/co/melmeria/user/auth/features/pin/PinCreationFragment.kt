/*
 * Runs a screen where the user enters a PIN and then confirms it. The view model is built by Koin
 * from the pin mode argument and the host activity's navigation manager. onAttach takes the
 * navigation and toolbar helpers from the host activity, onStart sets up the toolbar, and
 * onActivityCreated links the view model to the views. Each LiveData output (errors, entry state,
 * loading, success, button state) drives a view. Text edits, focus changes and the done click flow
 * back to the view model, and the fragment keeps no PIN state of its own.
 */
package id.co.melmeria.user.auth.features.pin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.ui.ToolbarHelper
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.toVisibility
import id.co.melmeria.util.ext.toVisibilityGone
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PinCreationFragment : Fragment() {

    /**
     * The parameter lambda runs once, the first time pinCreationViewModel is read. It reads
     * homeNavigationManager, so onAttach must already have set it. A null pinMode is passed as
     * CREATE.
     */
    val pinCreationViewModel: PinCreationViewModel by viewModel {
        parametersOf(pinMode ?: PinMode.CREATE, homeNavigationManager)
    }

    val pinMode: PinMode? by argument("ARG_PIN_MODE", PinMode.CREATE)

    /**
     * Set in onAttach only when the host activity implements ToolbarHelper. onStart reads it, and
     * it throws if it was never assigned.
     */
    private lateinit var toolbarHelper: ToolbarHelper

    private lateinit var homeNavigationManager: HomeNavigationManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A dialog appears only when an event arrives, a context exists and withContext turns the
        // event into a non-null message.
        pinCreationViewModel.showErrorDialog.observe(viewLifecycleOwner, Observer {
            if (it != null && context != null) {
                val message = it.withContext(context!!)
                if (message != null) context?.let { ctx -> ctx.showAppCompatAlert(message) }
            }
        })
        // A null error becomes an empty string, which clears any error the layout showed before.
        pinCreationViewModel.pinError.observe(viewLifecycleOwner, Observer {
            if (context != null) view!!.findViewById<TextInputLayout>(
                R.id.view_pin
            )?.error = it?.withContext(context!!) ?: ""
        })
        pinCreationViewModel.pinConfError.observe(viewLifecycleOwner, Observer {
            if (context != null) view!!.findViewById<TextInputLayout>(
                R.id.view_pin_conf
            )?.error = it?.withContext(context!!) ?: ""
        })

        // A null state leaves both PIN fields enabled. Both fields and the spacer share one
        // enabled flag and one visibility value, so they show and hide together.
        pinCreationViewModel.pinEntryState.observe(viewLifecycleOwner, Observer {
            val isEnabled = it?.isEnable ?: true
            val isVisible = it?.isVisible.toVisibility()

            view!!.findViewById<TextInputLayout>(R.id.view_pin)?.let { pinEntryLayout ->
                pinEntryLayout.isEnabled = isEnabled
                pinEntryLayout.visibility = isVisible
            }
            view!!.findViewById<TextInputLayout>(R.id.view_pin_conf)
                ?.let { pinConfirmationEntryLayout ->
                    pinConfirmationEntryLayout.isEnabled = isEnabled
                    pinConfirmationEntryLayout.visibility = isVisible
                }
            view!!.findViewById<Space>(R.id.view_space)
                ?.let { space -> space.visibility = isVisible }
        })
        pinCreationViewModel.isSuccessVisible.observe(
            viewLifecycleOwner,
            Observer { it.toVisibility().let { visible -> view!!.findViewById<TextView>(R.id.txt_pin_verified)?.visibility = visible } })
        pinCreationViewModel.isLoading.observe(
            viewLifecycleOwner,
            Observer { it.toVisibility().let { visible -> view!!.findViewById<ProgressBar>(R.id.progress)?.visibility = visible } })
        // Unlike the entry fields, a null button state disables the done button.
        pinCreationViewModel.buttonState.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<Button>(R.id.btn_done)?.apply {
                isEnabled = it?.isEnable ?: false
                visibility = it?.isVisible.toVisibility()
            }
        })

        // After every edit the text is sent with true. A focus change sends the current text with
        // the real focus value, so leaving the field reports false.
        view!!.findViewById<AppCompatEditText>(R.id.txt_pin)?.apply {
            textChangedListener {
                afterTextChanged {
                    pinCreationViewModel.onPinInputted(it?.toString() ?: "", true)
                }
            }
            onFocusChange { v, hasFocus ->
                pinCreationViewModel.onPinInputted((v as AppCompatEditText).text.toString(), hasFocus)
            }
        }
        // Mirrors the PIN field: each edit sends true, and a focus change sends the current focus
        // value with the text.
        view!!.findViewById<AppCompatEditText>(R.id.txt_pin_conf)?.apply {
            textChangedListener {
                afterTextChanged {
                    pinCreationViewModel.onPinConfirmationInputted(it?.toString() ?: "", true)
                }
            }
            onFocusChange { v, hasFocus ->
                pinCreationViewModel.onPinConfirmationInputted((v as AppCompatEditText).text.toString(), hasFocus)
            }
        }

        view!!.findViewById<Button>(R.id.btn_done)?.apply {
            onClick {
                pinCreationViewModel.onNextClicked()
            }
        }

        // Read once while the views are set up. This fragment does not update the two images
        // later.
        val isB2BVisible = pinCreationViewModel.isB2B.toVisibilityGone()

        view!!.findViewById<ImageView>(R.id.pt_img_powered_by)?.apply {
            visibility = isB2BVisible
        }
        view!!.findViewById<ImageView>(R.id.pt_img_logo_blue)?.apply {
            visibility = isB2BVisible
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the activity does not implement HomeNavigationManager, the field stays unset and
        // creating the view model fails.
        if (context is HomeNavigationManager) {
            homeNavigationManager = context
        }
        if (context is ToolbarHelper) {
            toolbarHelper = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pin_creation, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the toolbar is shown again with back enabled and no title each
        // time the screen returns.
        toolbarHelper.showToolbar(true)
        toolbarHelper.showToolbarBack(true)
        toolbarHelper.showToolbarTitle(false)
    }

    companion object {
        const val TAG = "PinCreationFragment"
    }
}
