/*
 * Parses the JSON text of a company-directory search reply into a list of LocalContact objects,
 * all at construction time. The constructor builds the list, traces the raw text only when private
 * logging is on, then turns each element of the "data" array into a contact through the per-entry
 * parser. If "data" is absent the list stays empty, while malformed JSON or a non-object element
 * throws out of the constructor and no response is built.
 */
package com.torvitec.infra.proxy.directory;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.JSONParser;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCompanyDirectoryResponse extends RestResponse {
    private final static String LOG_TAG = "SearchCompanyDirectoryResponse";

    /**
     * Filled once by the constructor and handed out as-is by getContacts.
     */
    private List<LocalContact> m_contacts;

    public SearchCompanyDirectoryResponse(String mesage) throws Exception {
        super();

        m_contacts = new ArrayList<>();

        // The raw reply can hold names, e-mails and phone numbers, so it is written to the trace
        // only when private logging is enabled.
        if( RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable())
            RBLog.trace(LOG_TAG, ">SearchCompanyDirectoryResponse; " + mesage);

        JSONObject obj = new JSONObject(mesage);

        if (obj.has("data")) {
            JSONArray arrayContacts = obj.getJSONArray("data");

            if(arrayContacts != null) {
                for (int i = 0; i < arrayContacts.length(); i++) {
                    m_contacts.add(parseCompnayDirectoryResponse(arrayContacts.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * Copies each field only when its key is present, so missing keys leave the LocalContact
     * defaults untouched.
     */
    private LocalContact parseCompnayDirectoryResponse(JSONObject obj) throws JSONException {
        JSONParser parserContact = new JSONParser(obj);

        LocalContact contact = new LocalContact();
        // Set on every parsed entry so that callers can tell directory results apart from other
        // contacts.
        contact.setCompanyDirectory(true);

        if (obj.has("id")) contact.setLookupKey(parserContact.getString("id"));
        if (obj.has("lastName")) contact.setLastName(parserContact.getString("lastName"));
        if (obj.has("firstName")) contact.setFirstName(parserContact.getString("firstName"));
        if (obj.has("companyId")) contact.setCompanyId(parserContact.getString("companyId"));
        if (obj.has("jobTitle")) contact.setJobTitle(parserContact.getString("jobTitle"));
        // The reply carries a single "eMail" string, and it is always stored as a WORK address.
        if (obj.has("eMail")) contact.addEmailAddress(parserContact.getString("eMail"), EmailAddress.EmailType.WORK);

        // Each string in "workPhoneNumbers" becomes an OFFICE number, added before the mobile
        // ones; for example ["100","101"] plus mobile ["600"] adds two OFFICE numbers and then one
        // MOBILE number.
        if(obj.has("workPhoneNumbers")) {
            JSONArray objOfficePhoneNumbers = obj.getJSONArray("workPhoneNumbers");
            for(int i=0; i<objOfficePhoneNumbers.length(); i++) {
                String officePhoneNumber = objOfficePhoneNumbers.getString(i);
                PhoneNumber phoneNumber = new PhoneNumber(officePhoneNumber, PhoneNumber.PhoneNumberType.OFFICE);
                contact.addPhoneNumber(phoneNumber);
            }
        }
        if(obj.has("mobilePhoneNumbers")){
            JSONArray objMobilePhoneNumbers = obj.getJSONArray("mobilePhoneNumbers");
            for(int i=0; i<objMobilePhoneNumbers.length(); i++) {
                String mobilePhoneNumber = objMobilePhoneNumbers.getString(i);
                PhoneNumber phoneNumber = new PhoneNumber(mobilePhoneNumber, PhoneNumber.PhoneNumberType.MOBILE);
                contact.addPhoneNumber(phoneNumber);
            }
        }


        return contact;
    }

    /**
     * Returns the internal list itself, so changes made by a caller are seen by every other holder
     * of this response.
     */
    public List<LocalContact> getContacts() {
        return m_contacts;
    }
}
