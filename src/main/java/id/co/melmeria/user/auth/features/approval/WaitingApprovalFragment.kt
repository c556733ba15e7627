/*
 * Shows the screen that waits for login approval, using a LoginViewModel shared with the host
 * activity. Once the activity exists, it starts a countdown for the PIN passed in its arguments.
 * Each time the countdown finishes it asks for approval again. On timeout it shows an alert whose
 * action cancels the PIN login. While resumed, it also listens for local "FCM" broadcasts: a
 * pending-approval deep link triggers an immediate approval refresh and dismisses the matching
 * notification.
 */
package id.co.melmeria.user.auth.features.approval

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.databinding.FragmentWaitingApprovalBinding
import id.co.melmeria.user.auth.features.LoginViewModel
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.ext.argumentNotNull

import org.jetbrains.anko.notificationManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WaitingApprovalFragment : Fragment() {

    private val viewModel: LoginViewModel by sharedViewModel()

    /**
     * Read under the same "ARG_PIN" key that newInstance writes, so the fragment should be created
     * through newInstance.
     */
    private val pin by argumentNotNull("ARG_PIN", "")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.apply {
            // Each countdown completion asks the view model to refresh approval for the same PIN.
            countdownFinished.observe(this@WaitingApprovalFragment, Observer {
                refreshApproval(pin)
            })

            goToTimeout.observe(this@WaitingApprovalFragment, Observer {
                context?.apply {
                    showAppCompatAlertAction(getString(R.string.ptauth_approval_expired), listener = {
                        onLoginPinCanceled()
                    })
                }

            })

            // Starts the countdown whose outcomes arrive through countdownFinished and
            // goToTimeout, observed above.
            initCountDown(pin)
        }
    }

    companion object {
        const val TAG = "waitingapproval"

        fun newInstance(pin: String): WaitingApprovalFragment {
            val fragment = WaitingApprovalFragment()
            val bundle = Bundle()
            // The key must match the one the pin delegate reads.
            bundle.putString("ARG_PIN", pin)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentWaitingApprovalBinding>(inflater, R.layout.fragment_waiting_approval, container, false)
        binding?.apply {
            // Giving the binding a lifecycle owner lets LiveData bound in the layout update the
            // views.
            lifecycleOwner = this@WaitingApprovalFragment
            vm = viewModel
        }
        return binding?.root
    }

    override fun onPause() {
        try {
            // Pairs with registration in onResume, so broadcasts are handled only while the
            // fragment is resumed. Any failure here, including a missing context, is silently
            // ignored.
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(messageReceiver) }
                    ?: throw NullPointerException()
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        // Unlike onPause, registration throws NullPointerException when there is no context.
        super.onResume()

        // Register Broadcast Receiver
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(messageReceiver, IntentFilter("FCM")) }
                ?: throw NullPointerException()
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The push service (connect's MyFirebaseMessagingService) hands the message's data on as
            // a Bundle under its EXTRA_NOTIFICATION key, with the deep link as "action_url".
            val data = intent?.getBundleExtra("id.co.melmeria.connect.NotifMessage")
            data?.getString("action_url")?.also { url ->
                if (url == "treni://pendingapproval") {
                    // Refreshes approval at once instead of waiting for the next countdown finish.
                    viewModel.refreshApproval(pin)
                    context?.notificationManager?.apply {
                        // The tag and id must match how the push service posted the notification:
                        // the deep-link URL and the message's hash.
                        cancel(url, (data.getString("message") ?: "").hashCode())
                    }
                }
            }
        }

    }
}
