/*
 * Reacts only to presence changes, rewriting ChatActivity's status line on the UI thread; other
 * contact callbacks are empty.
 */
package id.co.melmeria.connect.ui.activity

import android.widget.TextView
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.RainbowPresence
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.ChatUtils

class ChatActivityContactListener(private val activity: ChatActivity) : Contact.ContactListener {
    override fun contactUpdated(contact: Contact?) {
    }

    override fun onPresenceChanged(contact: Contact?, presence: RainbowPresence?) {
        activity.runOnUiThread {
            // The text comes from the conversation's own contact, not from the contact passed to
            // the callback.
            activity.findViewById<TextView>(R.id.tvStatusChat).text = ChatUtils.getPresence(activity, activity.mConversation?.contact)
        }
    }

    override fun onActionInProgress(isInProgress: Boolean) {
    }
}
