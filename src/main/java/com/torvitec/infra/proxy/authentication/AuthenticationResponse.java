/*
 * Parses the login answer into a token and a Contact for loggedInUser. "token", "loggedInUser",
 * and its "id" and "jid_im" are required, and a missing one throws. companyId, the names,
 * loginEmail and jid_password are optional and become null when absent.
 */
package com.torvitec.infra.proxy.authentication;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONObject;

/**
 * The login answer: the session token and the signed-in user with the XMPP account it uses.
 */
public class AuthenticationResponse extends RestResponse {
    private final String m_token;
    private final Contact m_user = new Contact();
    /**
     * Not final because AuthenticationProxy's OIDC login overwrites it, through the
     * package-private setter, with the password it was given.
     */
    private String m_jidPassword;

    public AuthenticationResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        m_token = json.getString("token");
        JSONObject user = json.getJSONObject("loggedInUser");
        m_user.setCorporateId(user.getString("id"));
        m_user.setImJabberId(user.getString("jid_im"));
        m_user.setCompanyId(user.optString("companyId", null));
        m_user.setFirstName(user.optString("firstName", null));
        m_user.setLastName(user.optString("lastName", null));
        m_user.setMainEmailAddress(user.optString("loginEmail", null));
        // Inherited helper, given the whole user object rather than single fields.
        m_user.setDirectoryContact(parseDirectoryContact(user));
        m_jidPassword = user.optString("jid_password", null);
    }

    public String getToken() {
        return m_token;
    }

    public Contact getUser() {
        return m_user;
    }

    public String getJidPassword() {
        return m_jidPassword;
    }

    void setJidPassword(String jidPassword) {
        m_jidPassword = jidPassword;
    }
}
