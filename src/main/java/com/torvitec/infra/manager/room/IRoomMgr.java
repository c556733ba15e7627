/*
 * Declares the room-refresh callback that RoomMgr.refreshAllRooms reports to.
 */
package com.torvitec.infra.manager.room;

/**
 * The rooms (bubbles) of the connected user.
 */
public interface IRoomMgr {
    interface IRoomRefreshListener {
        void onRoomRefreshSuccess();

        void onRoomRefreshFailed();
    }
}
