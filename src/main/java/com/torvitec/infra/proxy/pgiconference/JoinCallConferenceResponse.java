/*
 * Parses a JSON response for joining a call conference and keeps only its jingleJid value. The
 * constructor reads the body, descends into its data object when one is present and otherwise uses
 * the top-level object, then hands that object to parseJson.
 */
package com.torvitec.infra.proxy.pgiconference;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class JoinCallConferenceResponse {

    private static final String LOG_TAG = "PgiConferenceResponse";

    //--------------------------------------------------------------
    // Instance member
    //--------------------------------------------------------------

    private String m_jingleJid;
    //--------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------

    public JoinCallConferenceResponse(String content) throws Exception {

        // The raw body is traced only when the application's private-log setting is on.
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable())
            RBLog.trace(LOG_TAG, ">PgiConferenceResponse; " + content);

        JSONObject jObject = new JSONObject(content);
        // Accepts both a wrapped form {"data":{...}} and a bare object; malformed JSON makes the
        // JSONObject constructor throw, so no instance is created.
        if (jObject.has("data")) {
            parseJson(jObject.getJSONObject("data"));

        } else {
            parseJson(jObject);
        }
    }

    //--------------------------------------------------------------
    // JSON decode
    //--------------------------------------------------------------

    public void parseJson(JSONObject jObject) throws Exception {
        // A missing key leaves m_jingleJid null, so getJingleJid returns null; calling parseJson
        // again overwrites the value only when the key is present.
        if(jObject.has("jingleJid")) {
            m_jingleJid = jObject.getString("jingleJid");
        }
    }

    //--------------------------------------------------------------
    // Accessor
    //--------------------------------------------------------------
    public String getJingleJid() {return this.m_jingleJid;}
}
