package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.CallLogMgr;
import com.torvitec.infra.xmpp.xep.calllog.CallLogGroup;

import java.util.ArrayList;
import java.util.List;

public class CallLogs {

    /**
     * Get all call logs of the current user
     *
     * @return The list of CallLogGroup, or null if the call log manager is not available
     */
    public ArrayItemList<CallLogGroup> getAllCallLogs() {
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getCallLogMgr() != null) {
            return RainbowContext.getInfrastructure().getCallLogMgr().getCallLogs();
        }

        return null;
    }

    /**
     * Get all missed call logs for the current user
     *
     * @return The list of CallLogGroup for only the missed calls, or null if the call log manager is not available
     */
    public ArrayItemList<CallLogGroup> getAllMissedCallLogs() {
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getCallLogMgr() != null) {
            return RainbowContext.getInfrastructure().getCallLogMgr().getMissedCallLogs();
        }

        return null;
    }

    /**
     * Fetch a fresh list of CallLogGroup
     *
     * @param listener The callback to receive
     */
    public void fetchAllCallLogs(CallLogMgr.ICallLogListener listener) {
        if (RainbowContext.getInfrastructure() != null && RainbowContext.getInfrastructure().getCallLogMgr() != null) {
            RainbowContext.getInfrastructure().getCallLogMgr().retrieveCallLogs(listener);
        }
    }

    /**
     * Count the number of missed call log
     *
     * @return The number of missed call log for the current user
     * Note: This number may be different from getAllMissedCallLogs().size() because  getAllMissedCallLogs() group the receiving call logs
     * for the same user in a single CallLogGroup
     * While this method is counting all the call logs
     */
    public int getMisssedCallLogCounter() {
        // Unlike getAllMissedCallLogs, this does not check the infrastructure or the call log
        // manager for null, so it must only be called once both exist.
        ArrayItemList<CallLogGroup> missedCallLogs = RainbowContext.getInfrastructure().getCallLogMgr().getMissedCallLogs();
        int iNbMissedCalls = 0;

        // Sums the size of each group rather than counting groups. For example, two groups holding
        // 3 and 1 calls give 4, while getAllMissedCallLogs().size() gives 2.
        for (CallLogGroup missedCallLogGroup : missedCallLogs.getCopyOfDataList()) {
            iNbMissedCalls += missedCallLogGroup.size();
        }

        return iNbMissedCalls;
    }

    /**
     * Delete all call logs received for the current user
     *
     * @param listener The callback to receive
     */
    public void deleteAllCallLogs(CallLogMgr.ICallLogListener listener) {
        RainbowContext.getInfrastructure().getCallLogMgr().deleteAllCallLogs(listener);
    }

    /**
     * Delete call logs received with {@param contactId}
     *
     * @param contactId  Id of the contact whose call logs are deleted
     * @param listener   The callback to receive
     */
    public void deleteCallLogsForContact(String contactId, CallLogMgr.ICallLogListener listener) {
        List<CallLogGroup> listCallLogsToDelete = new ArrayList<>();
        // getAllCallLogs returns null when the manager is missing, and this line dereferences it
        // without a check. Iterating over a copy keeps the matching loop independent of later
        // changes to the live list.
        for (CallLogGroup callLogGroup : getAllCallLogs().getCopyOfDataList()) {
            // The contact id is compared with equals on the group's side, so a group whose contact
            // or contact id is null throws here. A null contactId simply matches nothing.
            if (callLogGroup.getContact().getContactId().equals(contactId)) {
                listCallLogsToDelete.add(callLogGroup);
            }
        }

        // The matching groups are sent in one call. When nothing matches, an empty list is still
        // passed to the manager.
        RainbowContext.getInfrastructure().getCallLogMgr().deleteCallLogs(listCallLogsToDelete, listener);
    }

    /**
     * Mark call logs as read for all users
     */
    public void markAllCallLogsAsRead() {
        RainbowContext.getInfrastructure().getCallLogMgr().markAllAsRead();
    }

    /**
     * Mark all call logs as read received for the current user with {@param contactId}
     *
     * @param contactId Id of the contact whose call logs are marked as read
     */
    public void markCallLogsAsReadForContact(String contactId) {
        RainbowContext.getInfrastructure().getCallLogMgr().markAsReadByUser(contactId);
    }
}
