/*
 * Runs the chat list on the Rainbow SDK singleton. When the view is created, it either reuses an
 * existing connection or starts a login with the alias and credential stored in SessionHandler,
 * with listener objects that call back into this fragment. initChat registers a change listener on
 * the SDK's conversation list, fills ConversationAdapter and switches between the list and the
 * empty text. Listeners are removed in onDestroyView. The companion flag readyToChat is shared by
 * all instances and changed only through setReadyToChat.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.torvitec.infra.contact.IRainbowContact
import com.torvitec.infra.list.ArrayItemList
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.ChatActivity
import id.co.melmeria.connect.ui.adapter.ConversationAdapter
import id.co.melmeria.connect.utils.SessionHandler

/**
 * The conversation list: starts the chat SDK and signs in with the chat account that the log-in
 * stored, then lists the conversations and follows their changes and their contacts' presence.
 */
class MainConversationFragment : BaseFragment() {

    companion object {
        /**
         * Process-wide, not per fragment; it keeps its value after this fragment is gone until
         * setReadyToChat changes it.
         */
        private var ready = false

        /** The SDK signed in and delivered its conversations: chats may load their messages. */
        val readyToChat: Boolean get() = ready

        fun setReadyToChat(readyToChat: Boolean) {
            ready = readyToChat
        }
    }

    var session: SessionHandler? = null
    var listContact: List<IRainbowContact>? = null
    var mConversationAdapter: ConversationAdapter? = null
    /**
     * Single instances, so unregistering finds the same object that was registered.
     */
    private val conversationsListener = ConversationsListener(this)
    private val contactListener = ContactInConversationListener(this)
    /**
     * Returned while the SDK has no list, so callers can register and copy without null checks;
     * nothing here ever adds to it.
     */
    private val emptyConversations = ArrayItemList<IRainbowConversation>()

    /** The session's conversations (none before sign-in). */
    val allConversation: ArrayItemList<IRainbowConversation>
        get() = RainbowSdk.instance().conversations().allConversations ?: emptyConversations

    override fun presentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trenchat_fragment_main_conversation, container, false)
        session = SessionHandler(inflater.context)
        // Starts empty, and rows arrive through updateData in initChat. A row tap opens the chat,
        // and the second callback asks whether to delete.
        mConversationAdapter = ConversationAdapter(arrayListOf(), ::openChat, ::askDeleteConversation)
        view.findViewById<RecyclerView>(R.id.rvConversation).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = mConversationAdapter
        }
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        // Refresh rebuilds from the SDK's current list without reconnecting. The spinner is
        // stopped right away because initChat returns without waiting.
        swipeRefresh.setOnRefreshListener {
            initChat()
            swipeRefresh.isRefreshing = false
        }
        init()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Already signed in, for example when this view is created again: login is skipped.
        if (isConnected()) {
            initChat()
            return
        }
        val alias = session?.chatAlias
        val credential = session?.chatCredential
        // Without stored chat login data, the not-connected text is shown and no login is tried.
        if (alias.isNullOrEmpty() || credential.isNullOrEmpty()) {
            containerHandler(false)
            return
        }
        showLoading()
        // Login runs asynchronously, and InitChatLoginCallback gets this fragment to carry on. The
        // loading dialog stays up until dismissLoading runs, as it does at the end of initChat.
        RainbowSdk.instance().connection().start(LoginStartListener(this, alias, credential, InitChatLoginCallback(this)))
    }

    override fun onDestroyView() {
        // The listeners hold this fragment, so they are removed together with its view.
        unregisterConversationListener()
        unregisterAllContactListener()
        super.onDestroyView()
    }

    /** The chat server's host: the setting rainbow_host (empty: the SDK's default host). */
    fun getRainbowHost(): String = KoinPropertyLookup(this, "rainbow_host", "")().toString()

    /**
     * Reads the SDK's connection state on every call; nothing is cached.
     */
    fun isConnected(): Boolean = RainbowSdk.instance().connection().isConnected

    /** Accepts the group invitations pending now and those that arrive later. */
    fun autoAcceptGroupInvitationListener() {
        // The listener is registered before the manual dataChanged call, so an invitation arriving
        // in between is still handled.
        RainbowSdk.instance().bubbles().allBubbles.registerChangeListener(AutoAcceptGroupInvitationListener)
        AutoAcceptGroupInvitationListener.dataChanged()
    }

    /** Shows the conversations of the signed-in session and follows their changes. */
    fun initChat() {
        // Registering before the copy means changes made after the copy still reach the listener.
        registerListener(true)
        mConversationAdapter?.updateData(allConversation.copyOfDataList)
        // The adapter must be updated first, because containerHandler reads its itemCount.
        containerHandler(isConnected())
        dismissLoading()
    }

    fun registerListener(register: Boolean) {
        if (register) {
            // Removing first keeps exactly one registration, so repeated initChat calls, such as
            // each swipe refresh, do not stack listeners.
            allConversation.unregisterChangeListener(conversationsListener)
            allConversation.registerChangeListener(conversationsListener)
        } else unregisterConversationListener()
    }

    fun unregisterConversationListener() {
        allConversation.unregisterChangeListener(conversationsListener)
    }

    /** Follows the presence of every contact in a conversation; a failure may disable the chat. */
    fun registerAllContactInConversation(disableChatIfFailed: Boolean) {
        try {
            // Conversations whose contact is null are skipped, and each contact's listener is
            // removed before it is added again, so it is never registered twice.
            allConversation.copyOfDataList.mapNotNull { it.contact }.forEach {
                it.unregisterChangeListener(contactListener)
                it.registerChangeListener(contactListener)
            }
        } catch (e: Exception) {
            // An exception stops the loop at that contact; when the flag is set, DisableChatAction
            // runs with this fragment.
            if (disableChatIfFailed) DisableChatAction(this)()
        }
    }

    fun unregisterAllContactListener() {
        // Works on the current conversations, so only their contacts lose the listener.
        allConversation.copyOfDataList.mapNotNull { it.contact }.forEach { it.unregisterChangeListener(contactListener) }
    }

    /** The list when signed in with conversations, else the text saying why it is empty. */
    fun containerHandler(connected: Boolean) {
        // Returns early once the view is gone, as can happen when a callback arrives after
        // onDestroyView.
        val view = view ?: return
        val empty = view.findViewById<android.widget.TextView>(R.id.tvEmptyConversation)
        // For example, connected with 0 rows shows chat_empty_conversation with the list hidden;
        // not connected always shows chat_not_connected.
        val hasConversations = (mConversationAdapter?.itemCount ?: 0) > 0
        view.findViewById<View>(R.id.rvConversation).visibility = if (connected && hasConversations) View.VISIBLE else View.GONE
        empty.visibility = if (connected && hasConversations) View.GONE else View.VISIBLE
        empty.setText(if (connected) R.string.chat_empty_conversation else R.string.chat_not_connected)
    }

    fun deleteConversation(conversation: IRainbowConversation) {
        // The SDK reports the result to DeleteConversationListener, which is given this fragment.
        RainbowSdk.instance().conversations().deleteConversation(conversation, DeleteConversationListener(this))
    }

    fun logout(callback: (Boolean) -> Unit) {
        // The callback is handed to LogoutListener, which receives the SDK's sign-out result.
        RainbowSdk.instance().connection().signout(LogoutListener(callback))
    }

    /** Opens the conversation: a group by its room's id, a one-to-one chat by the contact's jid. */
    private fun openChat(conversation: IRainbowConversation) {
        // Both ids are sent along with room_type; a null room or contact puts a null extra.
        startActivity(android.content.Intent(context, ChatActivity::class.java)
            .putExtra("room_type", conversation.isRoomType).putExtra("room_id", conversation.room?.id)
            .putExtra("contact_id", conversation.contact?.imJabberId))
    }

    private fun askDeleteConversation(row: View, conversation: IRainbowConversation) {
        val snackBar = Snackbar.make(row, R.string.chat_delete_conversation, Snackbar.LENGTH_LONG)
        // The conversation is deleted only through the snackbar action, which must be tapped
        // before the snackbar times out; ConversationLongClickListener receives the snackbar and
        // the conversation.
        snackBar.setAction(R.string.tc_dialog_button_remove, ConversationLongClickListener(this, snackBar, conversation))
        snackBar.show()
    }
}
