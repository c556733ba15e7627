/*
 * Collects the groups held by the group manager that the inherited isMatchingQuery accepts for the
 * query, returning them as displayable items. It reads the group list from the shared
 * infrastructure and tests each entry in turn.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Group;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

public class GroupSearcher extends AbstractSearcher {


    private static final String LOG_TAG = "GroupSearcher";

    @Override
    /**
     * search in group names
     */
    public List<IDisplayable> searchByName(String name){
        RBLog.trace(LOG_TAG, ">searchByName: " + name);
        List<IDisplayable> lCurrentList=new ArrayList<IDisplayable>();
        // A missing group manager or group list yields an empty list rather than null.
        if ((RainbowContext.getInfrastructure().getGroupMgr()==null)
                || (RainbowContext.getInfrastructure().getGroupMgr().getGroups()==null)
                ) {
            return lCurrentList;
        }
        // Iterates the list returned by getCopyOfDataList.
        List <Group> rooms = RainbowContext.getInfrastructure().getGroupMgr().getGroups().getCopyOfDataList();
        for (Group room : rooms ) {
            //is matching the query
            if (isMatchingQuery(room,name)) {
                lCurrentList.add(room);
            }
        }
        return lCurrentList;
    }
}
