/*
 * Handles a tap on a conversation's snackbar action. It hides the snackbar, builds a label from
 * the room name or the contact's names, and asks for confirmation in an alert. Only when the
 * remove action is chosen does it show the fragment's loading state and pass the conversation to
 * the fragment for deletion.
 */
package id.co.melmeria.connect.ui.fragments

import android.view.View
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.google.android.material.snackbar.Snackbar
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction

class ConversationLongClickListener(private val fragment: MainConversationFragment,
                                    private val snackBar: Snackbar,
                                    private val conversation: IRainbowConversation) : View.OnClickListener {
    override fun onClick(view: View?) {
        snackBar.dismiss()

        // String templates print a missing room or contact as the text null inside the label.
        val name = when(conversation.isRoomType) {
            true -> "Group ${conversation.room?.name}"
            false -> "dengan ${conversation.contact?.firstName } ${conversation.contact?.lastName}"
        }

        // If the fragment has no context, no dialog appears, so nothing is deleted.
        fragment.context?.showAppCompatAlertAction(
                messageToShow = "Hapus percakapan $name?",
                actionTitle = fragment.getString(R.string.tc_dialog_button_remove),
                actionListener = {
                    fragment.showLoading()
                    fragment.deleteConversation(conversation)
                },
                dismissListener = {
                })
    }
}
