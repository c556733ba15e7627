/*
 * Feeds instant-message events for the conversation ChatActivity shows into its adapter, scroll
 * position and counters, and ignores events for other conversations. Received and sent messages
 * are appended on the UI thread. The first message list fills an empty adapter. Older pages are
 * sliced from the full list and passed to activity.loadMoreHandler. activity.roomSize counts the
 * messages already loaded and sets where each slice starts, so the initial load, sends and pages
 * must keep it in step.
 */
package id.co.melmeria.connect.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.manager.IMMessage
import com.torvitec.listener.IRainbowImListener
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R

class ChatActivityImListener(private val activity: ChatActivity) : IRainbowImListener {
    override fun onImReceived(conversationId: String?, message: IMMessage?) {
        if (activity.mConversation == null) return
        if (activity.mConversation?.id != conversationId || message == null) return
        activity.runOnUiThread {
            // Both positions are read before the add, so the view follows the new message only if
            // the last row was already visible; otherwise the user's scroll position is kept.
            val lastVisibility =
                activity.linearLayoutManager.findLastVisibleItemPosition()
            val last = (activity.findViewById<RecyclerView>(R.id.rvChat).adapter?.itemCount ?: 0) - 1

            activity.mChatAdapter.addMessage(message)

            if (lastVisibility == last) {
                activity.findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(activity.mChatAdapter.itemCount - 1)
            }
        }
        // The read mark is sent outside runOnUiThread, so it can go out before the row is added.
        val conversation = activity.mConversation
        if (conversation != null) {
            RainbowSdk.instance().im().markMessageFromConversationAsRead(conversation, message)
        }
    }

    override fun onImSent(conversationId: String?, message: IMMessage?) {
        if (conversationId == activity.mConversation?.id && message != null) {
            activity.runOnUiThread {
                // A message with a file descriptor goes through replaceChatFromFilename instead of
                // adding a row, and only an added row forces a scroll.
                if (message.isFileDescriptorAvailable) {
                    activity.mChatAdapter.replaceChatFromFilename(message)
                } else {
                    activity.mChatAdapter.addMessage(message)
                    activity.findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(activity.mChatAdapter.itemCount - 1)
                }
            }
            // roomSize rises for every matching sent message, including replacements, which moves
            // the next load-more slice.
            activity.roomSize++
        }
    }

    override fun isTypingState(contact: IRainbowContact?, isTyping: Boolean, roomId: String?) {
        if (activity.mConversation == null) return
        // The typing indicator changes only when both the contact and the room match the open
        // conversation.
        if (contact?.contactId == activity.mConversation?.contact?.contactId && roomId == activity.mConversation?.room?.id) activity.typingHandler(
            isTyping
        )
    }

    override fun onMessagesListUpdated(
        status: Int,
        conversationId: String?,
        messages: List<IMMessage>?
    ) {
        if (activity.mConversation == null) return
        if (conversationId != activity.mConversation?.id || messages == null) return
        // Only the newest limit messages are kept. For example, with limit 20 and 35 messages the
        // last 20 are kept and roomSize becomes 20.
        val data = if (messages.size > activity.limit) messages.takeLast(activity.limit)
        else messages
        activity.roomSize = data.size
        val isFirstMessage = data.isEmpty()

        activity.runOnUiThread {
            if (!isFirstMessage) {
                // Data goes into the adapter and page is advanced only when the adapter is empty;
                // otherwise the list is only redrawn.
                if (activity.mChatAdapter.listMessage.isEmpty()) {
                    activity.page++
                    activity.mChatAdapter.updateMessage(data)
                    activity.mChatAdapter.notifyDataSetChanged()
                    activity.linearLayoutManager.scrollToPosition(activity.mChatAdapter.itemCount - 1)
                } else {
                    activity.mChatAdapter.notifyDataSetChanged()
                }
            }

            activity.initFirstMessage(isFirstMessage)
            activity.dismissLoading()
        }
        activity.readAllMessage()
    }

    override fun onMoreMessagesListUpdated(
        status: Int,
        conversationId: String?,
        messages: List<IMMessage>?
    ) {
        if (conversationId != activity.mConversation?.id) {
            return
        }
        if (messages != null) {
            val roomSize = activity.roomSize
            // End of the next page, counted from the newest message; 0 means nothing new
            val toIndex = when {
                roomSize == messages.size -> 0
                activity.limit + roomSize > messages.size -> messages.size
                else -> activity.limit + roomSize
            }
            // Reversing makes index 0 the newest message. For example, with roomSize 20, limit 20
            // and 50 messages, toIndex is 40, the slice is the 21st to 40th newest, and roomSize
            // becomes 40. With 30 messages, toIndex is 30 and the slice holds 10.
            val data = if (toIndex == 0) null else messages.reversed().subList(roomSize, toIndex)
            activity.roomSize = roomSize + (data?.size ?: 0)

            activity.loadMoreHandler(data)
        } else {
            // A null list is still passed on as null, so loadMoreHandler runs either way.
            activity.loadMoreHandler(null)
        }
    }
}
