/*
 * Fills chat-list rows from IRainbowConversation objects and forwards taps and long presses to the
 * two lambdas given at construction. Each bind reads the room or contact, last message and unread
 * count fresh from the conversation. So updateData swaps the list and redraws all rows, while
 * updatePresence redraws a single row without changing the list. An ArrayItemList.last() helper is
 * also defined here.
 */
package id.co.melmeria.connect.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvitec.infra.list.ArrayItemList
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R

/**
 * Returns the element at count - 1, or null when count is 0; with count 3 it returns get(2).
 */
fun <T> ArrayItemList<T?>.last(): T? {
  return if(count > 0 )
  {
    get(count-1)
  }
  else
    null
}

/**
 * The rows of the chat list: a conversation with a contact (name, presence, photo) or a group,
 * its last message and its unread count.
 */
class ConversationAdapter(
    private var conversations: List<IRainbowConversation>,
    private val onClick: (IRainbowConversation) -> Unit,
    private val onLongClick: (View, IRainbowConversation) -> Unit
) : RecyclerView.Adapter<ConversationAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvVItemContactName)
        val ivPhoto: ImageView = view.findViewById(R.id.ciVItemContactPhoto)
        val tvLastMessage: TextView = view.findViewById(R.id.tvVItemContactLastMessage)
        val vStatus: ImageView = view.findViewById(R.id.vVItemContactStatus)
        val tvUnread: TextView = view.findViewById(R.id.tvVItemContactNewMessageCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_contact, parent, false))

    override fun getItemCount(): Int = conversations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val conversation = conversations[position]
        val contact = conversation.contact
        // Group rooms get the room name, a fixed group avatar and no presence dot; one-to-one
        // conversations use the contact's display name, dot and photo.
        if (conversation.isRoomType) {
            holder.tvName.text = conversation.room?.name
            holder.vStatus.visibility = View.GONE
            holder.ivPhoto.setImageResource(R.drawable.vec_chat_group_avatar_default)
        } else {
            holder.tvName.text = contact?.getDisplayName(contact.imJabberId)
            holder.vStatus.visibility = View.VISIBLE
            // Only isOnline is checked here; mobile online is not tested as it is in the contact
            // adapters.
            holder.vStatus.setImageResource(
                if (contact?.presence?.isOnline == true) R.drawable.shape_circle_online else R.drawable.shape_circle_offile
            )
            // With no corporateId the model is null, and Glide shows default_contact, the same
            // image used while loading and on error.
            Glide.with(holder.ivPhoto).load(contact?.corporateId?.let { RainbowSdk.instance().contacts().getAvatarUrl(it) })
                .apply(RequestOptions.placeholderOf(R.drawable.default_contact).error(R.drawable.default_contact).circleCrop())
                .into(holder.ivPhoto)
        }
        holder.tvLastMessage.text = conversation.lastMessage?.messageContent.orEmpty()
        holder.tvUnread.text = conversation.unreadMsgNb.toString()
        // For example, 0 unread hides the badge and 3 shows "3".
        holder.tvUnread.visibility = if (conversation.unreadMsgNb > 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(conversation) }
        // Returning true consumes the long press, so the plain click listener does not also fire.
        holder.itemView.setOnLongClickListener { onLongClick(it, conversation); true }
    }

    fun updateData(newList: List<IRainbowConversation>) {
        conversations = newList
        notifyDataSetChanged()
    }

    /** Redraws the row of the conversation (its contact's presence changed). */
    fun updatePresence(conversation: IRainbowConversation) {
        // indexOf matches by equals; a conversation not in the list gives -1 and nothing is
        // redrawn.
        val position = conversations.indexOf(conversation)
        if (position >= 0) notifyItemChanged(position)
    }
}
