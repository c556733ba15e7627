/*
 * Shows one notification's detail. It observes detailNotification on the activity-shared
 * NotificationViewModel, so an item selected elsewhere through that instance appears here. Each
 * emitted item fills the date, time and message views and decides whether the action button is
 * shown.
 */
package id.co.melmeria.connect.ui.notification.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.user.iot.util.hourTimeFormat
import id.co.melmeria.user.iot.util.longDateFormat
import id.co.melmeria.user.iot.util.sqlDateFormat
import id.co.melmeria.util.openDeepLink

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DetailNotificationFragment : Fragment() {
    companion object {
        const val TAG = "DetailNotificationFragment"
    }
    /**
     * sharedViewModel scopes the instance to the host activity, not this fragment, so the list
     * fragment and this one share its state.
     */
    val viewModel: NotificationViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // requireView() inside the callback has a view to act on.
        viewModel.detailNotification.observe(viewLifecycleOwner, Observer<NotificationItem> { item ->
            requireView().findViewById<TextView>(R.id.tv_date)?.text = longDateFormat.format(sqlDateFormat.parse(item.dateTime))
            requireView().findViewById<TextView>(R.id.tv_time)?.text = hourTimeFormat.format(sqlDateFormat.parse(item.dateTime))

            requireView().findViewById<TextView>(R.id.tv_message)?.text = item.message
            // A null or empty actionUrl hides the button. Otherwise the button shows actionText
            // and opens actionUrl as a deep link on click.
            if (item.actionUrl.isNullOrEmpty()) {
                requireView().findViewById<Button>(R.id.btn_action)?.visibility = View.GONE
            } else {
                requireView().findViewById<Button>(R.id.btn_action)?.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_action)?.text = item.actionText
                requireView().findViewById<Button>(R.id.btn_action)?.onClick {
                    openDeepLink(item.actionUrl)
                }

            }
        })

    }
}
