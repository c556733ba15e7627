/*
 * Reads one group answer through CreateGroupResponse and takes the contact cache from the
 * application context.
 */
package com.torvitec.infra.proxy.group;

import com.torvitec.infra.application.RainbowContext;

import org.json.JSONException;

/**
 * The group the groups service answers with in "data".
 */
public class GetGroupResponse extends CreateGroupResponse {
    public GetGroupResponse(String response) throws JSONException {
        super(RainbowContext.getInfrastructure().getContactCacheMgr(), response);
    }
}
