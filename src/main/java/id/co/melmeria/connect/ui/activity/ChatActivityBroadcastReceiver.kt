/*
 * Refreshes chat rows when a broadcast names a message in the conversation ChatActivity is
 * showing, with the adapter updates run on the UI thread.
 */
package id.co.melmeria.connect.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ChatActivityBroadcastReceiver(private val activity: ChatActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val conversationId = intent?.getStringExtra("conversationId")
        val messageId = intent?.getStringExtra("messageId")
        // Nothing happens without a messageId, and that one id drives both the file-descriptor
        // refresh and the row refresh, in that order.
        if (conversationId == activity.mConversation?.id && messageId != null) { activity.runOnUiThread { activity.mChatAdapter.notifyFileDescriptorByMessageId(messageId); activity.mChatAdapter.notifyById(messageId) } }
    }
}
