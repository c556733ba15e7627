/*
 * Binds rooms to rows of a contact-item layout. Each row shows the room's topic, a label or name,
 * and a circular photo, and taps on it go to the supplied listener. The backing list changes only
 * through updateListRoom, which redraws every row.
 */
package id.co.melmeria.connect.ui.chatgroup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvitec.infra.manager.room.Room
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R

class ChatGroupAdapter(
    var context: Context,
    private var listRoom: List<Room>,
    var listener : ChatGroupAdapter.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up each child view once per row, so binding does not search the layout again.
     */
    class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGroupName: TextView = view.findViewById(R.id.tvVItemContactName)
        val ivGroupPhoto: ImageView = view.findViewById(R.id.ciVItemContactPhoto)
        val tvLastMessage : TextView = view.findViewById(R.id.tvVItemContactLastMessage)
        val ivGroupStatusIndicator : ImageView = view.findViewById(R.id.vVItemContactStatus)
        val clParent : ConstraintLayout = view.findViewById(R.id.rlVItemContactParent)
        val vStatus : View = view.findViewById(R.id.vVItemContactStatus)
        val tvCountUnreadMsg : TextView = view.findViewById(R.id.tvVItemContactNewMessageCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.trenchat_item_contact, parent, false)
        return RoomViewHolder(
            view
        )
    }

    /**
     * The count follows whatever list updateListRoom last stored.
     */
    override fun getItemCount(): Int = listRoom.size

      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates RoomViewHolder, so this check passes for every row.
        if (holder is RoomViewHolder) {
            val room = listRoom[position]
            holder.tvLastMessage.text = room.topic
            if(room.isActive){
                holder.ivGroupStatusIndicator.visibility = View.VISIBLE
            }else{
                holder.ivGroupStatusIndicator.visibility = View.GONE
            }



                // When the custom data has FIXGROUP set to true, the row shows "My Team" if the
                // room's creator id equals the connected user's corporate id, and "My Leader"
                // otherwise. Rooms without the key, or with it false, show their own name.
                if(room.allCustomData.has("FIXGROUP") && room.allCustomData.getBoolean("FIXGROUP")){
                    val fixGroupLeaderId = room.creatorId
                    val myId = RainbowSdk.instance().myProfile().connectedUser.corporateId
                    holder.tvGroupName.text = if(fixGroupLeaderId == myId){
                        "My Team"
                    }else{
                        "My Leader"
                    }
                }else{
                    holder.tvGroupName.text = room.name
                }



            // Shows the default avatar while the photo loads and also when loading fails, and
            // crops the image to a circle.
            Glide.with(context)
                .load(room.photo)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.vec_chat_group_avatar_default)
                        .error(R.drawable.vec_chat_group_avatar_default)
                        .circleCrop()
                ).into(holder.ivGroupPhoto)


            // The listener is set again on each bind, so a recycled row reports the room it
            // currently shows.
            holder.clParent.setOnClickListener {
                listener.onClick(room)
            }
            // Runs last, so both views end up hidden on every row whatever was set earlier.
            holder.vStatus.visibility = View.GONE
            holder.tvCountUnreadMsg.visibility = View.GONE
        }
    }

    /**
     * A null list leaves the current rows unchanged. A non-null list replaces the whole list and
     * triggers a full redraw.
     */
    fun updateListRoom(newList: List<Room>?) {
        newList?.let {
            listRoom = it
            notifyDataSetChanged()
        }

    }

    interface OnItemClickListener{
        fun onClick(room: Room)
    }
}
