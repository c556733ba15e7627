/*
 * Runs once on the timer. If a conversation exists, it updates the first-message view and the
 * adapter on the UI thread when there are messages, and hides loading.
 */
package id.co.melmeria.connect.ui.activity

import java.util.TimerTask

class ChatActivityTimerTask(private val activity: ChatActivity) : TimerTask() {
    override fun run() {
        val mConversation = activity.mConversation
        if (mConversation != null) activity.runOnUiThread {
            if (mConversation.messages != null) {
                if (mConversation.messages.count > 0) { activity.initFirstMessage(false) }
                activity.mChatAdapter.notifyDataSetChanged()
            }
            activity.dismissLoading()
        }
        // The timer is cancelled, purged and cleared even with no conversation, and isTimerRun is
        // reset.
        activity.timer?.let {
            activity.isTimerRun = false
            it.cancel(); it.purge(); activity.timer = null; activity.timerTask = null
        }
    }
}
