/*
 * Parses the JSON result of an Office 365 name search, reading the "data" array and building one
 * Contact per element, in array order. Each element becomes a LocalContact flagged as Office 365
 * and carries oid, lastName, firstName, jobTitle and mail when present, plus every entry of its
 * mobile and business phone arrays. The key names differ from those of the details response, such
 * as lastName here against surname there. A response without "data" gives an empty list, and any
 * malformed element throws out of the constructor, failing the whole search.
 */
package com.torvitec.infra.proxy.office365;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.JSONParser;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse REST JSON result of office 365 search result
 */
public class SearchOffice365Response extends RestResponse {
    private final static String LOG_TAG = "SearchOffice365Response";
    /**
     * Holds the parsed contacts in response order; getContacts returns this same list, not a copy.
     */
    private List<Contact> m_contacts = new ArrayList<Contact>();


    public SearchOffice365Response(String response) throws Exception {

        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable())
            RBLog.trace(LOG_TAG, ">SearchResponse; " + response);

        JSONObject jsonObject = new JSONObject(response);
        // A response without "data", such as "{}", leaves the list empty, and the caller then
        // reports an empty success.
        if (jsonObject.has("data")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if(jsonArray != null) {
                JSONParser parser;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, which aborts the parse
                    // of every element.
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    parser = new JSONParser(dataObject);
                    LocalContact o365Contact = new LocalContact();
                    o365Contact.setIsOffice365(true);
                    if (dataObject.has("oid")) {
                        o365Contact.setLookupKey(parser.getString("oid"));
                    }

                    if (dataObject.has("lastName")) {
                        o365Contact.setLastName(parser.getString("lastName"));
                    }

                    if (dataObject.has("firstName")) {
                        o365Contact.setFirstName(parser.getString("firstName"));
                    }

                    if (dataObject.has("jobTitle")) {
                        o365Contact.setJobTitle(parser.getString("jobTitle"));
                    }


                    if (dataObject.has("mail")) {
                        o365Contact.addEmailAddress(parser.getString("mail"), EmailAddress.EmailType.WORK);
                    }

                    // Mobile numbers come as an array here, unlike the single mobilePhone string
                    // in the details response, so one contact can hold several MOBILE numbers.
                    if (!dataObject.isNull("mobilePhonesE164")) {
                        JSONArray phones = dataObject.getJSONArray("mobilePhonesE164");
                        if (phones != null && phones.length() > 0) {
                            for (int j = 0; j < phones.length(); j++) {
                                o365Contact.addPhoneNumber(new PhoneNumber(phones.getString(j), PhoneNumber.PhoneNumberType.MOBILE));
                            }
                        }
                    }

                    // A missing or null array is skipped; each business number is added as a WORK
                    // phone after the mobile ones.
                    if (!dataObject.isNull("businessPhonesE164")) {
                        JSONArray phones = dataObject.getJSONArray("businessPhonesE164");
                        if (phones != null && phones.length() > 0) {
                            for (int j = 0; j < phones.length(); j++) {
                                o365Contact.addPhoneNumber(new PhoneNumber(phones.getString(j), PhoneNumber.PhoneNumberType.WORK));
                            }
                        }
                    }


                    // A contact is added even if it has no known keys at all, so each element of
                    // "data" yields exactly one Contact.
                    m_contacts.add(new Contact(null, o365Contact));
                }
            }
        }
    }

    public List<Contact> getContacts() {
        return m_contacts;
    }

}
