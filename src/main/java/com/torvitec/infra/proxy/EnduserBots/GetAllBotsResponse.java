/*
 * Turns each element of the "data" array back into text and parses it with GetBotDataResponse, so
 * both answers build a bot contact the same way. A missing array or a bad element throws out of
 * the constructor, so no partial list survives.
 */
package com.torvitec.infra.proxy.EnduserBots;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bots list: {"data": [{"id", "name", "jid"}, ...]}, each bot a contact as GetBotDataResponse reads it.
 */
public class GetAllBotsResponse extends RestResponse {
    private final List<Contact> m_dirContacts = new ArrayList<>();

    public GetAllBotsResponse(String response) throws Exception {
        JSONArray bots = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < bots.length(); i++)
            m_dirContacts.add(new GetBotDataResponse(bots.getJSONObject(i).toString()).getContact());
    }

    public List<Contact> getDirContacts() {
        return m_dirContacts;
    }
}
