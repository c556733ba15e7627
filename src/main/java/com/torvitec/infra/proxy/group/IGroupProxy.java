package com.torvitec.infra.proxy.group;

/**
 * The groups service (GroupProxy, with the groups' manager); the listeners its requests answer through.
 */
public interface IGroupProxy {
    interface IGroupCreationListener {
    }

    interface IGroupDeletionListener {
    }

    interface IAddUserInGroupListener {
    }

    interface IDeleteUserInGroupListener {
    }

    interface IGetAllUserGroupsListener {
    }
}
