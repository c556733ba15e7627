/*
 * Declares the group requests and the listeners they answer through; no failure callback carries a
 * cause.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.contact.Group;

import java.util.List;

/**
 * The groups service (GroupProxy, with the groups' manager); the listeners its requests answer through.
 */
public interface IGroupProxy {
    /**
     * offset and limit page through the groups of the given user.
     */
    void getAllUserGroups(String userId, int offset, int limit, IGetAllUserGroupsListener listener);

    void getGroup(String groupId, IGetGroupListener listener);

    void createGroup(String name, String comment, IGroupCreationListener listener);

    /**
     * Answers through IGroupCreationListener, like createGroup and updateGroup.
     */
    void addUserInGroup(String groupId, String userId, IGroupCreationListener listener);

    void deleteGroup(String groupId, IGroupDeletionListener listener);

    void deleteUserInGroup(String groupId, String userId, IDeleteUserInGroupListener listener);

    void updateGroup(String groupId, String name, String comment, IGroupCreationListener listener);

    /**
     * Shared by createGroup, addUserInGroup and updateGroup, each of which hands its resulting
     * group to onCreationSuccess.
     */
    interface IGroupCreationListener {
        void onCreationSuccess(Group group);

        void onCreationFailed();
    }

    interface IGroupDeletionListener {
        void onDeleteSuccess();

        void onDeleteFailed();
    }

    interface IAddUserInGroupListener {
        void onAddUserSuccess(Group group);

        void onAddUserFailed();
    }

    interface IDeleteUserInGroupListener {
        void onDeleteUserSuccess();

        void onDeleteUserFailed();
    }

    interface IGetAllUserGroupsListener {
        void onGetAllUsersGroupsSuccess(List<Group> groups);

        void onGetAllUsersGroupsFailed();
    }

    interface IGetGroupListener {
        void onGetGroupSuccess(Group group);

        void onGetGroupFailed();
    }
}
