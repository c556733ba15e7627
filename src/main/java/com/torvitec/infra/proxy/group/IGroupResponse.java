/*
 * Declares a parsed group reply that yields one group or a group list.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.list.ArrayItemList;

public interface IGroupResponse {
    IGroupResponse getGroup();
    ArrayItemList<IGroupResponse> getGroupList();
}
