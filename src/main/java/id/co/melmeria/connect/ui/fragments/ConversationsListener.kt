/*
 * Reacts to a change in the conversation list by marking chat as ready, refreshing the fragment's
 * screen on the UI thread and then re-registering contact listeners.
 */
package id.co.melmeria.connect.ui.fragments

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvitec.infra.list.IItemListChangeListener
import id.co.melmeria.connect.R

class ConversationsListener(private val fragment: MainConversationFragment) : IItemListChangeListener {

    override fun dataChanged() {
        MainConversationFragment.setReadyToChat(true)
        // The UI steps run in this order: stop loading and the pull-to-refresh spinner, push the
        // conversations to the adapter, update the container for the connection state, then show
        // loading again before initChat starts.
        fragment.activity?.runOnUiThread {
            fragment.dismissLoading()
            val swipeRefreshLayout =
                fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            swipeRefreshLayout?.isRefreshing = false

            fragment.mConversationAdapter?.updateData(
                fragment.allConversation.copyOfDataList
            )
            fragment.containerHandler(fragment.isConnected())
            fragment.showLoading()
            fragment.initChat()
        }
        // Called outside the UI-thread block, so it does not wait for the refresh above to run.
        fragment.registerAllContactInConversation(disableChatIfFailed = false)
    }

}
