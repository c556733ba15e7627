/*
 * Handles the result of deleting a conversation. On success it reloads chat and hides loading on
 * the UI thread; on error it shows an alert with a localized message and title.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.infra.proxy.conversation.IConversationProxy
import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.runOnUiThread

class DeleteConversationListener(private val fragment: MainConversationFragment) : IConversationProxy.IDeleteConversationListener {
    override fun onDeletionSuccess() {
        fragment.activity?.runOnUiThread {
            fragment.initChat()
            fragment.dismissLoading()
        }

    }

    override fun onDeletionError() {
        // Uses the fragment's context rather than its activity; when the fragment is detached the
        // context is null and no alert appears.
        fragment.context?.runOnUiThread {
            showAppCompatAlert(
                messageToShow = getString(R.string.tc_dialog_failed_remove_conversation),
                title = getString(R.string.pt_title_attention)
            )
        }
    }
}
