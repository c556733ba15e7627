package id.co.melmeria.connect.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvitec.infra.manager.IMMessage
import id.co.melmeria.connect.R

internal class ChatActivityLoadMoreListener(private val activity: ChatActivity) : (List<IMMessage>?) -> Unit {
    override fun invoke(messages: List<IMMessage>?) {
        activity.runOnUiThread {
            // A null or empty page leaves the refresh spinner running, because isRefreshing is
            // only reset inside this branch.
            if (!messages.isNullOrEmpty()) {
                activity.updateDataLoadMoreChat(messages)
                activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing =
                    false
            }
        }
    }
}
