/*
 * Turns the JSON object of one Office 365 contact's details into a list holding a single Contact.
 * Each field is copied into a LocalContact only when its key is present, and some keys must also
 * be non-null. Mobile and business phones are typed MOBILE and WORK; mail, web site and address
 * are typed WORK. The picture arrives as Base64 text and is decoded into a bitmap. Any parsing
 * error escapes the constructor, so callers must catch Exception.
 */
package com.torvitec.infra.proxy.office365;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.contact.PostalAddress;
import com.torvitec.infra.contact.WebSite;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.JSONParser;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse REST JSON result of office 365 contact details
 */
public class SearchOffice365DetailsResponse extends RestResponse {
    private final static String LOG_TAG = "SearchOffice365Response";
    /**
     * Filled once by the constructor, which adds exactly one contact.
     */
    private List<Contact> m_contacts = new ArrayList<Contact>();

    public SearchOffice365DetailsResponse(String response) throws Exception {

        // The raw response holds names, mail addresses, phone numbers and the picture, so it is
        // traced only when private logging is enabled.
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable())
            RBLog.trace(LOG_TAG, ">SearchResponse; " + response);

        LocalContact o365Contact = new LocalContact();
        o365Contact.setIsOffice365(true);
        JSONObject responseObject = new JSONObject(response);
        JSONParser parser = new JSONParser(responseObject);

        if (responseObject.has("oid")) {
            // The OID becomes the contact's lookup key, the same value searchByOid expects.
            o365Contact.setLookupKey(parser.getString("oid"));
        }

        if (responseObject.has("surname")) {
            o365Contact.setLastName(parser.getString("surname"));
        }

        if (responseObject.has("givenName")) {
            o365Contact.setFirstName(parser.getString("givenName"));
        }

        if (responseObject.has("jobTitle")) {
            o365Contact.setJobTitle(parser.getString("jobTitle"));
        }


        if (responseObject.has("mail")) {
            o365Contact.addEmailAddress(parser.getString("mail"), EmailAddress.EmailType.WORK);
        }

        if (responseObject.has("mobilePhone")) {
            o365Contact.addPhoneNumber(new PhoneNumber(parser.getString("mobilePhone"), PhoneNumber.PhoneNumberType.MOBILE));
        }

        // isNull is true both for a missing key and for a JSON null, so either case skips the
        // array. Each entry becomes a separate WORK number.
        if (!responseObject.isNull("businessPhonesE164")) {
            JSONArray phones = responseObject.getJSONArray("businessPhonesE164");
            if (phones != null && phones.length() > 0) {
                for (int i = 0; i < phones.length(); i++) {
                    o365Contact.addPhoneNumber(new PhoneNumber(phones.getString(i), PhoneNumber.PhoneNumberType.WORK));
                }
            }
        }

        if (responseObject.has("companyName") && !responseObject.isNull("companyName")) {
            o365Contact.setCompanyName(parser.getString("companyName"));
        }


        if (responseObject.has("picture")) {
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed text.
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that null
            // is then passed to setPhoto.
            byte[] pictureBytes = Base64.decode(parser.getString("picture"), Base64.DEFAULT);
            o365Contact.setPhoto(BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length));
        }

        if (responseObject.has("mySite") && !responseObject.isNull("mySite")) {
            o365Contact.addWebSite(parser.getString("mySite"), WebSite.WebSiteType.WORK);
        }

        // The parts present are joined into one multi-line address. Office "B2", street "1 Main
        // St", postal code "75001", city "Paris" and country "FR" give "B2\n1 Main St\n75001
        // Paris\nFR". The postal code is followed by a space, so it shares a line with the city.
        StringBuilder address = new StringBuilder();
        if (responseObject.has("officeLocation") && !responseObject.isNull("officeLocation")) {
            address.append(parser.getString("officeLocation")).append("\n");
        }
        if (responseObject.has("streetAddress") && !responseObject.isNull("streetAddress")) {
            address.append(parser.getString("streetAddress")).append("\n");
        }
        if (responseObject.has("postalCode") && !responseObject.isNull("postalCode")) {
            address.append(parser.getString("postalCode")).append(" ");
        }
        if (responseObject.has("city") && !responseObject.isNull("city")) {
            address.append(parser.getString("city")).append("\n");
        }
        if (responseObject.has("state") && !responseObject.isNull("state")) {
            address.append(parser.getString("state")).append("\n");
        }
        if (responseObject.has("country") && !responseObject.isNull("country")) {
            address.append(parser.getString("country"));
        }
        // An address is added only when at least one part was present; a lone postal code still
        // counts, giving for example "75001 ".
        if (!StringsUtil.isNullOrEmpty(address.toString())) {
            o365Contact.addPostalAddress(address.toString(), PostalAddress.AddressType.WORK);
        }


        // The filled local contact is wrapped with null as the first Contact argument, and becomes
        // the list's only element.
        m_contacts.add(new Contact(null, o365Contact));
    }

    public List<Contact> getContacts() {
        return m_contacts;
    }
}
