/*
 * Turns a user-suggestion response into a list of Contact objects. Each Contact wraps the
 * DirectoryContact returned by parseDirectoryContact and is built with null as its second
 * argument. The "data" value may be an array, for example {"data":[a,b]}, which gives two contacts
 * in order, or a single object, {"data":{...}}, which gives one. The list is built entirely in the
 * constructor.
 */
package com.torvitec.infra.proxy.users;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserSuggestionsResponse extends RestResponse {
    private static final String LOG_TAG = "GetUserSuggestionsResponse";

    private List<Contact> suggestionContactList;

    public GetUserSuggestionsResponse(String string) throws Exception {
        super();
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
            RBLog.trace(LOG_TAG, ">GetUserSuggestionsResponse; " + string);
        }
        // The list is created before parsing, so the getter never returns null once construction
        // succeeds.
        suggestionContactList = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(string);

        // "data" may hold either a list of suggestions or a single one
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // optJSONArray returns null when "data" is missing or is not an array, which sends control
        // to the single-object branch.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject suggestionJsonObject = jsonArray.getJSONObject(i);
                DirectoryContact directoryContact = parseDirectoryContact(suggestionJsonObject);
                suggestionContactList.add(new Contact(directoryContact, null));
            }
        } else {
            // getJSONObject throws when "data" is missing or is neither an array nor an object, so
            // a response without "data" fails rather than producing an empty list.
            DirectoryContact directoryContact = parseDirectoryContact(jsonObject.getJSONObject("data"));
            suggestionContactList.add(new Contact(directoryContact, null));
        }
    }

    /**
     * Returns the field's own list, not a copy.
     */
    public List<Contact> getSuggestionsContactList() {
        return suggestionContactList;
    }

}
