/*
 * Applies a room to ChatActivity's header as a Runnable. It stores the room first, because the
 * title and listAdmin read it back through activity.room. It then sets the title, the topic, the
 * photo and the moderators.
 */
package id.co.melmeria.connect.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.torvitec.infra.manager.room.Room
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R

internal class ChatActivityRoomUpdate(
    private val activity: ChatActivity,
    private val room: Room?
) : Runnable {
    override fun run() {
        activity.room = room

        activity.findViewById<TextView>(R.id.tvTitle).text = when {
            // When custom data has FIXGROUP set true, the title is fixed text. It depends on
            // whether the user's corporateId equals the creatorId of the conversation's room, not
            // the room passed in. Otherwise the title is the room name.
            activity.room?.allCustomData?.has("FIXGROUP") == true && activity.room?.allCustomData?.getBoolean(
                "FIXGROUP"
            ) == true -> {
                (if (RainbowSdk.instance().myProfile().connectedUser.corporateId == activity.mConversation?.room?.creatorId) {
                    activity.getString(R.string.tc_group_my_team)
                } else {
                    activity.getString(R.string.tc_group_my_leader)
                })
            }
            else -> activity.room?.name
        }

        activity.findViewById<TextView>(R.id.tvStatusChat).text = room?.topic

        // With no photo, the image view is left unchanged; otherwise Glide loads it
        // circle-cropped.
        room?.photo?.run {
            Glide.with(activity)
                .load(this)
                .apply(
                    RequestOptions()
                        .circleCrop()
                )
                .into(
                    activity.findViewById<ImageView>(R.id.civVChatPhoto)
                )
        }

        activity.listAdmin = activity.room?.moderators
    }
}
