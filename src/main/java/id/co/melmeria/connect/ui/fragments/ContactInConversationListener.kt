/*
 * Forwards a contact's presence change to the owning fragment's conversation list, refreshing only
 * the matching row on the UI thread; the other contact events are ignored.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.infra.contact.Contact
import com.torvitec.infra.contact.RainbowPresence

class ContactInConversationListener(private val fragment: MainConversationFragment) : Contact.ContactListener {


    override fun onPresenceChanged(contact: Contact?, presence: RainbowPresence?) {
        // singleOrNull yields null when no conversation matches the contact id, or when more than
        // one does, so no row is refreshed in either case.
        fragment.allConversation.copyOfDataList
            .singleOrNull { it.contact?.contactId == contact?.contactId }
            ?.run {
                fragment.activity?.runOnUiThread {
                    fragment.mConversationAdapter?.updatePresence(this)
                }
            }
    }

    override fun contactUpdated(contact: Contact?) {
    }

    override fun onActionInProgress(inProgress: Boolean) {
    }
}
