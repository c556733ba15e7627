/*
 * Builds a group from a groups-service JSON object, turning its user ids into Contact objects
 * through the contact cache, in the constructor only. Ids the cache does not know at that moment
 * are dropped. Contacts added to the cache later never enter an existing group. The name doubles
 * as the display name.
 */
package com.torvitec.infra.contact;

import com.torvitec.infra.searcher.IDisplayable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of contacts the user made (the groups' manager keeps them), as the groups service gives it:
 * id, name, comment and its users' ids, the users the contact cache knows kept as contacts.
 */
public class Group implements IDisplayable {
    private final String m_id;
    private final String m_name;
    private final String m_comment;
    private final List<Contact> m_users = new ArrayList<>();

    public Group(JSONObject json, IContactCacheMgr contactCacheMgr) throws JSONException {
        // getString throws JSONException when "id" is missing, so no Group exists without an id; a
        // missing name or comment does not stop construction.
        m_id = json.getString("id");
        m_name = json.optString("name");
        m_comment = json.optString("comment");
        JSONArray users = json.optJSONArray("users");
        // A missing "users" array leaves the group with no users.
        for (int i = 0; users != null && i < users.length(); i++) {
            Contact contact = contactCacheMgr.getContactFromCorporateId(users.getString(i));
            if (contact != null)
                m_users.add(contact);
        }
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getComment() {
        return m_comment;
    }

    public List<Contact> getUsers() {
        // Returns the group's own list, so changes made by a caller alter the group.
        return m_users;
    }

    @Override
    public String getDisplayName(String label) {
        // The label is ignored; the group name is always returned.
        return m_name;
    }
}
