/*
 * Lists notifications in a RecyclerView with dividers, and shows a progress bar driven by the
 * activity-shared NotificationViewModel. Tapping a row calls getDetailNotification on that view
 * model. DetailNotificationFragment observes the same instance, so this is how the selected item
 * reaches it.
 */
package id.co.melmeria.connect.ui.notification.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.connect.ui.adapter.NotificationAdapter
import id.co.melmeria.util.ext.toVisibilityGone

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationFragment : Fragment() {
    companion object {
        const val TAG = "NotificationFragment"
    }

    val viewModel: NotificationViewModel by sharedViewModel()

    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.notification_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loading flag is mapped to a visibility value with toVisibilityGone.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer<Boolean> {
            requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = it.toVisibilityGone()
        })

        // These observers are registered before notificationAdapter is assigned below. LiveData
        // only delivers to an observer once the view lifecycle is started, which happens after
        // onViewCreated returns, so the lateinit adapter is set by then. A null list is skipped,
        // which leaves the current rows in place.
        viewModel.listNotifications.observe(viewLifecycleOwner, Observer<List<NotificationItem>> {
            if (it != null) {
                notificationAdapter.updateData(it)
            }
        })

        // The adapter starts with an empty list, and rows arrive later through updateData from the
        // observer above.
        notificationAdapter = NotificationAdapter(listOf()) {
            viewModel.getDetailNotification(it.notificationId)
        }
        // The list is laid out vertically, with a vertical divider decoration between rows.
        requireView().findViewById<RecyclerView>(R.id.rv_notif)?.apply {
            adapter = notificationAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )

        }

    }
}
