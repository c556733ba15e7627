/*
 * Base type for parsed REST answers, together with the shared conversion of a server user record
 * into a DirectoryContact that the directory searches use.
 */
package com.torvitec.infra.proxy.framework;

import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the objects a REST answer is parsed into; each subclass reads its JSON in its constructor.
 */
public abstract class RestResponse {

    /**
     * A user record of the server: "id", "jid_im", "jid_tel", names, company, "loginEmail",
     * "phoneNumbers" ({"number", "numberE164", "type": work|mobile|home|other, "systemId"}),
     * "voicemailNumber", "lastAvatarUpdateDate" and the presence set by hand ("presence").
     */
    public static DirectoryContact parseDirectoryContact(JSONObject user) {
        DirectoryContact contact = new DirectoryContact();
        // The id comes from "id" and falls back to "userId" when "id" is absent; with neither key
        // it is null.
        contact.setCorporateId(user.optString("id", user.optString("userId", null)));
        contact.setImJabberId(user.optString("jid_im", null));
        contact.setJidTel(user.optString("jid_tel", null));
        contact.setFirstName(user.optString("firstName", null));
        contact.setLastName(user.optString("lastName", null));
        contact.setCompanyId(user.optString("companyId", null));
        contact.setCompanyName(user.optString("companyName", null));
        contact.setJobTitle(user.optString("jobTitle", null));
        contact.setVoicemailNumber(user.optString("voicemailNumber", null));
        contact.setLastAvatarUpdateDate(user.optString("lastAvatarUpdateDate", null));
        // The presence settings are set only when the key exists; the text fields above simply
        // become null when missing.
        if (user.has("presence"))
            contact.setPresenceSettings(new DirectoryContact.PresenceSettings(user.optString("presence")));
        if (user.has("loginEmail"))
            contact.addEmailAddress(user.optString("loginEmail"), EmailAddress.EmailType.WORK);
        JSONArray numbers = user.optJSONArray("phoneNumbers");
        // A missing phoneNumbers array gives no numbers. An entry that is not an object is skipped
        // without failing the contact.
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            JSONObject number = numbers.optJSONObject(i);
            if (number == null)
                continue;
            PhoneNumber.PhoneNumberType type;
            // "mobile", "home" and "other" keep their kind. "work", an unknown value or a missing
            // type (optString gives "") become WORK. Matching is case-sensitive, so "Mobile" also
            // becomes WORK.
            switch (number.optString("type")) {
                case "mobile": type = PhoneNumber.PhoneNumberType.MOBILE; break;
                case "home": type = PhoneNumber.PhoneNumberType.HOME; break;
                case "other": type = PhoneNumber.PhoneNumberType.OTHER; break;
                default: type = PhoneNumber.PhoneNumberType.WORK;
            }
            PhoneNumber phoneNumber = new PhoneNumber(number.optString("number", null), type);
            // The E.164 form and the system id are stored beside the number as given; each is null
            // when absent.
            phoneNumber.setNormalizedNumber(number.optString("numberE164", null));
            phoneNumber.setSystemId(number.optString("systemId", null));
            contact.addPhoneNumber(phoneNumber);
        }
        return contact;
    }
}
