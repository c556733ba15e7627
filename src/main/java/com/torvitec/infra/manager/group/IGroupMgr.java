/*
 * Declares the contract for managing contact groups. Asynchronous requests create, update or
 * delete a group or change its members, and each reports its outcome to a listener type from
 * IGroupProxy. Other methods read and change a locally held group list, look groups up by id or
 * name, attach to or detach from an XmppConnection, and apply a GroupChange.
 */
package com.torvitec.infra.manager.group;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.Group;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.group.IGroupProxy;
import com.torvitec.infra.xmpp.XmppConnection;

public interface IGroupMgr {
    void createGroupApiRequest(String name, String comment, IGroupProxy.IGroupCreationListener listener);

    /**
     * Update reports through the same listener type as creation.
     */
    void updateGroupApiRequest(Group group, IGroupProxy.IGroupCreationListener listener);

    void deleteGroupApiRequest(Group group, IGroupProxy.IGroupDeletionListener listener);

    void addUserInGroupApiRequest(Group group, Contact contact, IGroupProxy.IAddUserInGroupListener listener);

    void deleteUserInGroupApiRequest(Group group, Contact contact, IGroupProxy.IDeleteUserInGroupListener listener);

    void refreshUserGroupList(int offset, int limit, IGroupProxy.IGetAllUserGroupsListener listener);

    ArrayItemList<Group> getGroups();

    void addOrUpdateGroup(Group group);

    void deleteGroup(Group group);

    Group findGroupById(String id);

    void setObserver(XmppConnection xmppConnection);

    void removeObserver(XmppConnection xmppConnection);

    Group findGroupByName(String name);

    void onGroupChange(GroupChange groupChange);
}
