/*
 * Parses the JSON text of a PBX phone-book search reply into DirectoryContact objects when
 * constructed. Each element of the "phoneBooks" array becomes one contact with an optional
 * corporate id, names and at most one OFFICE number. A reply without "phoneBooks" yields an empty
 * list, and malformed JSON throws from the constructor.
 */
package com.torvitec.infra.proxy.directory;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.JSONParser;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPbxResponse extends RestResponse {
    private final static String LOG_TAG = "SearchResponse";

    private List<DirectoryContact> m_contacts;

    public SearchPbxResponse(String mesage) throws Exception {
        super();

        m_contacts = new ArrayList<>();

        if( RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable())
            RBLog.trace(LOG_TAG, ">SearchResponse; " + mesage);

        JSONObject obj = new JSONObject(mesage);

        JSONArray arrayContacts = null;
        // arrayContacts stays null when the key is missing, which the following check turns into
        // an empty result.
        if (obj.has("phoneBooks"))
            arrayContacts = obj.getJSONArray("phoneBooks");

        if(arrayContacts != null) {
            for (int i = 0; i < arrayContacts.length(); i++) {
                m_contacts.add(parsePbxSearch(arrayContacts.getJSONObject(i)));
            }
        }
    }

    /**
     * Returns a contact even when an entry has no fields, in which case it carries no id, names or
     * phone number.
     */
    private DirectoryContact parsePbxSearch(JSONObject obj) throws JSONException {
        JSONParser parserContact = new JSONParser(obj);

        DirectoryContact contact = new DirectoryContact();

        // The PBX entry's "id" is stored as the corporate id.
        if (obj.has("id")) contact.setCorporateId(parserContact.getString("id"));
        if (obj.has("lastName")) contact.setLastName(parserContact.getString("lastName"));
        if (obj.has("firstName")) contact.setFirstName(parserContact.getString("firstName"));

        PhoneNumber phoneNumber = null;
        if (obj.has("number")) phoneNumber = new PhoneNumber(parserContact.getString("number"), PhoneNumber.PhoneNumberType.OFFICE);
        // A "systemId" is applied only when a "number" exists, so a systemId that comes without a
        // number is dropped.
        if(phoneNumber != null) {
            if (obj.has("systemId")) phoneNumber.setSystemId(parserContact.getString("systemId"));
        }

        if(phoneNumber != null)
            contact.addPhoneNumber(phoneNumber);

        return contact;
    }

    public List<DirectoryContact> getContacts() {
        return m_contacts;
    }
}
