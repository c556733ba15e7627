/*
 * Keeps four alert switches (call, message, bonus, vibration) in step with LiveData in a view
 * model that Koin shares with the host activity, and writes each user toggle back through that
 * model's setters. Observers push stored values into the switches, and the change listeners send
 * them back, so both directions share one state. Turning on the call or message alert only sticks
 * while the app is an enabled notification listener. Otherwise the switch is forced off and a
 * dialog offers the system listener settings. Contacts permission is requested on creation and
 * again whenever the call alert is observed without it.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.util.checkPermission
import id.co.melmeria.user.iot.util.tcoon
import id.co.melmeria.user.utils.ext.showAppCompatAlertAction
import id.co.melmeria.util.ext.PermissionResult
import kotlinx.android.synthetic.main.fragment_notif_alert.view.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotifAlertFragment : Fragment() {
    /**
     * Because the model is activity-scoped, other fragments of the same activity see and change
     * the same alert values.
     */
    val settingViewModel by sharedViewModel<SettingViewModel>()
    private val READ_CONTACT_PERMISSION = arrayOf(android.Manifest.permission.READ_CONTACTS)

    companion object {
        const val TAG ="NotificationAlertFragment"
        const val REQ_CONTACT_PERMISSION = 108
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the prompt can appear as soon as the fragment is
        // created.
        checkReadContactPermission()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notif_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(settingViewModel){
            // Without READ_CONTACTS the switch is left untouched and permission is requested again
            // on every emission. Below Android P any value is applied directly. From P on, a true
            // value is checked against notification listener access.
            callAlert.observe(viewLifecycleOwner, Observer { value ->
                activity?.let { activity ->
                    if (activity.checkPermission(android.Manifest.permission.READ_CONTACTS) == PermissionResult.Granted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (value == true) {
                                if (isNotificationServiceRunning()) {
                                    requireView().switch_call?.isChecked = value
                                }else{
                                    // Forcing the switch off fires its change listener, which
                                    // calls setCallAlert(false), so the stored value drops back to
                                    // off too.
                                    requireView().switch_call?.isChecked = false
                                    context?.let { ctx->
                                        val dialog =
                                            ctx.showAppCompatAlertAction(getString(R.string.pt_allow_notification_permission),
                                                null, "OK"){
                                                // Sends the user to the system screen where
                                                // notification listener access for this app can be
                                                // granted.
                                                startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                                            }
                                        dialog?.tcoon()
                                    }
                                }
                            } else {
                                requireView().switch_call?.isChecked = value
                            }
                        } else {
                            requireView().switch_call?.isChecked = value
                        }
                    } else {
                        requestPermissions(READ_CONTACT_PERMISSION, REQ_CONTACT_PERMISSION)
                    }
                }
            })
            // Same listener-access rule as the call alert, but with no contacts permission or SDK
            // version check.
            smsAlert.observe(viewLifecycleOwner, Observer { value ->
                if (value == true) {
                    if(isNotificationServiceRunning()) {
                        requireView().switch_message?.isChecked = value
                    }else{
                        requireView().switch_message?.isChecked = false
                        context?.let { ctx->
                            val dialog =
                                ctx.showAppCompatAlertAction(getString(R.string.pt_allow_notification_permission),
                                    null, "OK"){
                                    startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                                }
                            dialog?.tcoon()
                        }
                    }
                }else{requireView().switch_message?.isChecked = value}
            })

            // Bonus and vibration have no precondition and are mirrored as-is.
            bonusAlert.observe(viewLifecycleOwner, Observer { value ->
                requireView().switch_bonus?.isChecked = value
            })
            vibraAlert.observe(viewLifecycleOwner, Observer { value ->
                requireView().switch_vibration?.isChecked = value
            })
            // The listeners are attached after the observers, but observers on viewLifecycleOwner
            // only deliver once the view is started. Every programmatic isChecked change above
            // therefore also reaches these setters.
            requireView().switch_vibration?.onCheckedChange { _, checked ->
                settingViewModel.setVibrationEnable(checked)
            }

            requireView().switch_call?.onCheckedChange { _, isChecked ->
                settingViewModel.setCallAlert(isChecked)
            }
            requireView().switch_bonus?.onCheckedChange { _, isChecked ->
                settingViewModel.setBonusAlert(isChecked)
            }

            requireView().switch_message?.onCheckedChange { _, isChecked ->
                settingViewModel.setSMSAlert(isChecked)
            }
            // The screen title is set on the shared model rather than on the toolbar directly.
            setTitle(getString(R.string.pt_notification_alert))
        }
    }

    internal fun isNotificationServiceRunning(): Boolean {
        val contentResolver = context?.contentResolver
        // This secure setting lists the enabled listener components, and null means none are
        // enabled. The match is a plain substring test on the package name.
        val enabledNotificationListeners = Settings.Secure.getString(contentResolver,"enabled_notification_listeners")
        val packageName = context?.packageName
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName.toString())
    }

    /**
     * Asks only when the permission is missing, and does nothing while no activity is attached.
     */
    private fun checkReadContactPermission(){
        activity?.let { activity ->
            if(activity.checkPermission(android.Manifest.permission.READ_CONTACTS) != PermissionResult.Granted){
                requestPermissions(READ_CONTACT_PERMISSION, REQ_CONTACT_PERMISSION)
            }
        }
    }
}
