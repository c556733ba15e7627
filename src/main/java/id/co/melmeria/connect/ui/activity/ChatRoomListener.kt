/*
 * Reacts to room updates by refreshing the chat screen on the UI thread and rechecking whether the
 * signed-in user is in the activity's admin list.
 */
package id.co.melmeria.connect.ui.activity

import com.torvitec.infra.manager.room.Room
import com.torvitec.rainbowsdk.RainbowSdk

class ChatRoomListener(private val activity: ChatActivity) : Room.RoomListener {

    override fun conferenceUpdated(p0: Room?) {

    }

    override fun roomUpdated(room: Room?) {
        activity.runOnUiThread {
            ChatActivityRoomUpdate(activity, room).run()
            val connectedUser =
                activity.listAdmin?.filter { it == RainbowSdk.instance().myProfile().connectedUser }
            // The result is true only for exactly one match, and false when the list is null.
            activity.isUserAdmin = connectedUser?.size == 1
        }

    }
}
