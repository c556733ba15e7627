/*
 * Turns chat off as a callable action: it disables chat on the session, removes listeners, empties
 * the list, updates the container and then logs out.
 */
package id.co.melmeria.connect.ui.fragments

import org.jetbrains.anko.runOnUiThread

class DisableChatAction(private val fragment: MainConversationFragment) : () -> Unit {

    override fun invoke() {
        fragment.session?.disableChat()
        fragment.unregisterAllContactListener()
        fragment.unregisterConversationListener()
        fragment.mConversationAdapter?.updateData(arrayListOf())
        fragment.containerHandler(fragment.isConnected())
        fragment.registerListener(false)
        // Loading stays visible until the logout callback dismisses it on the UI thread.
        fragment.showLoading()
        fragment.logout {
            fragment.context?.runOnUiThread { fragment.dismissLoading() }
        }
    }
}
