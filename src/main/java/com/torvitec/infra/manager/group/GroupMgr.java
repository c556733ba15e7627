/*
 * Keeps one in-memory list of groups in step with the groups service. Each request goes to the
 * proxy, and only its success callback changes the list, before the caller's listener is told;
 * that listener may be null. The whole list is read from the service when the XMPP observer is set
 * and on each group change, and it is emptied when the observer is removed. Additions that go
 * through addOrUpdateGroup replace any entry with the same id.
 */
package com.torvitec.infra.manager.group;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.Group;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.group.IGroupProxy;
import com.torvitec.infra.xmpp.XmppConnection;

import java.util.List;

/**
 * The user's groups of contacts: the list the groups service gives (read again when the XMPP session
 * starts or a group changes), kept up to date by the requests made through it.
 */
public class GroupMgr implements IGroupMgr {
    private final IGroupProxy m_groupProxy;
    /**
     * getGroups returns this list itself, so readers see every change made here.
     */
    private final ArrayItemList<Group> m_groups = new ArrayItemList<>();

    public GroupMgr(IGroupProxy groupProxy) {
        m_groupProxy = groupProxy;
    }

    /** Keeps the group the service answers with, then tells the listener. */
    private IGroupProxy.IGroupCreationListener keeping(IGroupProxy.IGroupCreationListener listener) {
        // Used by create, update and add-user, since each of them answers with the group as the
        // service now holds it. That answer replaces the local entry before the listener runs.
        return new IGroupProxy.IGroupCreationListener() {
            @Override
            public void onCreationSuccess(Group group) {
                addOrUpdateGroup(group);
                if (listener != null)
                    listener.onCreationSuccess(group);
            }

            @Override
            public void onCreationFailed() {
                if (listener != null)
                    listener.onCreationFailed();
            }
        };
    }

    @Override
    public void createGroupApiRequest(String name, String comment, IGroupProxy.IGroupCreationListener listener) {
        m_groupProxy.createGroup(name, comment, keeping(listener));
    }

    @Override
    public void updateGroupApiRequest(Group group, IGroupProxy.IGroupCreationListener listener) {
        m_groupProxy.updateGroup(group.getId(), group.getName(), group.getComment(), keeping(listener));
    }

    @Override
    public void deleteGroupApiRequest(Group group, IGroupProxy.IGroupDeletionListener listener) {
        m_groupProxy.deleteGroup(group.getId(), new IGroupProxy.IGroupDeletionListener() {
            @Override
            public void onDeleteSuccess() {
                // The local entry with the same id is removed only after the service confirms the
                // deletion.
                deleteGroup(group);
                if (listener != null)
                    listener.onDeleteSuccess();
            }

            @Override
            public void onDeleteFailed() {
                if (listener != null)
                    listener.onDeleteFailed();
            }
        });
    }

    @Override
    public void addUserInGroupApiRequest(Group group, Contact contact, IGroupProxy.IAddUserInGroupListener listener) {
        // The proxy answers with a whole group, so the creation listener is reused and mapped onto
        // the add-user callbacks. The updated group replaces the old entry by id.
        m_groupProxy.addUserInGroup(group.getId(), contact.getCorporateId(), keeping(new IGroupProxy.IGroupCreationListener() {
            @Override
            public void onCreationSuccess(Group updated) {
                if (listener != null)
                    listener.onAddUserSuccess(updated);
            }

            @Override
            public void onCreationFailed() {
                if (listener != null)
                    listener.onAddUserFailed();
            }
        }));
    }

    @Override
    public void deleteUserInGroupApiRequest(Group group, Contact contact, IGroupProxy.IDeleteUserInGroupListener listener) {
        m_groupProxy.deleteUserInGroup(group.getId(), contact.getCorporateId(), new IGroupProxy.IDeleteUserInGroupListener() {
            @Override
            public void onDeleteUserSuccess() {
                // The contact is removed from the user list of the group object passed in, which
                // is changed in place. fireDataChanged is needed because the list's own entries do
                // not change.
                group.getUsers().remove(contact);
                m_groups.fireDataChanged();
                if (listener != null)
                    listener.onDeleteUserSuccess();
            }

            @Override
            public void onDeleteUserFailed() {
                if (listener != null)
                    listener.onDeleteUserFailed();
            }
        });
    }

    @Override
    public void refreshUserGroupList(int offset, int limit, IGroupProxy.IGetAllUserGroupsListener listener) {
        m_groupProxy.getAllUserGroups(null, offset, limit, new IGroupProxy.IGetAllUserGroupsListener() {
            @Override
            public void onGetAllUsersGroupsSuccess(List<Group> groups) {
                // The page that comes back replaces the whole list, whatever offset and limit were
                // asked for.
                m_groups.replaceAll(groups);
                if (listener != null)
                    listener.onGetAllUsersGroupsSuccess(groups);
            }

            @Override
            public void onGetAllUsersGroupsFailed() {
                if (listener != null)
                    listener.onGetAllUsersGroupsFailed();
            }
        });
    }

    @Override
    public ArrayItemList<Group> getGroups() {
        return m_groups;
    }

    @Override
    public void addOrUpdateGroup(Group group) {
        // The old entry with the same id is removed first without notification, then the new
        // object is added, so this path never leaves two entries for one id.
        Group known = findGroupById(group.getId());
        if (known != null)
            m_groups.deleteWithoutNotification(known);
        m_groups.add(group);
    }

    @Override
    public void deleteGroup(Group group) {
        Group known = findGroupById(group.getId());
        if (known != null)
            m_groups.delete(known);
    }

    @Override
    public Group findGroupById(String id) {
        // Returns the first group in the list with that id, or null when none matches.
        for (Group group : m_groups.getCopyOfDataList())
            if (group.getId().equals(id))
                return group;
        return null;
    }

    @Override
    public Group findGroupByName(String name) {
        // Names match ignoring case, so Sales and sales count as the same group. The first match
        // is returned.
        for (Group group : m_groups.getCopyOfDataList())
            if (group.getName().equalsIgnoreCase(name))
                return group;
        return null;
    }

    /** The session starts: the groups are read from the service. */
    @Override
    public void setObserver(XmppConnection xmppConnection) {
        // The connection argument is not used. Offset 0 and limit 0 are sent as they are, with no
        // listener.
        refreshUserGroupList(0, 0, null);
    }

    /** The session ends: no group is kept. */
    @Override
    public void removeObserver(XmppConnection xmppConnection) {
        m_groups.clear();
    }

    @Override
    public void onGroupChange(GroupChange groupChange) {
        // Any change, whatever it holds, leads to reading the whole list again rather than
        // applying that one change.
        refreshUserGroupList(0, 0, null);
    }
}
