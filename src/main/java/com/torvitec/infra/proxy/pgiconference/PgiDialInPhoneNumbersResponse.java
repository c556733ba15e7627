/*
 * Turns a JSON response listing conference bridge dial-in numbers into two lists of
 * PgiBridgePhoneNumber: a full list and a short list. The parsing constructor unwraps an optional
 * data object and passes it to parseJson. parseJson rebuilds both lists and fills each entry
 * through parseBridgePhoneNumber, keeping only entries whose location passes a StringsUtil check.
 * The no-argument constructor leaves both lists null until parseJson is called, so the getters can
 * return null.
 */
package com.torvitec.infra.proxy.pgiconference;

import com.torvitec.infra.manager.pgiconference.PgiBridgePhoneNumber;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PgiDialInPhoneNumbersResponse extends RestResponse {

    private static final String LOG_TAG = "PgiConferenceResponse";

    //--------------------------------------------------------------
    // Instance member
    //--------------------------------------------------------------

    private List<PgiBridgePhoneNumber> m_phoneNumbers = null;
    private List<PgiBridgePhoneNumber> m_shortList = null;

    //--------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------

    public PgiDialInPhoneNumbersResponse(String content) throws Exception {
        // Unlike the private-log check in JoinCallConferenceResponse, the whole body is always
        // traced here.
        RBLog.trace(LOG_TAG, ">PgiConferenceResponse; " + content);

        JSONObject jObject = new JSONObject(content);
        if (jObject.has("data")) {
            parseJson(jObject.getJSONObject("data"));

        } else {
            parseJson(jObject);
        }
    }

    public PgiDialInPhoneNumbersResponse() {

    }

    //--------------------------------------------------------------
    // JSON decode
    //--------------------------------------------------------------

    public void parseJson(JSONObject jObject) throws Exception {
        // Detect if pgBridge phoneNumbers are included
        m_phoneNumbers = new ArrayList<PgiBridgePhoneNumber>();
        // Both lists are recreated on every call, so a second parseJson discards earlier results;
        // an absent key leaves its list empty rather than null.
        m_shortList = new ArrayList<PgiBridgePhoneNumber>();

        if (jObject.has("phoneNumberList")) {
            // pgBridge phoneNumbers are included
            RBLog.trace(LOG_TAG, "Bridge phoneNumbers available");

            JSONArray pgBridgePhoneNumbers = jObject.getJSONArray("phoneNumberList");
            for (int j = 0; j < pgBridgePhoneNumbers.length(); j++) {
                // getJSONObject throws if an array element is not an object, which ends the parse
                // with the lists only partly filled.
                PgiBridgePhoneNumber pgiBridgePhoneNumber = parseBridgePhoneNumber(pgBridgePhoneNumbers.getJSONObject(j));
                // An entry is kept only when StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString
                // returns false for its location.
                if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(pgiBridgePhoneNumber.getLocation()))
                    m_phoneNumbers.add(pgiBridgePhoneNumber);
            }
        }
        if (jObject.has("shortList")) {
            // pgBridge shortlist is included
            RBLog.trace(LOG_TAG, "Bridge shortlist available");

            // Parsed independently of phoneNumberList with the same filter, so the same number can
            // end up in both lists.
            JSONArray pgBridgePhoneNumbers = jObject.getJSONArray("shortList");
            for (int j = 0; j < pgBridgePhoneNumbers.length(); j++) {
                PgiBridgePhoneNumber pgiBridgePhoneNumber = parseBridgePhoneNumber(pgBridgePhoneNumbers.getJSONObject(j));
                if (!StringsUtil.isNullOrEmptyOrSpacesOrEqualsNullString(pgiBridgePhoneNumber.getLocation()))
                    m_shortList.add(pgiBridgePhoneNumber);
            }
        }
    }

    //--------------------------------------------------------------
    // Accessor
    //--------------------------------------------------------------

    public List<PgiBridgePhoneNumber> getPhoneNumbers() {
        return m_phoneNumbers;
    }
    public List<PgiBridgePhoneNumber> getShortList() {
        return m_shortList;
    }


    //--------------------------------------------------------------
    // Internal helper
    //--------------------------------------------------------------

    private PgiBridgePhoneNumber parseBridgePhoneNumber(JSONObject jObject) throws JSONException, ParseException {
        PgiBridgePhoneNumber pgiBridgePhoneNumber = new PgiBridgePhoneNumber();

        // Each field is set only when its key is present, so absent keys leave the
        // PgiBridgePhoneNumber defaults; a needLanguageSelection value that cannot be read as a
        // boolean makes getBoolean throw JSONException and aborts the whole parse.
        if (jObject.has("location"))
            pgiBridgePhoneNumber.setLocation(jObject.getString("location"));
        if (jObject.has("locationcode"))
            pgiBridgePhoneNumber.setLocationcode(jObject.getString("locationcode"));
        if (jObject.has("number"))
            pgiBridgePhoneNumber.setNumber(jObject.getString("number"));
        if (jObject.has("numberType"))
            pgiBridgePhoneNumber.setNumberType(jObject.getString("numberType"));
        if (jObject.has("needLanguageSelection"))
            pgiBridgePhoneNumber.setNeedLanguageSelection(jObject.getBoolean("needLanguageSelection"));

        return pgiBridgePhoneNumber;
    }

}
