/*
 * Accepts each pending bubble invitation whenever the watched list reports a change. One shared
 * object serves as the listener, and each acceptance passes a listener whose callbacks do nothing.
 */
package id.co.melmeria.connect.ui.fragments

import com.torvitec.infra.list.IItemListChangeListener
import com.torvitec.infra.manager.room.RoomParticipant
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.rainbowsdk.RainbowSdk

object AutoAcceptGroupInvitationListener : IItemListChangeListener {

    override fun dataChanged() {
        RainbowSdk.instance().bubbles()
            .pendingList?.forEach {

                RainbowSdk.instance()
                    .bubbles()
                    .acceptInvitation(it, object : IRoomProxy.IChangeUserRoomDataListener {
                        override fun onChangeUserRoomDataFailed() {

                        }

                        override fun onChangeUserRoomDataSuccess(participant: RoomParticipant?) {}

                    })
            }
    }

}
