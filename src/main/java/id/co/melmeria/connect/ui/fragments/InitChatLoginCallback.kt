/*
 * Completes a chat login for the fragment. On success it hides loading, stores the SDK's contact
 * list in the fragment and starts chat; on failure it hides loading and shows the message.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.services.ServiceManager
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import org.jetbrains.anko.runOnUiThread

class InitChatLoginCallback(private val fragment: MainConversationFragment) :
    ServiceManager.LoginCallback {

    override fun success() {
        fragment.activity?.runOnUiThread {
            fragment.dismissLoading()
            fragment.listContact = RainbowSdk.instance().contacts().rainbowContacts.copyOfDataList
            fragment.initChat()
        }
    }

    override fun failed(message: String) {
        // The failure path runs through the fragment's context, so the alert only appears while
        // the fragment is attached.
        fragment.context?.runOnUiThread {
            fragment.dismissLoading()
            showAppCompatAlert(message)
        }
    }

}
