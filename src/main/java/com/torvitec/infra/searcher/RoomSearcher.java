/*
 * Collects rooms from the room manager that the inherited isMatchingQuery accepts for the query,
 * returning them as displayable items. Archived rooms and rooms where the user's status is INVITED
 * are left out.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomStatus;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

public class RoomSearcher extends AbstractSearcher {


    private static final String LOG_TAG = "RoomSearcher";

    @Override
    /**
     * search in rooms names
     */
    public List<IDisplayable> searchByName(String name){
        RBLog.trace(LOG_TAG, ">searchByName: " + name);
        List<IDisplayable> lCurrentList=new ArrayList<IDisplayable>();
        // A missing room manager or room list yields an empty list rather than null.
        if ((RainbowContext.getInfrastructure().getRoomMgr()==null)
                || (RainbowContext.getInfrastructure().getRoomMgr().getAllRooms()==null)
                ) {
            return lCurrentList;
        }
        List <Room> rooms = RainbowContext.getInfrastructure().getRoomMgr().getAllRooms().getCopyOfDataList();
        for (Room room : rooms ) {
            //is matching the query
            if ( (room.isRoomArchived()==false) && (RoomStatus.INVITED != room.getUserStatus()) && (isMatchingQuery(room,name)==true) ){
                lCurrentList.add(room);
            }
        }
        return lCurrentList;
    }
}
