/*
 * Takes a page of older messages on the UI thread, adds it only if non-empty, and always stops the
 * swipe-refresh spinner, so a null or empty page still ends the refresh.
 */
package id.co.melmeria.connect.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvitec.infra.manager.IMMessage
import id.co.melmeria.connect.R

internal class ChatActivityLoadMoreListener(private val activity: ChatActivity) : (List<IMMessage>?) -> Unit {
    override fun invoke(messages: List<IMMessage>?) {
        activity.runOnUiThread {
            if (!messages.isNullOrEmpty()) {
                activity.updateDataLoadMoreChat(messages)
            }
            activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing =
                false
        }
    }
}
