package com.torvitec.infra.manager.group;

/**
 * A change of one of the user's groups, as the groups' manager is told of it.
 */
public class GroupChange {
}
