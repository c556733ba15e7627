/*
 * Converts the JSON body of a single-bot lookup into a Contact whose directory entry is typed as a
 * bot. Parsing happens entirely in the constructor, which throws on bad input, and getContact then
 * returns the built contact.
 */
package com.torvitec.infra.proxy.EnduserBots;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

/**
 * Response parser for retrieve bot data from bot id
 */
public class GetBotDataResponse extends RestResponse {
    private static final String LOG_TAG = "GetVersionResponse";

    /**
     * Set only by the constructor and never replaced afterwards.
     */
    Contact contact;

    public GetBotDataResponse(String jData) throws Exception {

        // The raw payload is logged only when private logging is enabled.
        if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
            RBLog.trace(LOG_TAG, "Parsing bots; " + jData);
        }

        JSONObject json = new JSONObject(jData);

        Contact contactBot = new Contact();
        DirectoryContact directoryContact = new DirectoryContact();
        directoryContact.setType(DirectoryContact.DirectoryContactType.BOT);

        // getString throws if name, jid or id is missing, so a partial bot record aborts
        // construction instead of producing a half-filled contact.
        directoryContact.setLastName(json.getString("name"));
        // The bot's display name is carried entirely in the last name, and the first name is set
        // to an empty string.
        directoryContact.setFirstName("");
        directoryContact.setImJabberId(json.getString("jid"));
        directoryContact.setCorporateId(json.getString("id"));

        contactBot.setDirectoryContact(directoryContact);

        this.contact = contactBot;
    }

    public Contact getContact() {
        return contact;
    }

}
